// Stand-in for the platform's kd.bos.db.DBRoute: names a route; every route reaches the one H2 database.
package kd.bos.db;

public class DBRoute {
    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }
}

/*
 * Stand-in for the platform's kd.hr.hbp.common.util.HRDBUtil: runs parameterized SQL on one H2
 * database for every route. The JDBC URL is the system property db.url (in memory when unset). On
 * first use it creates the platform's metadata tables and the module's own tables if absent, and
 * loads the platform seed when the metadata store is empty.
 */
package kd.hr.hbp.common.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DBRoute;

public class HRDBUtil {
    private static Connection connection;

    public static synchronized DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            List<Row> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> values = new HashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    values.put(meta.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getString(i));
                }
                rows.add(new Row(values));
            }
            return new DataSet(rows);
        } catch (SQLException e) {
            throw new IllegalStateException(algoKey + ": " + e.getMessage(), e);
        }
    }

    public static synchronized boolean execute(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.execute();
            return true;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    private static Connection connection() throws SQLException {
        if (connection == null) {
            Connection conn = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:hrdbs;DB_CLOSE_DELAY=-1"));
            try (Statement st = conn.createStatement()) {
                st.execute("RUNSCRIPT FROM 'classpath:/platform-schema.sql' CHARSET 'UTF-8'");
                st.execute("RUNSCRIPT FROM 'classpath:/hrdbs-schema.sql' CHARSET 'UTF-8'");
                try (ResultSet rs = st.executeQuery("select count(*) from t_meta_formdesign")) {
                    if (rs.next() && rs.getInt(1) == 0) {
                        st.execute("RUNSCRIPT FROM 'classpath:/platform-seed.sql' CHARSET 'UTF-8'");
                    }
                }
            }
            connection = conn;
        }
        return connection;
    }
}

// Stand-in for the platform's kd.bos.dataentity.utils.Uuid16: a random 16-character id.
package kd.bos.dataentity.utils;

import java.util.UUID;

public class Uuid16 {
    public static String create() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}

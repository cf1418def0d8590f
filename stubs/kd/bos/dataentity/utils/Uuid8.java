// Stand-in for the platform's kd.bos.dataentity.utils.Uuid8: a short random id.
package kd.bos.dataentity.utils;

import java.util.UUID;

public class Uuid8 {
    public static String generateShortUuid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }
}

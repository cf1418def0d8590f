// Stand-in for the platform's kd.bos.util.ConfigurationUtil: a configuration key is a system property.
package kd.bos.util;

public class ConfigurationUtil {
    public static String getString(String key) {
        return System.getProperty(key);
    }
}

// Stand-in for the platform's kd.bos.logging.Log.
package kd.bos.logging;

public interface Log {
    void info(String msg);

    void warn(String msg);
}

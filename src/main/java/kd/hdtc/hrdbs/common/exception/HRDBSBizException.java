/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package kd.hdtc.hrdbs.common.exception;

/**
 * @Description : 业务异常
 */
public class HRDBSBizException extends RuntimeException {
    public HRDBSBizException(String message) {
        super(message);
    }
}

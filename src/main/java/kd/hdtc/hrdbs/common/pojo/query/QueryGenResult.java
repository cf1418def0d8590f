/*
 * Built only through two factories: success carries the generated number, and fail carries a
 * message.
 */
package kd.hdtc.hrdbs.common.pojo.query;

/**
 * @Description : 查询生成结果
 */
public class QueryGenResult {
    private boolean success;
    private String number;
    private String msg;

    public static QueryGenResult success(String number) {
        QueryGenResult result = new QueryGenResult();
        result.success = true;
        result.number = number;
        return result;
    }

    public static QueryGenResult fail(String msg) {
        QueryGenResult result = new QueryGenResult();
        // success keeps its default false, and number stays null on failure.
        result.msg = msg;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getNumber() {
        return number;
    }

    public String getMsg() {
        return msg;
    }
}

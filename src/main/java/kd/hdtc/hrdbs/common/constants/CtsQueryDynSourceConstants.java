/*
 * Holds the fixed set of four operation keys a generated query list keeps; not instantiable.
 */
package kd.hdtc.hrdbs.common.constants;

/**
 * @Description : 查询动态数据源常量
 */
public class CtsQueryDynSourceConstants {
    /**
     * 查询列表保留的操作类型
     */
    public static final String[] INNER_OPERATION_KEYS = {"refresh", "close", "exportlist", "printpreview"};

    private CtsQueryDynSourceConstants() {
    }
}

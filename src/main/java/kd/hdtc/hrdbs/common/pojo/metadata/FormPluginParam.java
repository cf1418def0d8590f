/*
 * Mutable holder for one plugin registration: class name, description and enabled flag.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

/**
 * @Description : 插件参数
 */
public class FormPluginParam {
    private String className;
    /**
     * Empty rather than null by default.
     */
    private String description = "";
    /**
     * Boxed, so a setter can still store null; starts as TRUE.
     */
    private Boolean enable = Boolean.TRUE;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}

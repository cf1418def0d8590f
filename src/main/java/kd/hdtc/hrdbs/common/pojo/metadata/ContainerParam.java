/*
 * Mutable holder for one mobile-layout container: number, name, control type and a map of extra
 * properties keyed by property name.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description : 移动端容器参数
 */
public class ContainerParam {
    private String number;
    private String name;
    private String type;
    /**
     * Starts as an empty map, so callers can put rules without a null check; the setter stores
     * whatever map it is given, null included.
     */
    private Map<String, Object> containerRuleMap = new HashMap<>();

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getContainerRuleMap() {
        return containerRuleMap;
    }

    public void setContainerRuleMap(Map<String, Object> containerRuleMap) {
        this.containerRuleMap = containerRuleMap;
    }
}

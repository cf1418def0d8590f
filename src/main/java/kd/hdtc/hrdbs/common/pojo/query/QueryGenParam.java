/*
 * Mutable description of a platform query to generate: its number, display name, main entity,
 * owning app number, unit id and a list of entity relations. Each Relation pairs a parent property
 * with a child property under a condition type string. Scalars start null, while relationList
 * starts empty so that relations can be added without a null check.
 */
package kd.hdtc.hrdbs.common.pojo.query;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 平台查询生成参数：查询编码、名称、主实体、所属应用、分组及实体关联
 */
public class QueryGenParam {
    private String number;
    private String name;
    private String mainEntity;
    private String bizAppNumber;
    private String unitId;
    /**
     * Starts as an empty ArrayList; the setter replaces the whole list and may store null.
     */
    private List<Relation> relationList = new ArrayList<>();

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

    public String getMainEntity() {
        return mainEntity;
    }

    public void setMainEntity(String mainEntity) {
        this.mainEntity = mainEntity;
    }

    public String getBizAppNumber() {
        return bizAppNumber;
    }

    public void setBizAppNumber(String bizAppNumber) {
        this.bizAppNumber = bizAppNumber;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public List<Relation> getRelationList() {
        return relationList;
    }

    public void setRelationList(List<Relation> relationList) {
        this.relationList = relationList;
    }

    /**
     * 实体关联：父实体别名.父字段 与 子实体.子字段 按条件类型关联
     */
    public static class Relation {
        /**
         * Refers to the parent by alias, while the child side is named by entity number in
         * childEntityNumber.
         */
        private String parentEntityAlias;
        private String childEntityNumber;
        private String parentProp;
        /**
         * Kept as a plain string; nothing here restricts which values are allowed.
         */
        private String conditionType;
        private String childProp;

        public String getParentEntityAlias() {
            return parentEntityAlias;
        }

        public void setParentEntityAlias(String parentEntityAlias) {
            this.parentEntityAlias = parentEntityAlias;
        }

        public String getChildEntityNumber() {
            return childEntityNumber;
        }

        public void setChildEntityNumber(String childEntityNumber) {
            this.childEntityNumber = childEntityNumber;
        }

        public String getParentProp() {
            return parentProp;
        }

        public void setParentProp(String parentProp) {
            this.parentProp = parentProp;
        }

        public String getConditionType() {
            return conditionType;
        }

        public void setConditionType(String conditionType) {
            this.conditionType = conditionType;
        }

        public String getChildProp() {
            return childProp;
        }

        public void setChildProp(String childProp) {
            this.childProp = childProp;
        }
    }
}

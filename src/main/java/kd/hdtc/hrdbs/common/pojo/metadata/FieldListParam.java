/*
 * Holds the list settings of one field: an optional list field number and column name, plus flags
 * for header column, visibility, hyperlink and the three filter kinds. The booleans are
 * primitives, so any flag the caller omits reads false, except visible, which starts true.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

/**
 * @Description : 字段在列表中的设置
 */
public class FieldListParam {
    /**
     * When left null or empty on a base-data field, MetadataGenParamUtils fills it with the field
     * number plus .name.
     */
    private String fieldListNumber;
    private String fieldListName;
    private boolean tableHeader;
    /**
     * Starts true, so a field is shown unless visible is explicitly set to false.
     */
    private boolean visible = true;
    private boolean hyperLink;
    private boolean fastFilter;
    private boolean schemeFilter;
    private boolean normalQueryFilter;

    public String getFieldListNumber() {
        return fieldListNumber;
    }

    public void setFieldListNumber(String fieldListNumber) {
        this.fieldListNumber = fieldListNumber;
    }

    public String getFieldListName() {
        return fieldListName;
    }

    public void setFieldListName(String fieldListName) {
        this.fieldListName = fieldListName;
    }

    public boolean isTableHeader() {
        return tableHeader;
    }

    public void setTableHeader(boolean tableHeader) {
        this.tableHeader = tableHeader;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHyperLink() {
        return hyperLink;
    }

    public void setHyperLink(boolean hyperLink) {
        this.hyperLink = hyperLink;
    }

    public boolean isFastFilter() {
        return fastFilter;
    }

    public void setFastFilter(boolean fastFilter) {
        this.fastFilter = fastFilter;
    }

    public boolean isSchemeFilter() {
        return schemeFilter;
    }

    public void setSchemeFilter(boolean schemeFilter) {
        this.schemeFilter = schemeFilter;
    }

    public boolean isNormalQueryFilter() {
        return normalQueryFilter;
    }

    public void setNormalQueryFilter(boolean normalQueryFilter) {
        this.normalQueryFilter = normalQueryFilter;
    }
}

/*
 * Mutable holder for the list-page settings of generated metadata: the list form id, a
 * listF7FormId, plugins to register, buttons to add, button keys to show, operation-column items
 * and a card-view switch. None of the lists is initialised, so each stays null until set and
 * readers must null-check it. showCardView is a primitive and reads false by default.
 */
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.List;

/**
 * @Description : 列表参数
 */
public class ListParam {
    private String listFormId;
    private String listF7FormId;
    private List<FormPluginParam> listPluginParamList;
    private List<ButtonParam> listButtonParamList;
    /**
     * Holds button keys; the shown test expects a key listed here, tbldel, to end up visible while
     * an unlisted template button such as tblnew stays hidden.
     */
    private List<String> needShowBtnList;
    private List<ListOperationColItemParam> listOperationColItemParamList;
    /**
     * Primitive, so it reads false unless set; the PC layout test leaves it unset and expects the
     * card view button to be hidden.
     */
    private boolean showCardView;

    public String getListFormId() {
        return listFormId;
    }

    public void setListFormId(String listFormId) {
        this.listFormId = listFormId;
    }

    public String getListF7FormId() {
        return listF7FormId;
    }

    public void setListF7FormId(String listF7FormId) {
        this.listF7FormId = listF7FormId;
    }

    public List<FormPluginParam> getListPluginParamList() {
        return listPluginParamList;
    }

    public void setListPluginParamList(List<FormPluginParam> listPluginParamList) {
        this.listPluginParamList = listPluginParamList;
    }

    public List<ButtonParam> getListButtonParamList() {
        return listButtonParamList;
    }

    public void setListButtonParamList(List<ButtonParam> listButtonParamList) {
        this.listButtonParamList = listButtonParamList;
    }

    public List<String> getNeedShowBtnList() {
        return needShowBtnList;
    }

    public void setNeedShowBtnList(List<String> needShowBtnList) {
        this.needShowBtnList = needShowBtnList;
    }

    public List<ListOperationColItemParam> getListOperationColItemParamList() {
        return listOperationColItemParamList;
    }

    public void setListOperationColItemParamList(List<ListOperationColItemParam> listOperationColItemParamList) {
        this.listOperationColItemParamList = listOperationColItemParamList;
    }

    public boolean isShowCardView() {
        return showCardView;
    }

    public void setShowCardView(boolean showCardView) {
        this.showCardView = showCardView;
    }
}

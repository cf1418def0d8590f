/*
 * Updates a list form's design metadata, held as a flat list of node maps, using the generation
 * parameters in the metadata context. The constructor gathers every header and entry field that
 * has list settings. handle() first applies list-level settings to the node list: form ids,
 * plugins, toolbar buttons, button visibility, operation-column items and card view. It then
 * deletes the old non-inherited nodes for the gathered fields and appends newly built column and
 * filter nodes. New nodes wait in nodeList until removal is done, so clearNode cannot delete them,
 * and all nodes built for one field share one Index value.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl.handle.modify;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.ID;
import kd.bos.list.SeqColumnType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.business.domain.metadata.impl.handle.MetadataHandle;
import kd.hdtc.hrdbs.common.enums.ListFieldTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.ButtonParam;
import kd.hdtc.hrdbs.common.pojo.metadata.EntryParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldListParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ListOperationColItemParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ListParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class MetadataListAddOn extends MetadataHandle {

    private static final Log LOG = LogFactory.getLog(MetadataListAddOn.class);
    /**
     * Node list from the design parser. It is changed in place, and its first element is taken as
     * the base list node that holds form ids and plugins.
     */
    private final List<Map<String, Object>> listNodeMetadata;
    private final List<FieldParam> fieldParamList;
    private final List<EntryParam> entryParamList;
    private final ListParam listParam;
    /**
     * Header fields first, then each entry's fields, keeping only those whose FieldListParam is
     * not empty. Removal and node building both follow this order.
     */
    private final List<FieldParam> needFieldParamList = Lists.newArrayList();

    /**
     * Holds the nodes built for the current handle() call until the stale nodes have been removed.
     */
    private List<Map<String, Object>> nodeList = Lists.newArrayList();
    /**
     * Raised once per field in doModifyNode, so the first field's nodes get Index "1000" and the
     * second field's nodes get "1001".
     */
    private int index = 1000;

    /**
     * Reads all inputs from the metadata context when the object is built. entryParamList is
     * looped over without a null check, so the context has to supply a list, which may be empty.
     */
    public MetadataListAddOn(){
        this.listNodeMetadata = getMetadataContext().getDesignMetadataParser().getListMetadata();
        this.fieldParamList = getMetadataContext().getMetadataGenParam().getFieldParamList();
        this.entryParamList = getMetadataContext().getMetadataGenParam().getEntryParamList();
        this.listParam = getMetadataContext().getMetadataGenParam().getListParam();
        initFieldListParamList(fieldParamList);
        for (EntryParam entryParam : entryParamList) {
            initFieldListParamList(entryParam.getFieldParamList());
        }
    }

    @Override
    public void handle(){
        // List-level settings apply only when a ListParam exists. Field nodes are still rebuilt
        // without one, as long as some field has list settings.
        if(listParam != null){
            handleListNode();
        }
        if(!CollectionUtils.isEmpty(needFieldParamList)){
            //这里最好先删除，在添加
            doRemoveNode();
            // Builds the new nodes into nodeList only. They are added to the metadata on the next
            // line, after clearNode has finished going through it.
            doModifyNode();
            listNodeMetadata.addAll(nodeList);
        }
    }

    private void handleListNode() {
        // Assumes the base list node comes first. An empty node list makes get(0) throw.
        Map<String, Object> listNodeBaseMap = listNodeMetadata.get(0);
        if(listParam.getListFormId() != null){
            listNodeBaseMap.put("ListFormId",listParam.getListFormId());
        }
        if(listParam.getListF7FormId() != null){
            listNodeBaseMap.put("F7ListFormId",listParam.getListF7FormId());
        }
        if(listParam.getListPluginParamList() != null){
            addListPlugin(listParam.getListPluginParamList(),listNodeBaseMap);
        }
        if(listParam.getListButtonParamList() != null){
            addListButton(listParam.getListButtonParamList());
        }
        // Runs only when the list has entries, because an empty list would mark every toolbar
        // button invisible.
        if(CollectionUtils.isNotEmpty(listParam.getNeedShowBtnList())) {
            handleNeedShowBtn(listParam.getNeedShowBtnList());
        }

        if(listParam.getListOperationColItemParamList() != null){
            addtListOperationColItemParamList(listParam.getListOperationColItemParamList());
        }

        // Always runs once a ListParam exists, so a false showCardView hides any card view node
        // already in the metadata.
        handleShowCardView();
    }

    /** 特殊处理：单据列表-》打开后默认显示该按钮，及相应的下拉选项，  默认为所有按钮都不显示
     * @param needShowBtnKeyList 需要显示的按钮key列表
     */
    private void handleNeedShowBtn(List<String> needShowBtnKeyList) {
        for (Map<String, Object> node : listNodeMetadata) {
            // Every node must carry a _Type_ value, because toString() is called on it directly.
            if(HRStringUtils.equals(node.get("_Type_").toString(), "BarItemAp")){
                Object btnKey = node.get("Key");
                // A button without a key is skipped; the buttons after it are still handled.
                if(ObjectUtils.isEmpty(btnKey)){
                    continue;
                }
                // Buttons named in the list are shown and all other toolbar buttons are hidden.
                // For example, the list [tblnew] leaves only tblnew visible.
                if(needShowBtnKeyList.contains(btnKey)){
                    node.put("Invisible",false);
                }else{
                    node.put("Invisible",true);
                }
                // The tblnew button always loses its dropdown items, whether it ends up visible or
                // not.
                if(HRStringUtils.equals(btnKey.toString(),"tblnew")){
                    node.remove("DropdownItems");
                }
            }
        }
    }

    /** 特殊处理：卡片列表
     *
     */
    private void handleShowCardView() {
        boolean showCardView = listParam.isShowCardView();
        // Only the first card view node is updated, and it gets Invisible set to the opposite of
        // showCardView.
        Optional<Map<String, Object>> cardViewMapOptional = listNodeMetadata.stream().filter(node -> HRStringUtils.equals(node.get("_Type_").toString(), "ListCardViewAp")).findFirst();
        if(cardViewMapOptional.isPresent()){
            Map<String, Object> cardViewMap = cardViewMapOptional.get();
            cardViewMap.put("Invisible",!showCardView);
        }
    }

    private void addtListOperationColItemParamList(List<ListOperationColItemParam> listOperationColItemParamList){

        listOperationColItemParamList.forEach(item->{
            // Finds the parent column by matching Key against the item's parentKey, so every node
            // needs a non-null Key. If no node matches, a new operation column node is created.
            Optional<Map<String,Object>> operationColumnOptional  =  listNodeMetadata.stream().filter(node->HRStringUtils.equals(node.get("Key").toString(),item.getParentKey())).findFirst();
            Map<String,Object> operationColumnMap;
            if(operationColumnOptional.isPresent()){
                operationColumnMap = operationColumnOptional.get();
            }else{
                operationColumnMap = new HashMap<>();
                operationColumnMap.put("ParentId",item.getParentId());
                operationColumnMap.put("_Type_",item.getParentType());
                operationColumnMap.put("Id",ID.genStringId());
                operationColumnMap.put("Key",item.getParentKey());
                operationColumnMap.put("Name",ResManager.loadKDString("操作列","MetadataListAddOn_0","hdtc-hrdbs-business"));
                // The new column goes straight into the node list, so later items with the same
                // parentKey find it and add to it instead of creating another column.
                listNodeMetadata.add(operationColumnMap);
            }

            // Existing items are kept and the new item is appended to them. A column without an
            // item list gets a new list that holds just this item.
            if(operationColumnMap.containsKey("OperationColItems")){
                List<Map<String,Object>> operationColItemList = (List<Map<String, Object>>) operationColumnMap.get("OperationColItems");
                addOperationColItem(item,operationColItemList);
            }else{
                List<Map<String,Object>> operationColItemList = Lists.newArrayListWithExpectedSize(10);
                addOperationColItem(item,operationColItemList);
                operationColumnMap.put("OperationColItems",operationColItemList);
            }
        });


    }

    private void addOperationColItem(ListOperationColItemParam item,List<Map<String,Object>> operationColItemList){
        // Items are deduplicated by operationKey, so adding a key that is already in the column
        // does nothing.
        Set<Object> itemKeySet = operationColItemList.stream().map(node->node.get("operationKey").toString()).collect(Collectors.toSet());
        if(itemKeySet.contains(item.getOperationKey())){
            return;
        }
        // Guava's ImmutableMap rejects null values, so operationKey, type and operationName must
        // all be set or build() throws.
        Map<String,Object> itemColMap =  ImmutableMap.<String,Object>builder()
                .put("operationKey",item.getOperationKey())
                .put("permissionId","")
                .put("_Type_",item.getType())
                .put("operationName",item.getOperationName())
                .put("id", ID.genStringId())
                .build();
        operationColItemList.add(itemColMap);
    }

    public void addListButton(List<ButtonParam> listButtonList){
        // The set of existing button keys is built once before the loop. It reflects only the
        // buttons that were present before this call.
        Set<Object> btnKeySet = listNodeMetadata.stream().filter(node-> HRStringUtils.equals(node.get("_Type_").toString(),"BarItemAp"))
                .map(node->node.get("Key")).collect(Collectors.toSet());
        listButtonList.forEach(btn ->{
            if(btnKeySet.contains(btn.getNumber())){
                return;
            }
            HashMap<String,Object> listBtn = new HashMap<>();
            // The parent number becomes the ParentId, which places the button under that toolbar
            // node. Inherit is set to true, so clearNode never removes these buttons.
            listBtn.put("ParentId",btn.getParentNumber());
            listBtn.put("_Type_",btn.getType());
            listBtn.put("Id",ID.genStringId());
            listBtn.put("OperationKey",btn.getOperationKey());
            listBtn.put("Key",btn.getNumber());
            listBtn.put("Inherit",true);
            listBtn.put("Name",btn.getName());
            listNodeMetadata.add(listBtn);
        });
    }


    public void addListPlugin(List<FormPluginParam> pluginParamList, Map<String, Object> listNodeBaseMap) {
        // Reuses the existing Plugins list so that registered plugins are kept, or starts a new
        // list sized to the incoming parameters.
        List<Map<String, Object>> pluginList = Optional.ofNullable((List<Map<String, Object>>)listNodeBaseMap.get("Plugins")).orElseGet(() -> new ArrayList<>(pluginParamList.size()));
        // A missing ClassName becomes the string "null" through String.valueOf.
        Set<String> containPlugins = pluginList.stream().map(plugin -> String.valueOf(plugin.get("ClassName"))).collect(Collectors.toSet());
        pluginParamList.forEach(formPluginParam -> {
            if (CollectionUtils.isEmpty(containPlugins) || !containPlugins.contains(formPluginParam.getClassName())) {
                // RowKey continues from the current list size. With two plugins already present,
                // the next added plugins get RowKey 3 and then 4. Description and Enabled must not
                // be null, because ImmutableMap rejects null values.
                Map<String, Object> plugin = ImmutableMap.<String, Object>builder().put("FPK", "").put("_Type_", "Plugin").put("Description", formPluginParam.getDescription()).put("ClassName", formPluginParam.getClassName()).put("Enabled", formPluginParam.getEnable()).put("BizAppId", "").put("RowKey", pluginList.size() + 1).put("Inherit", true).build();
                pluginList.add(plugin);
            }

        });
        // Putting the list back is needed when it was newly created, because otherwise the base
        // node would never receive it.
        listNodeBaseMap.put("Plugins", pluginList);
    }

    /**
     * 删除需要重新生成的字段节点：
     * 继承的节点（Inherit为true）跳过，其余节点按 ListFieldId 或 FieldName 匹配字段编码后删除。
     */
    private void doRemoveNode() {
        List<String> fieldNumberList = Lists.newArrayListWithExpectedSize(needFieldParamList.size());
        for (FieldParam fieldParam : needFieldParamList) {
            String fieldNumber = fieldParam.getNumber();
            // Uses the list-specific field number when one is set, so removal matches the same
            // number that the node builders later write into ListFieldId and FieldName.
            if(fieldParam.getFieldListParam() != null && HRStringUtils.isNotEmpty(fieldParam.getFieldListParam().getFieldListNumber())){
                fieldNumber = fieldParam.getFieldListParam().getFieldListNumber();
            }
            fieldNumberList.add(fieldNumber);
        }
        clearNode(fieldNumberList);
    }

    /**
     * Walks the node list with an explicit iterator so that nodes can be removed during the loop
     * without a ConcurrentModificationException.
     */
    private void clearNode(List<String> fieldNumberList){
        Iterator<Map<String, Object>> iterator = listNodeMetadata.iterator();
        while (iterator.hasNext()){
            Map<String,Object> nodeMap = iterator.next();
            // Inherit must be a Boolean when it is present, because the cast would fail on any
            // other type. A missing Inherit counts as false.
            boolean inherit = (boolean) nodeMap.getOrDefault("Inherit",false);
            // 节点继承，跳过处理
            if(inherit){
                continue;
            }

            // Column nodes are matched on ListFieldId and filter nodes on FieldName. The continue
            // is required because calling iterator.remove() twice for the same node throws
            // IllegalStateException.
            if(fieldNumberList.contains(nodeMap.get("ListFieldId"))){
                iterator.remove();
                continue;
            }
            if(fieldNumberList.contains(nodeMap.get("FieldName"))){
                iterator.remove();
            }

        }
    }

    private void doModifyNode() {
        // Each field can produce up to four nodes: a grid column, a fast filter, a scheme filter
        // and a common filter. Each builder checks its own flag.
        for (FieldParam fieldParam : needFieldParamList) {
           addListNodeMap(  fieldParam );
           addFastFilterNode( fieldParam);
           addSchemeFilterNode( fieldParam);
           addNormalQueryFilter( fieldParam);
           index++;
        }
    }


    private void addListNodeMap(FieldParam fieldParam) {
        FieldListParam fieldListParam = fieldParam.getFieldListParam();
        // Only fields flagged as table headers get a grid column.
        if(!(fieldListParam != null && fieldListParam.isTableHeader())){
            return;
        }
        String fieldListNumber = HRStringUtils.isNotEmpty(fieldListParam.getFieldListNumber()) ? fieldListParam.getFieldListNumber() : fieldParam.getNumber();

        String columnApType = getColumnApType(fieldParam.getType(),"ListColumnAp");
        // An empty type means no node is built for this field.
        if("".equals(columnApType)){
            return;
        }

        Map<String,Object> listNodeMap = Maps.newLinkedHashMap();
        listNodeMap.put("ParentId","gridview");
        listNodeMap.put("_Type_",columnApType);
        // The list-specific name is used first, and the field's own name is the fallback. The
        // filter builders below resolve Name the same way.
        listNodeMap.put("Name",HRStringUtils.isNotEmpty(fieldListParam.getFieldListName()) ? fieldListParam.getFieldListName() : fieldParam.getName());
        listNodeMap.put("Order","NotOrder");
        listNodeMap.put("SeqColumnType", SeqColumnType.NotSeq.name());
        listNodeMap.put("ListFieldId",fieldListNumber);
        listNodeMap.put("Id", ID.genStringId());
        // The key is the lowercased node type followed by the field number. For example, type
        // ListColumnAp and number name give listcolumnapname.
        listNodeMap.put("Key", getFilterKey( (String) listNodeMap.get("_Type_"),fieldListNumber));
        listNodeMap.put("Index",ConvertUtils.toString(index));
        if(fieldListParam.isHyperLink()){
            listNodeMap.put("Hyperlink",Boolean.TRUE);
        }
        listNodeMap.put("ColumnOrderAndFilter",Boolean.TRUE);

        // A visible column has no Visible key. A hidden column has Visible set to an empty string.
        if(fieldListParam.isVisible()){
            listNodeMap.remove("Visible");
        }else{
            listNodeMap.put("Visible","");
        }
        nodeList.add(listNodeMap);
    }



    private void addFastFilterNode(FieldParam fieldParam){
        FieldListParam fieldListParam = fieldParam.getFieldListParam();
        if(!(fieldListParam != null && fieldListParam.isFastFilter())){
            return;
        }
        String fieldListNumber = HRStringUtils.isNotEmpty(fieldListParam.getFieldListNumber()) ? fieldListParam.getFieldListNumber() : fieldParam.getNumber();

        String columnApType = getColumnApType(fieldParam.getType(),"FilterColumnAp");
        if("".equals(columnApType)){
            return;
        }

        Map<String,Object> fastFilterNodeMap = Maps.newLinkedHashMap();
        // Fast filter nodes sit under fastsearchgridview and are found again by clearNode through
        // FieldName.
        fastFilterNodeMap.put("ParentId","fastsearchgridview");
        fastFilterNodeMap.put("_Type_",columnApType);
        fastFilterNodeMap.put("Id", ID.genStringId());
        fastFilterNodeMap.put("FieldName",fieldListNumber);
        fastFilterNodeMap.put("Name",HRStringUtils.isNotEmpty(fieldListParam.getFieldListName()) ? fieldListParam.getFieldListName() : fieldParam.getName());
        fastFilterNodeMap.put("Key", getFilterKey( (String) fastFilterNodeMap.get("_Type_"),fieldListNumber));
        fastFilterNodeMap.put("Index",ConvertUtils.toString(index));

        nodeList.add(fastFilterNodeMap);
    }

    private void addSchemeFilterNode( FieldParam fieldParam){
        FieldListParam fieldListParam = fieldParam.getFieldListParam();
        if(!(fieldListParam != null && fieldListParam.isSchemeFilter())){
            return;
        }
        String fieldListNumber = HRStringUtils.isNotEmpty(fieldListParam.getFieldListNumber()) ? fieldListParam.getFieldListNumber() : fieldParam.getNumber();

        String columnApType = getColumnApType(fieldParam.getType(),"SchemeFilterColumnAp");
        if("".equals(columnApType)){
            return;
        }

        Map<String,Object> schemeFilterNodeMap = Maps.newLinkedHashMap();
        // Scheme filter nodes sit under schemefilterview, and their key is built from the resolved
        // filter type.
        schemeFilterNodeMap.put("ParentId","schemefilterview");
        schemeFilterNodeMap.put("_Type_",columnApType);
        schemeFilterNodeMap.put("Id",ID.genStringId());
        schemeFilterNodeMap.put("FieldName",fieldListNumber);
        schemeFilterNodeMap.put("Key",getFilterKey( (String) schemeFilterNodeMap.get("_Type_"),fieldListNumber));
        schemeFilterNodeMap.put("Name",HRStringUtils.isNotEmpty(fieldListParam.getFieldListName()) ? fieldListParam.getFieldListName() : fieldParam.getName());
        schemeFilterNodeMap.put("Index",ConvertUtils.toString(index));

        nodeList.add(schemeFilterNodeMap);
    }

    private void addNormalQueryFilter( FieldParam fieldParam){
        FieldListParam fieldListParam = fieldParam.getFieldListParam();
        if(!(fieldListParam != null && fieldListParam.isNormalQueryFilter())){
            return;
        }
        String fieldListNumber = HRStringUtils.isNotEmpty(fieldListParam.getFieldListNumber()) ? fieldListParam.getFieldListNumber() : fieldParam.getNumber();

        String columnApType = getColumnApType(fieldParam.getType(),"CommonFilterColumnAp");
        if("".equals(columnApType)){
            return;
        }

        Map<String,Object> normalQueryNodeMap = Maps.newLinkedHashMap();
        // Common filter nodes sit under filtergridview, and they also get a Type value from
        // buildNormalQueryNodeMap.
        normalQueryNodeMap.put("ParentId","filtergridview");
        normalQueryNodeMap.put("_Type_",columnApType);
        normalQueryNodeMap.put("Id", ID.genStringId());
        normalQueryNodeMap.put("FieldName",fieldListNumber);
        normalQueryNodeMap.put("Key",getFilterKey( (String) normalQueryNodeMap.get("_Type_"),fieldListNumber));
        normalQueryNodeMap.put("Name",HRStringUtils.isNotEmpty(fieldListParam.getFieldListName()) ? fieldListParam.getFieldListName() : fieldParam.getName());
        normalQueryNodeMap.put("Index",ConvertUtils.toString(index));


        buildNormalQueryNodeMap(normalQueryNodeMap, columnApType, fieldParam);
        nodeList.add(normalQueryNodeMap);
    }

    private void buildNormalQueryNodeMap(Map<String, Object> normalQueryNodeMap, String columnApType, FieldParam fieldParam) {
        // Base data filters get the text type and date filters get the date type. Every other
        // type, including the generic CommonFilterColumnAp used for unknown fields, gets enum.
        if("CommonBaseDataFilterColumnAp".equals(columnApType)){
            normalQueryNodeMap.put("Type","text");
        }else if("CommonDateFilterColumnAp".equals(columnApType)){
            normalQueryNodeMap.put("Type","date");
        }else{
            normalQueryNodeMap.put("Type","enum");
        }
    }

    /**
     * Turns a field type and node kind into a concrete node type. An unknown field type falls back
     * to the generic name of that kind, and an unknown kind returns an empty string.
     */
    private String getColumnApType(String fieldType,String columnAp){
        ListFieldTypeEnum listFieldTypeEnum = ListFieldTypeEnum.getFieldType(fieldType);
        if("ListColumnAp".equals(columnAp)){
            if(listFieldTypeEnum == null){
                return "ListColumnAp";
            }
            return listFieldTypeEnum.getListColumnAp();
        }else if("FilterColumnAp".equals(columnAp)){
            if(listFieldTypeEnum == null){
                return "FilterColumnAp";
            }
            return listFieldTypeEnum.getFastFilterColumnAp();
        }else if("CommonFilterColumnAp".equals(columnAp)){
            if(listFieldTypeEnum == null){
                return "CommonFilterColumnAp";
            }
            return listFieldTypeEnum.getNormalFilterColumnAp();
        }else if("SchemeFilterColumnAp".equals(columnAp)){
            if(listFieldTypeEnum == null){
                return "SchemeFilterColumnAp";
            }
            return listFieldTypeEnum.getSchemeFilterColumnAp();
        }
        return "";
    }

    private static String getFilterKey (String apType,String queryKey){
        // Locale.ROOT keeps the lowercasing the same whatever the default locale is, so the
        // generated keys are stable.
        return apType.toLowerCase(Locale.ROOT)+queryKey;
    }

    private void initFieldListParamList(List<FieldParam> fieldParamList) {
        if (CollectionUtils.isEmpty(fieldParamList)) {
            return;
        }
        // Keeps only fields whose FieldListParam ObjectUtils does not consider empty, and adds
        // them to the shared needFieldParamList.
        List<FieldParam> needFieldListParamList = fieldParamList.stream().filter(it -> !ObjectUtils.isEmpty(it.getFieldListParam())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(needFieldListParamList)) {
            needFieldParamList.addAll(needFieldListParamList);
        }
    }

}

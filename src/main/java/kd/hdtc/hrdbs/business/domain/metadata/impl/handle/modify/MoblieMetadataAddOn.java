/*
 * Adjusts a generated mobile layout by editing, in place, the metadata node tree held in the
 * shared MetadataContext. handle runs three passes in a fixed order: it matches the shown FieldAp
 * nodes to the configured show list, adds MBarItemAp buttons copied from a template button, then
 * builds a card list area inside MobListMeta of the first formmeta item. The first two passes
 * replace formmeta "Items" with a filtered copy, so every later read fetches the list again from
 * originMetadataNodeMap instead of keeping an old reference. The fields are set when the object is
 * created, so the context must already be filled by then.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl.handle.modify;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.utils.Uuid16;
import kd.bos.id.ID;
import kd.bos.list.SeqColumnType;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.MetadataContext;
import kd.hdtc.hrdbs.business.domain.metadata.impl.handle.MetadataHandle;
import kd.hdtc.hrdbs.common.enums.ListFieldTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldListParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.OperationParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 移动端界面元数据加工
 */
public class MoblieMetadataAddOn extends MetadataHandle {
    private MetadataContext metadataContext = MetadataContext.get();
    /**
     * Top-level node map, read by key ("entitytree", "formmeta"); every pass mutates the
     * structures inside it, so changes are seen by whatever uses the context later.
     */
    private Map<String, Object> originMetadataNodeMap = metadataContext.getOriginMetadataNodeMap();
    /** 保存按钮操作key */
    private static final String OPERATION_KEY_SAVE = "savehspm";
    /** 保存按钮模版key */
    private static final String TPL_SAVE_BTN = "btn_save";
    /** 移动端列表界面容器模板编码 */
    private static final String MOBILE_LIST_FIELD_CONTAINER = "mobile_list_field_container";
    /** 元数据名称 */
    private String metadataName = metadataContext.getMetadataGenParam().getBaseParam().getMetadataName();

    /**
     * Order matters: handleOp and handleListField read the Items list that the previous pass
     * stored back into formmeta, and handleListField assumes Items[0] still holds MobListMeta
     * after both filters.
     */
    @Override
    public void handle() {
        // 字段主动显示
        handleNeedShowField();
        // 按钮处理
        handleOp();
        // 列表区处理
        handleListField();
    }

    /**
     * 字段主动显示
     */
    private void handleNeedShowField(){
        // When the show list is null or empty the whole pass is skipped, so existing shown fields
        // stay and the title label is not renamed.
        List<String> mobileLayoutShowFieldList = metadataContext.getMetadataGenParam().getMobileLayoutShowFieldList();
        if(CollectionUtils.isNotEmpty(mobileLayoutShowFieldList)){
            // The casts assume both "entitytree" and "formmeta" nodes exist with an "Items" list;
            // a missing node throws rather than being skipped.
            List<Map<String, Object>> entityTreeItems =  (List<Map<String, Object>>) ((Map<String, Object>) originMetadataNodeMap.get("entitytree")).get("Items");
            List<Map<String, Object>> formMetaItems =  (List<Map<String, Object>>) ((Map<String, Object>) originMetadataNodeMap.get("formmeta")).get("Items");

            // 查找当前已展示字段的fieldKey
            Set<String> hasShowFieldKeySet = formMetaItems.stream().filter(dy -> "FieldAp".equals(dy.get("_Type_").toString()))
                    .map(dy -> dy.get("Key").toString()).collect(Collectors.toSet());

            // 需要展示的字段根节点parentID
            String formMetaParentItemId = getFieldContainerId(formMetaItems);
            // 需要删除的fieldKey
            Set<String> needDeleteFieldKeySet = new HashSet<>();
            // Only entity-tree keys are visited. Example: show list [a,b], shown {b,c}, entity
            // tree a,b,c: a is appended, c is marked for deletion, b is left alone. A shown key
            // that is not in the entity tree is never removed.
            for(Map<String,Object> item : entityTreeItems){
                String fieldKey = item.get("Key") + "";
                String fieldName = item.get("Name") + "";
                String fieldId = item.get("Id") + "";
                // 在移动端需要主动展示的字段，但是当前编码没有被展示时，则增加在显示区
                if(mobileLayoutShowFieldList.contains(fieldKey) && !hasShowFieldKeySet.contains(fieldKey)){
                    // 构建移动端formmeta字段节点
                    Map<String, Object> formMetaItem = buildFormMetaFieldItem(formMetaParentItemId,fieldId,Uuid16.create().toString(),fieldKey,fieldName);
                    // The new node gets a fresh Uuid16 Id, while FieldId points at the entity tree
                    // node's Id. It is appended at the end of Items under the field container.
                    formMetaItems.add(formMetaItem);
                }
                // 当前编码在移动端字段显示中，但是没有在移动端主动展示设置中，则取消展示
                if(!mobileLayoutShowFieldList.contains(fieldKey) && hasShowFieldKeySet.contains(fieldKey)){
                    // Deletion is only recorded here and applied after the loop, because the set
                    // drives a single filter over the whole list.
                    needDeleteFieldKeySet.add(fieldKey);
                }
            }
            // The filter matches on Key alone, so any node whose key is in the delete set is
            // dropped, whatever its type; nodes added above survive because their keys are in the
            // show list.
            formMetaItems = formMetaItems.stream().filter(item -> !needDeleteFieldKeySet.contains(item.get("Key").toString())).collect(Collectors.toList());
            ((Map<String, Object>) originMetadataNodeMap.get("formmeta")).put("Items",formMetaItems);
            // 修改元数据名称
            Map<String, Object> containerMap = getContainerByKey("title_labelap", formMetaItems);
            // The title is renamed only when a node keyed "title_labelap" is present.
            if (containerMap != null) {
                containerMap.put("Name", metadataName);
            }
        }
    }

    /**
     * Linear search that returns the first node with an equal Key, or null when none matches.
     */
    private Map<String, Object> getContainerByKey(String key, List<Map<String, Object>> formMetaItems) {
        for (Map<String, Object> formMetaItem : formMetaItems) {
            if (key.equals(formMetaItem.get("Key").toString())) {
                return formMetaItem;
            }
        }
        return null;
    }

    /**
     * 构建移动端formmeta字段节点
     */
    private Map<String, Object> buildFormMetaFieldItem(String parentId,String fieldId,String id,String fieldKey,String name){
        // Minimal FieldAp node: only parent, type, field link, id, key and name are set; any other
        // properties are left unset.
        Map<String, Object> formMetaItem = new HashMap<>();
        formMetaItem.put("ParentId", parentId);
        formMetaItem.put("_Type_","FieldAp");
        formMetaItem.put("FieldId",fieldId);
        formMetaItem.put("Id",id);
        formMetaItem.put("Key",fieldKey);
        formMetaItem.put("Name",name);
        return formMetaItem;
    }

    /**
     * 获取主动展示字段的顶级nodeId
     */
    private String getFieldContainerId(List<Map<String, Object>> formMetaItems){
        // Prefers the FlexPanelAp whose key is "container". Otherwise it falls back to the Id of
        // the first item, so an empty Items list would throw here.
        for(Map<String, Object> formMetaItem : formMetaItems){
            if("container".equals(formMetaItem.get("Key").toString()) && "FlexPanelAp".equals(formMetaItem.get("_Type_").toString())){
                return formMetaItem.get("Id").toString();
            }
        }
        return formMetaItems.get(0).get("Id").toString();
    }

    /**
     * 动态按钮处理
     */
    private void handleOp(){
        // Skipped entirely when no operation parameters are configured, which also leaves the
        // "btn_save" template node in place.
        List<OperationParam> operationParamList = metadataContext.getMetadataGenParam().getOperationParamList();
        if(CollectionUtils.isNotEmpty(operationParamList)){
            // 动态按钮Key
            Set<String> mobileLayoutShowOpSet = operationParamList.stream().map(operationParam-> {
                // Only keys are compared; two parameters with the same key produce one entry here.
                return operationParam.getKey();
            }).collect(Collectors.toSet());

            // 获取按钮区节点
            List<Map<String, Object>> formMetaItems =  (List<Map<String, Object>>) ((Map<String, Object>) originMetadataNodeMap.get("formmeta")).get("Items");
            // 查找当前已展示按钮的OpKey
            Set<String> hasShowOpKeySet = formMetaItems.stream().filter(dy -> "MBarItemAp".equals(dy.get("_Type_").toString())).map(dy -> dy.get("Key").toString()).collect(Collectors.toSet());

            // 需要删除的按钮key
            Set<String> needDeleteOpKeySet = new HashSet<>();
            // 默认增加保存按钮删除。保存按钮模版不能使用
            needDeleteOpKeySet.add(TPL_SAVE_BTN);
            // The template is the first MBarItemAp, taken before any button is added. It must
            // exist, because buildFormMetaOpItem copies it.
            Map<String, Object> opItem = getOpItem(formMetaItems);
            for(OperationParam operationParam : operationParamList){
                String opKey = operationParam.getKey();
                // 在移动端需要主动展示的按钮，但是当前编码没有被展示时，则增加在显示区
                if(mobileLayoutShowOpSet.contains(opKey) && !hasShowOpKeySet.contains(opKey)){
                    // A button is added only when no MBarItemAp with that key is already shown, so
                    // repeated runs do not duplicate buttons.
                    Map<String, Object> formMetaItem = buildFormMetaOpItem(opItem,operationParam);
                    formMetaItems.add(formMetaItem);
                }
            }
            // 已展示的按钮逐个比对设置，不在设置中的取消展示
            for(String opKey : hasShowOpKeySet){
                // 当前编码在移动端按钮显示中，但是没有在动态按钮设置中，则取消展示
                if(!mobileLayoutShowOpSet.contains(opKey) && hasShowOpKeySet.contains(opKey)){
                    needDeleteOpKeySet.add(opKey);
                }
            }

            // Along with the recorded keys, the filter removes the "btn_save" template node. This
            // happens after the copies were made, so new buttons keep its properties while the
            // template itself disappears.
            formMetaItems = formMetaItems.stream().filter(item -> !needDeleteOpKeySet.contains(item.get("Key").toString())).collect(Collectors.toList());
            ((Map<String, Object>) originMetadataNodeMap.get("formmeta")).put("Items",formMetaItems);
        }
    }

    /**
     * 构建动态按钮节点
     */
    private Map<String, Object> buildFormMetaOpItem(Map<String, Object> tplOpItem, OperationParam operationParam){
        // 拷贝模版按钮节点
        Map<String, Object> formMetaItem = new HashMap<>(tplOpItem);
        // The HashMap copy is shallow; properties not overwritten here, such as ParentId, are
        // shared with the template, which places each new button in the same bar.
        formMetaItem.put("Id",operationParam.getId());
        formMetaItem.put("Key",operationParam.getKey());
        formMetaItem.put("OperationKey",operationParam.getOperationType());
        formMetaItem.put("Name",operationParam.getName());
        // 获取样式
        formMetaItem.put("Style", getStyleByOperationKey(operationParam.getOperationType()));
        // 处理背景色、字体色
        if(!OPERATION_KEY_SAVE.equals(operationParam.getOperationType())){
            // 背景色
            formMetaItem.put("BackColor","#ffffff");
            // 字体色
            formMetaItem.put("ForeColor","#666666");
        }else{
            // 背景色
            formMetaItem.put("BackColor","#3987ed");
            // 字体色
            formMetaItem.put("ForeColor","");
        }
        // Result for "savehspm": blue background, empty fore colour and no border. Any other
        // operation type gets a white background, grey text and the grey border added in
        // getStyleByOperationKey.
        return formMetaItem;
    }

    /**
     * 动态按钮节点-间距样式
     */
    private Map<String, Object> getStyleByOperationKey(String operationKey) {
        // 外边距处理
        Map<String, Object> styleParamMap = new HashMap<>();
        // Every button gets a 6px left and right margin, whatever its operation.
        styleParamMap.put("_Type_", "Style");
        Map<String, Object> marginParamMap = new HashMap<>();
        styleParamMap.put("Margin", marginParamMap);
        marginParamMap.put("_Type_", "Margin");
        marginParamMap.put("Left", "6px");
        marginParamMap.put("Right", "6px");
        // 边框处理
        if (!OPERATION_KEY_SAVE.equals(operationKey)) {
            // Only non-save buttons receive the 0.5px grey border on all four sides.
            Map<String, Object> borderParamMap = new HashMap<>();
            styleParamMap.put("Border", borderParamMap);
            borderParamMap.put("_Type_", "Border");
            borderParamMap.put("Left", "0.5px_solid_#cccccc");
            borderParamMap.put("Top", "0.5px_solid_#cccccc");
            borderParamMap.put("Right", "0.5px_solid_#cccccc");
            borderParamMap.put("Bottom", "0.5px_solid_#cccccc");
        }
        return styleParamMap;
    }

    /**
     * 获取模版中的动态按钮节点【已在模版配置好，这里只能做拷贝】
     */
    private Map<String, Object> getOpItem(List<Map<String, Object>> formMetaItems){
        // Returns null when the layout has no MBarItemAp node.
        for(Map<String, Object> formMetaItem : formMetaItems){
            if("MBarItemAp".equals(formMetaItem.get("_Type_").toString())){
                return formMetaItem;
            }
        }
        return null;
    }

    /**
     * 列表区构造
     */
    private void handleListField(){

        // 容器参数列表
        List<ContainerParam> containerParamList = getMetadataContext().getMetadataGenParam().getContainerParamList();

        List<Map<String, Object>> formMetaItems =  (List<Map<String, Object>>) ((Map<String, Object>) originMetadataNodeMap.get("formmeta")).get("Items");

        // The mobile list area lives at formmeta Items[0].MobListMeta.Items, so the first formmeta
        // item must be the form root.
        List<Map<String, Object>> listItems =  (List<Map<String, Object>>) ((Map<String, Object>) formMetaItems.get(0).get("MobListMeta")).get("Items");

        // At least two container parameters are needed: index 0 configures the existing card row,
        // and index 1 describes a flex panel nested inside it. With fewer, the list area is left
        // untouched.
        if (CollectionUtils.isNotEmpty(containerParamList) && containerParamList.size() >= 2) {
            Map<String, Object> cardRowPanelAp = getListNodeMapByType("CardRowPanelAp");
            if (cardRowPanelAp != null) {
                ContainerParam containerParam = containerParamList.get(0);
                // The rule map is applied first, so the Key and Name set next always override any
                // same-named entries from it.
                cardRowPanelAp.putAll(containerParam.getContainerRuleMap());
                cardRowPanelAp.put("Key", containerParam.getNumber());
                cardRowPanelAp.put("Name", containerParam.getName());
            }

            ContainerParam cardFlexPanelContainerParam = containerParamList.get(1);
            // If a list node already has this panel's number as its key, nothing is created, which
            // keeps reruns from adding a second panel and columns.
            Map<String, Object> cardFlexPanelRuleContainerMap = getNodeMapByNumber(cardFlexPanelContainerParam.getNumber());
            if (cardFlexPanelRuleContainerMap == null && cardRowPanelAp != null) {
                cardFlexPanelRuleContainerMap = new HashMap<>(cardFlexPanelContainerParam.getContainerRuleMap());
                // The panel becomes a child of the card row through the row's Id; without a card
                // row (null) the branch is not entered.
                cardFlexPanelRuleContainerMap.put("ParentId", cardRowPanelAp.get("Id"));
                cardFlexPanelRuleContainerMap.put("Name", cardFlexPanelContainerParam.getName());
                cardFlexPanelRuleContainerMap.put("Key", cardFlexPanelContainerParam.getNumber());
                cardFlexPanelRuleContainerMap.put("Id", Uuid16.create().toString());
                cardFlexPanelRuleContainerMap.put("_Type_", cardFlexPanelContainerParam.getType());
                listItems.add(cardFlexPanelRuleContainerMap);

                // The panel's fresh Id becomes the ParentId of every generated column.
                List<Map<String, Object>> listFieldNodeMap = buildListNodeMap(cardFlexPanelRuleContainerMap.get("Id").toString());
                listItems.addAll(listFieldNodeMap);
            }
        }


    }

    private Map<String, Object> getListNodeMapByType(String type) {
        List<Map<String, Object>> formMetaItems =  (List<Map<String, Object>>) ((Map<String, Object>) originMetadataNodeMap.get("formmeta")).get("Items");
        List<Map<String, Object>> listItems =  (List<Map<String, Object>>) ((Map<String, Object>) formMetaItems.get(0).get("MobListMeta")).get("Items");
        for (Map<String, Object> listItem : listItems) {
            // Returns the first list node of the given type, or null.
            if (listItem.get("_Type_").equals(type)) {
                return listItem;
            }
        }
        return null;
    }

    /**
     * Builds one card column per configured field. Index is the field's position plus one, so
     * skipped fields still consume an index number.
     */
    private List<Map<String, Object>> buildListNodeMap(String parentId) {
        List<FieldParam> needFieldParamList = getMetadataContext().getMetadataGenParam().getFieldParamList();
        List<Map<String, Object>> listColumnList = new ArrayList<>();
        for (int i = 0; i < needFieldParamList.size(); i++) {
            FieldParam fieldParam = needFieldParamList.get(i);
            //字段列表配置
            FieldListParam fieldListParam = fieldParam.getFieldListParam();

            //判断是否存在子级字段，若存在则展示子级字段
            String fieldListNumber;
            // A non-empty field-list number takes precedence over the field's own number, both as
            // the column's ListFieldId and in its Key.
            if (fieldListParam != null && HRStringUtils.isNotEmpty(fieldListParam.getFieldListNumber())) {
                fieldListNumber = fieldListParam.getFieldListNumber();
            } else {
                fieldListNumber = fieldParam.getNumber();
            }
            // 字段列表类型
            ListFieldTypeEnum listFieldTypeEnum = ListFieldTypeEnum.getFieldType(fieldParam.getType());
            String columnApType = "ListColumnAp";
            // 根据字段类型确定列表列控件类型
            if (listFieldTypeEnum != null) {
                // Unknown field types keep the default "ListColumnAp". A type whose enum maps to
                // an empty string gets no column at all.
                columnApType = listFieldTypeEnum.getListColumnAp();
            }

            if (!"".equals(columnApType)) {
                Map<String, Object> listNodeMap = Maps.newLinkedHashMap();
                listNodeMap.put("ParentId", parentId);
                // The type gains a "Card" prefix, for example "ListColumnAp" becomes
                // "CardListColumnAp".
                listNodeMap.put("_Type_", "Card" + columnApType);
                listNodeMap.put("Name", (fieldListParam != null && HRStringUtils.isNotEmpty(fieldListParam.getFieldListName())) ? fieldListParam.getFieldListName() : fieldParam.getName());
                listNodeMap.put("Order", "NotOrder");
                listNodeMap.put("SeqColumnType", SeqColumnType.NotSeq.name());
                listNodeMap.put("ListFieldId",fieldListNumber);
                listNodeMap.put("Id", ID.genStringId());
                // Key is the lowercased type plus the number, e.g. "CardListColumnAp" and "name"
                // give "cardlistcolumnapname".
                listNodeMap.put("Key", getNodeKey((String) listNodeMap.get("_Type_"), fieldListNumber));
                listNodeMap.put("Index", ConvertUtils.toString(i + 1));
                listNodeMap.put("BackColor", "#f8f8f8");
                listNodeMap.put("ColumnOrderAndFilter", "1");

                // Only keys already in listItems are checked; columns built earlier in this same
                // call are not yet added, so two fields with the same number both produce a
                // column.
                Map<String, Object> nodeMap = getNodeMapByNumber(listNodeMap.get("Key").toString());
                if (nodeMap == null) {
                    listColumnList.add(listNodeMap);
                }
            }
        }
        return listColumnList;
    }

    /**
     * 通过编码获取列表区节点
     */
    private Map<String, Object> getNodeMapByNumber(String number) {
        List<Map<String, Object>> formMetaItems =  (List<Map<String, Object>>) ((Map<String, Object>) originMetadataNodeMap.get("formmeta")).get("Items");
        List<Map<String, Object>> listItems =  (List<Map<String, Object>>) ((Map<String, Object>) formMetaItems.get(0).get("MobListMeta")).get("Items");
        for (Map<String, Object> listItem : listItems) {
            // Compares using the node's Key, so every list node is expected to carry one.
            if (listItem.get("Key").equals(number)) {
                return listItem;
            }
        }
        return null;
    }

    private static String getNodeKey(String apType, String queryKey) {
        // Locale.ROOT keeps the lowercase result independent of the server's default locale.
        return apType.toLowerCase(Locale.ROOT) + queryKey;
    }
}

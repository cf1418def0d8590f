/*
 * Gives direct access to the node lists inside a parsed designer metadata map. Each getter follows
 * a key to a map and returns that map's Items list itself, so adding to the list changes the
 * metadata that is later serialized. Each path must exist: a missing entitytree, formmeta or
 * ListMeta node fails with a NullPointerException.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl.context;

import java.util.List;
import java.util.Map;

/**
 * @Description : 设计器元数据解析：返回元数据中的节点列表本身，修改即修改元数据
 */
public class DesignMetadataParser {
    private final Map<String, Object> designMetadata;

    public DesignMetadataParser(Map<String, Object> designMetadata) {
        this.designMetadata = designMetadata;
    }

    /**
     * 实体树节点，第一个为主实体
     */
    public List<Map<String, Object>> getEntityMetadata() {
        return getItems(designMetadata.get("entitytree"));
    }

    /**
     * 界面节点，第一个为表单根节点
     */
    public List<Map<String, Object>> getFormMetadata() {
        return getItems(designMetadata.get("formmeta"));
    }

    /**
     * 列表节点：表单根节点ListMeta的Items
     */
    public List<Map<String, Object>> getListMetadata() {
        return getItems(getFormMetadata().get(0).get("ListMeta"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> getItems(Object node) {
        return (List<Map<String, Object>>) ((Map<String, Object>) node).get("Items");
    }
}

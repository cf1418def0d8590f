/*
 * Binds one generation request to the current thread. set stores the parameter and the designer
 * map along with a parser over that same map, get returns the binding (null when none is set), and
 * remove clears it. Callers set it before running a MetadataHandle and remove it in finally; a
 * second set on the same thread replaces the first.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl.context;

import java.util.Map;

import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * @Description : 元数据生成上下文，绑定当前线程：生成参数与正在生成的设计器元数据
 */
public class MetadataContext {
    /**
     * Per-thread storage, so generations running on different threads never see each other's maps.
     */
    private static final ThreadLocal<MetadataContext> CONTEXT = new ThreadLocal<>();

    private final MetadataGenParam metadataGenParam;
    private final Map<String, Object> originMetadataNodeMap;
    private final DesignMetadataParser designMetadataParser;

    private MetadataContext(MetadataGenParam metadataGenParam, Map<String, Object> originMetadataNodeMap) {
        this.metadataGenParam = metadataGenParam;
        this.originMetadataNodeMap = originMetadataNodeMap;
        this.designMetadataParser = new DesignMetadataParser(originMetadataNodeMap);
    }

    public static MetadataContext get() {
        return CONTEXT.get();
    }

    public static void set(MetadataGenParam metadataGenParam, Map<String, Object> originMetadataNodeMap) {
        CONTEXT.set(new MetadataContext(metadataGenParam, originMetadataNodeMap));
    }

    public static void remove() {
        CONTEXT.remove();
    }

    public MetadataGenParam getMetadataGenParam() {
        return metadataGenParam;
    }

    public Map<String, Object> getOriginMetadataNodeMap() {
        return originMetadataNodeMap;
    }

    public DesignMetadataParser getDesignMetadataParser() {
        return designMetadataParser;
    }
}

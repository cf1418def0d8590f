/*
 * Base for add-ons that generate runs after its edits; subclasses reach the request through
 * getMetadataContext, which returns null outside that window.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl.handle;

import kd.hdtc.hrdbs.business.domain.metadata.impl.context.MetadataContext;

/**
 * @Description : 元数据加工，读写当前线程的元数据生成上下文
 */
public abstract class MetadataHandle {
    public abstract void handle();

    protected MetadataContext getMetadataContext() {
        return MetadataContext.get();
    }
}

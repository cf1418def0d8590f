/*
 * Maps service interfaces to implementations in a fixed table built when the class loads.
 * getService looks up the supplier for the requested interface and returns a newly constructed
 * instance, so callers never share an instance. Implementations that need other services, such as
 * DynamicQueryDomainServiceImpl, call getService themselves from their constructors.
 */
package kd.hdtc.hrdbs.business.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import kd.hdtc.hrdbs.business.application.external.entity.IFormDesignEntityService;
import kd.hdtc.hrdbs.business.application.external.entity.impl.FormDesignEntityServiceImpl;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicQueryApplicationService;
import kd.hdtc.hrdbs.business.application.service.metadata.impl.DynamicMetadataApplicationServiceImpl;
import kd.hdtc.hrdbs.business.application.service.metadata.impl.DynamicQueryApplicationServiceImpl;
import kd.hdtc.hrdbs.business.domain.metadata.IDynamicMetadataDomainService;
import kd.hdtc.hrdbs.business.domain.metadata.IDynamicQueryDomainService;
import kd.hdtc.hrdbs.business.domain.metadata.IMetadataLogDomainService;
import kd.hdtc.hrdbs.business.domain.metadata.impl.DynamicMetadataDomainServiceImpl;
import kd.hdtc.hrdbs.business.domain.metadata.impl.DynamicQueryDomainServiceImpl;
import kd.hdtc.hrdbs.business.domain.metadata.impl.MetadataLogDomainServiceImpl;

/**
 * @Description : 服务工厂：服务接口与其实现的注册表
 */
public class ServiceFactory {
    /**
     * Filled once in the static block and only read after that.
     */
    private static final Map<Class<?>, Supplier<?>> SERVICES = new HashMap<>();

    static {
        SERVICES.put(IFormDesignEntityService.class, FormDesignEntityServiceImpl::new);
        SERVICES.put(IDynamicMetadataApplicationService.class, DynamicMetadataApplicationServiceImpl::new);
        SERVICES.put(IDynamicQueryApplicationService.class, DynamicQueryApplicationServiceImpl::new);
        SERVICES.put(IDynamicMetadataDomainService.class, DynamicMetadataDomainServiceImpl::new);
        SERVICES.put(IDynamicQueryDomainService.class, DynamicQueryDomainServiceImpl::new);
        SERVICES.put(IMetadataLogDomainService.class, MetadataLogDomainServiceImpl::new);
    }

    public static <T> T getService(Class<T> clazz) {
        Supplier<?> supplier = SERVICES.get(clazz);
        // An interface with no entry, including an implementation class passed in place of its
        // interface, fails here instead of returning null.
        if (supplier == null) {
            throw new IllegalArgumentException("no service registered for " + clazz.getName());
        }
        // cast checks that the supplied object really implements the requested type and throws
        // ClassCastException if it does not.
        return clazz.cast(supplier.get());
    }
}

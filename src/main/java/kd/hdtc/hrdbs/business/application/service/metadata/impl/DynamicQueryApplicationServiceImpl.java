/*
 * Exposes platform query generation: it applies the same configuration gate used for metadata
 * generation and otherwise hands the parameter unchanged to the query domain service, returning
 * its result as is.
 */
package kd.hdtc.hrdbs.business.application.service.metadata.impl;

import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ConfigurationUtil;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicQueryApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.IDynamicQueryDomainService;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.query.QueryGenParam;
import kd.hdtc.hrdbs.common.pojo.query.QueryGenResult;

/**
 * @Description : 查询Facade实现类，对外暴露方法，接受系统请求
 */
public class DynamicQueryApplicationServiceImpl implements IDynamicQueryApplicationService {
    private static final Log LOG = LogFactory.getLog(DynamicQueryApplicationServiceImpl.class);
    /**
     * kdconf的key
     */
    private static final String REFUSE_KD_GENERATE_METADATA = "refuse_kd_generate_metadata";
    /**
     * 查询构建领域服务
     */
    private final IDynamicQueryDomainService dynamicQueryDomainService;


    /**
     * Instantiates a new Dynamic query application service.
     */
    public DynamicQueryApplicationServiceImpl() {
        // Obtained once per instance through ServiceFactory.
        this.dynamicQueryDomainService = ServiceFactory.getService(IDynamicQueryDomainService.class);
    }

    @Override
    public QueryGenResult generatePlatformQuery(QueryGenParam queryGenParam) {
        // 配置拒绝时，不允许内置ISV生成设计器元数据和扩展实体元数据
        String refuseKdGenerateMetadata = ConfigurationUtil.getString(REFUSE_KD_GENERATE_METADATA);
        // Throws only when the configured value is exactly "true" and the current ISV id equals
        // the literal; in that case nothing is generated, and any other value lets the call
        // through.
        if(Boolean.TRUE.toString().equals(refuseKdGenerateMetadata) && "kingdee".equals(ISVService.getISVInfo().getId())) {
            throw new HRDBSBizException("can not generate metadata use current isv, isv = kingdee");
        }
        return dynamicQueryDomainService.generatePlatformQuery(queryGenParam);
    }
}

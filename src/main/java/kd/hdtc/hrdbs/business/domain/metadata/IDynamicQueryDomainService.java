/*
 * Domain contract that turns a QueryGenParam into saved query metadata, reporting through
 * QueryGenResult.
 */
package kd.hdtc.hrdbs.business.domain.metadata;

import kd.hdtc.hrdbs.common.pojo.query.QueryGenParam;
import kd.hdtc.hrdbs.common.pojo.query.QueryGenResult;

/**
 * @Description : 查询构建领域服务
 */
public interface IDynamicQueryDomainService {
    QueryGenResult generatePlatformQuery(QueryGenParam queryGenParam);
}

/*
 * Query facade contract that the host resolves through ServiceFactory and calls with a parsed
 * QueryGenParam to get a QueryGenResult.
 */
package kd.hdtc.hrdbs.business.application.service.metadata;

import kd.hdtc.hrdbs.common.pojo.query.QueryGenParam;
import kd.hdtc.hrdbs.common.pojo.query.QueryGenResult;

/**
 * @Description : 查询Facade
 */
public interface IDynamicQueryApplicationService {
    QueryGenResult generatePlatformQuery(QueryGenParam queryGenParam);
}

package kd.hdtc.hrdbs.business.application.external.entity;

import java.util.Collection;
import java.util.List;

import kd.hdtc.hrdbs.business.application.external.model.FormEntry;

/**
 * @Description :单据实体service
 */
public interface IFormDesignEntityService {
    /**
     * 根据bizAppId 查询bizEntityInfo
     *
     * @param bizAppId :  应用id
     * @return List<FormEntry> :
     */
    List<FormEntry> queryEntityNumberByBizAppId(String bizAppId);

    /**
     * 根据实体编码 查询实体信息
     *
     * @param bizEntityNumberList :  实体编码list
     * @return List<FormEntry> :
     */
    List<FormEntry> queryEntityInfoByBizEntityNumberList(Collection<String> bizEntityNumberList);
}

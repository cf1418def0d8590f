/*
 * Stores metadata operation logs in t_hrdbs_metadatalog through the hr route. recordLog inserts a
 * row with a new long id, with both timestamps taken from the database clock. success and fail
 * rewrite that row's status, message and modify time.
 */
package kd.hdtc.hrdbs.business.domain.metadata.impl;

import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.hdtc.hrdbs.business.domain.metadata.IMetadataLogDomainService;
import kd.hdtc.hrdbs.common.enums.MetadataOperateStatusEnum;
import kd.hdtc.hrdbs.common.enums.MetadataOperateTypeEnum;
import kd.hr.hbp.common.util.HRDBUtil;

/**
 * @Description : 元数据生成日志，记录在t_hrdbs_metadatalog
 */
public class MetadataLogDomainServiceImpl implements IMetadataLogDomainService {
    private static final DBRoute ROUTE = new DBRoute("hr");

    @Override
    public Long recordLog(String metadataNumber, MetadataOperateTypeEnum operateType, MetadataOperateStatusEnum status) {
        long logId = ID.genLongId();
        HRDBUtil.execute(ROUTE, "insert into t_hrdbs_metadatalog(fid,fnumber,foperatetype,fstatus,fcreatetime,fmodifytime) values(?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP)",
                new Object[]{logId, metadataNumber, operateType == null ? null : operateType.name(), status.name()});
        return logId;
    }

    @Override
    public void success(Long logId) {
        // Passing null clears any message that an earlier fail wrote to the row.
        updateStatus(logId, MetadataOperateStatusEnum.SUCCESS, null);
    }

    @Override
    public void fail(Long logId, String message) {
        updateStatus(logId, MetadataOperateStatusEnum.FAIL, message);
    }

    private void updateStatus(Long logId, MetadataOperateStatusEnum status, String message) {
        // An id with no row matches nothing, so the UPDATE changes no row.
        HRDBUtil.execute(ROUTE, "update t_hrdbs_metadatalog set fstatus = ?, fmessage = ?, fmodifytime = CURRENT_TIMESTAMP where fid = ?",
                new Object[]{status.name(), message, logId});
    }
}

-- 元数据生成日志
CREATE TABLE IF NOT EXISTS t_hrdbs_metadatalog(fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), foperatetype VARCHAR(20), fstatus VARCHAR(20), fmessage VARCHAR(4000), fcreatetime TIMESTAMP, fmodifytime TIMESTAMP);

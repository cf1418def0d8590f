-- Stand-in for the platform's metadata store: apps, designer metadata (fdata: JSON), names by locale.
CREATE TABLE IF NOT EXISTS t_meta_bizapp(fid VARCHAR(36) PRIMARY KEY, fnumber VARCHAR(100), fparentid VARCHAR(36), fisv VARCHAR(100));
CREATE TABLE IF NOT EXISTS t_meta_formdesign(fid VARCHAR(36) PRIMARY KEY, fnumber VARCHAR(100), fmodeltype VARCHAR(50), fbizappid VARCHAR(36), fparentid VARCHAR(36), fdata CLOB);
CREATE TABLE IF NOT EXISTS t_meta_formdesign_l(fid VARCHAR(36), flocaleid VARCHAR(10), fname VARCHAR(200));

-- Tables of route "pur" that the module reads by SQL: mall goods with their status and price rows, and
-- the seller initialization results (EcInitResultHeader, EcInitResultEntryRow).
CREATE TABLE t_mal_goods (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fsource VARCHAR(20));
CREATE TABLE t_mal_goods_status (fid BIGINT PRIMARY KEY, fmallgoodsid BIGINT);
CREATE TABLE t_mal_goods_price (fid BIGINT PRIMARY KEY, fmallgoodsid BIGINT);
CREATE TABLE t_mal_initresult (fid BIGINT PRIMARY KEY, ftaskid BIGINT, fstatus VARCHAR(20), fexecutorid BIGINT,
	fstarttime TIMESTAMP, ftime BIGINT, fprogress INT, femalauthid BIGINT, fcreatorid BIGINT, fcreatetime TIMESTAMP,
	fmodifierid BIGINT, fmodifytime TIMESTAMP);
CREATE TABLE t_mal_initressultentry (fentryid BIGINT PRIMARY KEY, fid BIGINT, fseq INT, fsubtaskid BIGINT,
	fdetail VARCHAR, fsubstarttime TIMESTAMP, fsubtime BIGINT, fsubstatus VARCHAR(10));

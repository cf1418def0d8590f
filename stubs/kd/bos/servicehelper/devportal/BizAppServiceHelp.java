// Stand-in for the platform's kd.bos.servicehelper.devportal.BizAppServiceHelp: app look-up in t_meta_bizapp.
package kd.bos.servicehelper.devportal;

import kd.bos.algo.DataSet;
import kd.bos.db.DBRoute;
import kd.hr.hbp.common.util.HRDBUtil;

public class BizAppServiceHelp {
    public static String getAppIdByAppNumber(String appNumber) {
        try (DataSet ds = HRDBUtil.queryDataSet("getAppIdByAppNumber", new DBRoute("sys.meta"),
                "select fid from t_meta_bizapp where fnumber = ?", new Object[]{appNumber})) {
            return ds.hasNext() ? ds.next().getString("fid") : null;
        }
    }
}

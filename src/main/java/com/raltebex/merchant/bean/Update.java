/*
 * Parses a JSON app-version response into a serializable Update holding the version code, the
 * force flag, the version name, the download link and the update log. parse fills the fields only
 * when status_code is "1". In every other case it returns an object with numbers at 0 and strings
 * at null.
 */
package com.raltebex.merchant.bean;

import com.raltebex.merchant.util.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class Update implements Serializable {

    /**
     * A fixed id keeps earlier serialized instances readable as long as the fields stay
     * compatible.
     */
    public static final long serialVersionUID = -1356876892850891288L;

    /**
     * 强制更新值=1
     */
    public static final int COMPEL_FORCE = 1;

    public int versionCode;
    public int Compel;// "是否强制更新 1：强制更新"
    public String versionName;//"版本名字"
    public String downloadUrl;//"下载地址"
    public String updateLog;//"更新日志"

    public static Update parse(String response) throws IOException {
        Update update = new Update();
        try {
            // A null response throws here; the catch below handles it, so the caller gets an
            // Update with default values.
            JSONObject json = new JSONObject(response.toString());
            String code = json.optString("status_code");
            // optString gives "" for a missing key, so a response without status_code falls
            // through with defaults.
            if(code.equals("1")){
                // optJSONObject returns null when return_data is absent or not an object; the next
                // optString call then throws, the catch handles it, and all fields keep their
                // defaults.
                JSONObject jsonObject = json.optJSONObject("return_data");

                // optString turns a JSON number such as 12 into "12" before StringUtils.toInt
                // converts it, with 0 passed as the second argument.
                update.setVersionCode(StringUtils.toInt(jsonObject.optString("versionCode"), 0));
                update.setCompel(StringUtils.toInt(jsonObject.optString("Compel"), 0));
                update.setVersionName(jsonObject.optString("versionName"));
                // On this path a missing key yields "" rather than null, so callers should check
                // for empty as well as null.
                update.setDownloadUrl(jsonObject.optString("downloadUrl"));
                update.setUpdateLog(jsonObject.optString("updateLog"));
            }
            

        } catch (Exception e) {
            // Any failure, including one after some setters have run, leaves a partly filled
            // object that is still returned.
            e.printStackTrace();
        }

        return update;
    }

    public int getCompel() {
        return Compel;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setCompel(int compel) {
        Compel = compel;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString()
    {
        return "Update [versionCode=" + versionCode + ", Compel=" + Compel
                + ", versionName=" + versionName + ", downloadUrl="
                + downloadUrl + ", updateLog=" + updateLog + "]";
    }

    

}

// Stand-in for UMeng update (com.umeng.update), which is not served here: a found update (never made by the stand-in).
package com.umeng.update;

public class UpdateResponse {
    public String path;
    public String updateLog;
}

// Stand-in for the Alipay SDK's cashier (com.alipay.sdk.app.PayTask), a billing service that is not served and can't be
// had here: no payment is made, every request answers unpaid (resultStatus 6001, the user left the cashier). Only a
// test's own call may set another result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus that payV2 answers; only tests set it (9000 would be paid). */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}

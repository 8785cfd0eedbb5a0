// Stand-in for Baidu Frontia (com.baidu.frontia), a push and cloud service that is not served here: nothing to start.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
    public static void initFrontiaApplication(Context context) {
    }
}

// Stand-in for BackgroundLibrary (com.noober.background), which is not served here: the library reads bl_* layout
// attributes into background drawables; this app's layouts declare none, so inject has nothing to hook.
package com.noober.background;

import android.content.Context;

public class BackgroundLibrary {

    public static void inject(Context context) {
        // 布局里没有 bl_* 属性，保留系统/AppCompat 自己的 LayoutInflater 工厂
    }
}

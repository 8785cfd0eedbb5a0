// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served here: a header or
// footer part that is handed the 1.x layout kernel when the layout sets it up.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface RefreshInternal {

    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);
}

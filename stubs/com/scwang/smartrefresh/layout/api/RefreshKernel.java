// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served here: the 1.x
// kernel requests a header or footer makes of its layout (each returns the kernel for chaining).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {

    RefreshKernel requestDrawBackgroundForHeader(int backgroundColor);

    RefreshKernel requestDrawBackgroundForFooter(int backgroundColor);

    RefreshKernel requestRemeasureHeightForHeader();

    RefreshKernel requestRemeasureHeightForFooter();

    RefreshKernel requestNeedTouchEventWhenRefreshing(boolean request);

    RefreshKernel requestNeedTouchEventWhenLoading(boolean request);
}

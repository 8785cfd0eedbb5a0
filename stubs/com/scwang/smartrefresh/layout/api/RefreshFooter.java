// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served here: the 1.x name
// of the served 2.x footer interface (setNoMoreData comes from it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}

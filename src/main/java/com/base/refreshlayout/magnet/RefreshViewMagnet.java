package com.base.refreshlayout.magnet;

import android.view.View;

/**
 * Header of a RefreshLayout. Status: RefreshLayout.STATUS_PULL (3), STATUS_RELEASE (5),
 * STATUS_REFRESHING (7), STATUS_END (1); rate is the pull distance over the header height.
 */
public interface RefreshViewMagnet {
    View getView();

    void onChangStatus(int status, float rate);
}

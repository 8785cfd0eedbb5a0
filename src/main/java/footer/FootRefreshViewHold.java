/*
 * Builds the load-more footer from foot_refresh, pinned to the bottom of a FrameLayout parent with
 * a transparent background, and maps each RefreshUI load-more status to a prompt text. The pull,
 * release, loading and no-more statuses show the footer with their text, the end status hides it,
 * and any other status leaves it as it was.
 */
package footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.ui.RefreshUI;

/**
 * Footer shown below the list during pull-up load-more, the counterpart of HeadRefreshViewHold.
 * The key it is stored under in the loadMore json is kept as the view's tag.
 */
public class FootRefreshViewHold extends RefreshUI.RefreshViewHold {

    public FootRefreshViewHold(Context context, String key) {
        super(View.inflate(context, R.layout.foot_refresh, null));
        // Full width and its own height, with bottom gravity, which a FrameLayout parent reads to
        // place the footer at its lower edge below the list content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setTag(key);
    }

    @Override
    public void onChangStatus(int status, float rate) {
        TextView tv = view.findViewById(R.id.tv);
        switch (status) {
            case RefreshUI.loadMareStatue_up:
                view.setVisibility(View.VISIBLE);
                tv.setText("上拉加载更多");
                break;
            case RefreshUI.loadMareStatue_pre:
                view.setVisibility(View.VISIBLE);
                tv.setText("松开加载更多");
                break;
            case RefreshUI.loadMareStatue_loading:
                view.setVisibility(View.VISIBLE);
                tv.setText("加载中...");
                break;
            case RefreshUI.loadMareStatue_no_more:
                view.setVisibility(View.VISIBLE);
                tv.setText("没有更多了");
                break;
            case RefreshUI.loadMareStatue_end:
                // INVISIBLE rather than GONE, so the footer keeps its space in the layout while
                // hidden.
                view.setVisibility(View.INVISIBLE);
                break;
        }
    }
}

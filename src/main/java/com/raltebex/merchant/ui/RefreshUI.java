/*
 * Adds pull-to-refresh and pull-up load-more to the RecyclerView set up by RecyclerUI, driven by a
 * touch listener on the list. All gesture state lives in the JSONObject under loadMore: the status
 * code, the start point ry, the header and footer holders and the two release callbacks. Dragging
 * moves the list and the header or footer by translationY and passes the pull fraction to the
 * holder. Releasing past the threshold switches to a loading status and runs the matching
 * callback. Touches never clear the loading statuses, so the caller must call endLoadMore when
 * loading finishes.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.base.function.BaseAction;
import com.base.ui.BaseUIAdapter;
import com.base.ui.UIView;
import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import footer.FootRefreshViewHold;

import org.json.JSONObject;

public class RefreshUI {

    /**
     * Keys read from the loadMore object; loadRefreshBack is stored under the string
     * loadRefushBack, so callers should use the constant rather than a literal.
     */
    public static final String headView = "headView";
    public static final String footView = "footView";
    public static final String loadMore = "loadMore";
    public static final String loadMoreBack = "loadMoreBack";
    public static final String loadRefreshBack = "loadRefushBack";
    public static final String loadMareStatue = "loadMareStatue";

    /**
     * Distinct status codes stored under loadMareStatue. Only end is 0, and optInt reads a missing
     * status as 0, so a fresh loadMore object starts idle.
     */
    public static final int loadMareStatue_up = 16;//上拉
    public static final int loadMareStatue_dowm = 69904;//下拉
    public static final int loadMareStatue_r_pre = 1118480;//松开刷新
    public static final int loadMareStatue_r_loading = 17895696;//刷新读取
    public static final int loadMareStatue_pre = 272;//松开刷新
    public static final int loadMareStatue_loading = 4368;//刷新读取

    public static final int loadMareStatue_end = 0;//刷新结束
    public static final int loadMareStatue_no_more = 286331152;//没有更多


    /**
     * Callback run on release; it receives the whole configuration object and the list's UIView.
     */
    public interface LoadMore extends BaseAction.Action2<JSONObject, UIView>{ }

    // 结束加载，重置状态和位置
    public static void endLoadMore(UIView view){
        // Requires a loadMore object that holds both holders, which initView fills in. A stored ry
        // of 0 means no gesture start has been recorded yet.
        JSONObject loadMore = view.getData().optJSONObject(RefreshUI.loadMore);
        JsonHelp jsonHelp = new JsonHelp(loadMore);
        jsonHelp.put(RefreshUI.loadMareStatue,0);
        jsonHelp.put("ry",0);
        jsonHelp.put("dy",0);
        View rr = view.find(R.id.rv);
        rr.setTranslationY(0);

        RefreshViewHold head = (RefreshViewHold) loadMore.opt(headView);
        RefreshViewHold foot = (RefreshViewHold) loadMore.opt(footView);
        // Both holders get the end status with rate 1 so each can reset its own view.
        foot.onChangStatus(RefreshUI.loadMareStatue_end,1);
        head.onChangStatus(RefreshUI.loadMareStatue_end,1);

    }


    @SuppressLint("ClickableViewAccessibility")
    public static void initView(@NonNull UIView ui,JSONObject json){
        // A nested UIView over the same root view and configuration owns the list setup, with
        // RecyclerUI.initView and RecyclerUI.notifyAdapter as its init and update steps.
        UIView recyclerUI = new UIView();
        recyclerUI.setAdapter(new BaseUIAdapter()
                .createView(()->ui.mView).initView(RecyclerUI::initView).updataView(RecyclerUI::notifyAdapter),json);
        RecyclerView rv = (RecyclerView)ui.find(R.id.rv);
        // Without a loadMore object only the list is set up and no touch handling is added.
        if (json.optJSONObject(RefreshUI.loadMore) != null){
            JSONObject loadMore = json.optJSONObject(RefreshUI.loadMore);
            // isNull is true for a missing key or a JSON null, so default holders fill any slot
            // the caller left empty.
            if (loadMore.isNull(headView)){
                new JsonHelp(loadMore).put(headView,new HeadRefreshViewHold(ui.mView.getContext()));
            }
            if (loadMore.isNull(footView)){
                new JsonHelp(loadMore).put(footView,new FootRefreshViewHold(ui.mView.getContext(),footView));
            }
            RefreshViewHold head = (RefreshViewHold)loadMore.opt(headView);
            RefreshViewHold foot = (RefreshViewHold)loadMore.opt(footView);
            FrameLayout frameLayout = (FrameLayout) ui.find(R.id.rf);
            // Index 0 places each holder before the frame's existing children, so they are drawn
            // beneath them; the header is added last and ends up first.
            frameLayout.addView(foot.view,0);
            frameLayout.addView(head.view,0);

            rv.setOnTouchListener((v,e)->{
                switch (e.getAction()){
                    // 按下和滑动处理
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        int  ry = loadMore.optInt("ry");
                        int cry = (int) e.getRawY();
                        // While idle, the first event only records ry and later ones decide
                        // whether a pull starts. These events return false, so the list still
                        // scrolls normally.
                        if( loadMore.optInt("loadMareStatue") == loadMareStatue_end ) {
                            // 记录起始位置
                            if (ry == 0) {
                                new JsonHelp(loadMore).put("ry", cry);
                                return false;
                            }
                            // A finger moving up (negative margin) counts only at the bottom of a
                            // list that can still scroll toward its top, so a list that fits on
                            // screen never loads more. Entering either pull resets ry to the
                            // current point, so the drag is measured from there.
                            int margin = cry - ry;
                            // 在底部上滑或在顶部下拉时进入对应状态
                            if (margin < 0 && isBootom(rv) && rv.canScrollVertically(-1)) {
                                JsonHelp jsonHelp = new JsonHelp(loadMore);
                                jsonHelp.put("loadMareStatue", RefreshUI.loadMareStatue_up);
                                jsonHelp.put("ry", e.getRawY());
                            }else if (margin > 0 && isTop(rv)){
                                JsonHelp jsonHelp = new JsonHelp(loadMore);
                                jsonHelp.put("loadMareStatue", RefreshUI.loadMareStatue_dowm);
                                jsonHelp.put("ry", e.getRawY());
                            }
                            return false;
                        }
                        int margin = cry - ry;
                        // 上拉加载更多
                        if(margin < 0 && loadMore.optInt("loadMareStatue") == loadMareStatue_up
                                || (
                                        loadMore.optInt("loadMareStatue") == RefreshUI.loadMareStatue_pre)
                        ){
                            // Pull-up: with footer height 100, margin -60 puts the footer at 40
                            // and the list at -60 with rate 0.6; from -100 on both stop, footer at
                            // 0 and list at -100. The status drops back to up on every move, so it
                            // stays pre only while the finger is beyond the threshold.
                            View fv = foot.view;
                            int heit = fv.getMeasuredHeight();
                            fv.setTranslationY(margin > -heit ? margin + heit : 0);
                            rv.setTranslationY(margin > -heit ? margin: -heit);
                            float rate = (float) margin / (float) -heit;
                            foot.onChangStatus(RefreshUI.loadMareStatue_up, rate );
                            new JsonHelp(loadMore).put("loadMareStatue", RefreshUI.loadMareStatue_up);
                            // The threshold is the footer height plus 40dp; returning true
                            // consumes the event so the list does not scroll under the drag.
                            if (margin < -heit - ScreenUtil.dip2px(40)){
                                new JsonHelp(loadMore).put("loadMareStatue", RefreshUI.loadMareStatue_pre);
                                foot.onChangStatus(RefreshUI.loadMareStatue_pre, rate );
                                return true;
                            }
                        }else if(margin > 0 && loadMore.optInt("loadMareStatue") == loadMareStatue_dowm
                                ||(
                                loadMore.optInt("loadMareStatue") == RefreshUI.loadMareStatue_r_pre)){
                            // Pull-down mirrors this with the header height as the only threshold:
                            // with height 120, margin 60 gives header -60, list 60 and rate 0.5,
                            // and margin 121 switches to r_pre.
                            View hv = head.view;
                            int hh = hv.getMeasuredHeight();
                            hv.setTranslationY(margin < hh ? margin - hh : 0);
                            rv.setTranslationY(margin < hh ? margin: hh);
                            float rate = (float) margin / (float) hh;
                            head.onChangStatus(RefreshUI.loadMareStatue_dowm, rate );
                            new JsonHelp(loadMore).put("loadMareStatue", RefreshUI.loadMareStatue_dowm);
                            if (margin > hh){
                                new JsonHelp(loadMore).put("loadMareStatue", RefreshUI.loadMareStatue_r_pre);
                                head.onChangStatus(RefreshUI.loadMareStatue_r_pre, rate );
                                return true;
                            }
                        }
                        // In the loading statuses neither branch matches, so moves change nothing.
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release past a threshold switches to the loading status and runs the
                        // matching callback if one is set; the views stay translated until
                        // endLoadMore.
                        if (loadMore.optInt("loadMareStatue") == RefreshUI.loadMareStatue_pre){
                            foot.onChangStatus(RefreshUI.loadMareStatue_loading, 1f );
                            JsonHelp jsonHelp = new JsonHelp(loadMore);
                            jsonHelp.put("loadMareStatue", RefreshUI.loadMareStatue_loading);
                            if (!loadMore.isNull(loadMoreBack)){
                                LoadMore loadMoreBack = (LoadMore)loadMore.opt(RefreshUI.loadMoreBack);
                                loadMoreBack.action(json,ui);
                            }
                            break;
                        }else if (loadMore.optInt("loadMareStatue") == RefreshUI.loadMareStatue_r_pre){
                            head.onChangStatus(RefreshUI.loadMareStatue_r_loading, 1f );
                            JsonHelp jsonHelp = new JsonHelp(loadMore);
                            jsonHelp.put("loadMareStatue", RefreshUI.loadMareStatue_r_loading);
                            if (!loadMore.isNull(loadRefreshBack)){
                                LoadMore refushBack = (LoadMore)loadMore.opt(RefreshUI.loadRefreshBack);
                                refushBack.action(json,ui);
                            }
                            break;
                        }else if (loadMore.optInt("loadMareStatue") == loadMareStatue_loading
                        || loadMore.optInt("loadMareStatue") == RefreshUI.loadMareStatue_r_loading){
                            // 加载中时不结束
                            break;
                        }
                        // A release before reaching a threshold, or while idle, snaps everything
                        // back.
                        endLoadMore(ui);
                        break;
                    // Any other action, such as ACTION_CANCEL, resets at once unless loading.
                    default:
                        if (loadMore.optInt("loadMareStatue") != loadMareStatue_loading
                                && loadMore.optInt("loadMareStatue") != RefreshUI.loadMareStatue_r_loading){
                            endLoadMore(ui);
                        }
                        break;
                }
                return false;
            });
        }
    }

    /**
     * Base for the header and footer. The touch handler places view in the frame and translates
     * it. onChangStatus receives a status constant with the pull fraction, or 1 when loading
     * starts or the gesture ends.
     */
    public static abstract class RefreshViewHold{
        public View view;
        public RefreshViewHold(@NonNull View view) {
            this.view = view;
        }
        public abstract void onChangStatus(int status,float rate);
    }


    /**
     * An empty list counts as the bottom. A linear manager also needs the last adapter item shown,
     * with its bottom plus bottom decoration equal to the list's measured height. A staggered
     * manager needs the largest last fully visible position across spans to be the last item. Any
     * other manager gives false.
     */
    public static boolean isBootom(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (recyclerView.getChildCount() == 0) {
            //没有子视图时视为到底
            return true;
        }

        if (layoutManager instanceof LinearLayoutManager) {
            int lastPos = -1;
            lastPos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            // -1 means no item is fully visible, e.g. a single row taller than the list, so the
            // last partly visible item is used instead.
            if (lastPos == -1) {
                lastPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            //最后一个完全可见的item
            if (lastPos == layoutManager.getItemCount() - 1) {
                View lastView = layoutManager.findViewByPosition(lastPos);
                int bottom = lastView.getBottom() + layoutManager.getBottomDecorationHeight(lastView);
                //最后一项底部与列表底部对齐
                if (bottom == recyclerView.getMeasuredHeight()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            //最后一个完全可见的item
            int[] caches = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
            int lastPos = -1;
            for (int cache :
                    caches) {
                if (lastPos < cache) {
                    lastPos = cache;
                }
            }
            if (lastPos == layoutManager.getItemCount() - 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * @return boolean
     * Desc:判断列表视图是否滑动到顶部
     */
    public static boolean isTop(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstPos = -1;
            //获取到第一个完全可见的item
            firstPos = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            if (firstPos == -1) {
                firstPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            // A linear list is not at the top when it has children and either item 0 is not first
            // or its top differs from its top decoration height; with no children it counts as the
            // top.
            if (layoutManager.getChildCount() > 0
                    && (firstPos != 0 || layoutManager.findViewByPosition(firstPos).getTop() != layoutManager.getTopDecorationHeight(layoutManager.findViewByPosition(0)))) {
                return false;
            } else {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager){
            int[] caches = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            int firstPosition = Integer.MAX_VALUE;
            for (int cache :
                    caches) {
                if (firstPosition > cache) {
                    firstPosition = cache;
                }
            }
            // For a staggered list the smallest first fully visible position over all spans must
            // be 0.
            return firstPosition == 0;
        }else {
            return false;
        }
    }
}

/*
 * Builds a scrolling home screen from one server response of typed blocks. Each shown block
 * becomes one or more JSONObject rows in items, and each row's "itemTypeId" picks its layout in a
 * single RecyclerView adapter. loadHomeData replaces all rows, and loadMoreData appends paired
 * goods rows when the list is scrolled to its end. startPalmSpikeCountdown lowers a "time" value
 * that a per-holder clock loop reads back each second, while the banner and clock loops share
 * autoPlaying and viewGeneration, which onDestroyView changes to end them. Order matters:
 * onViewCreated runs initView to find the views before onActivityCreated starts the first load,
 * which uses them.
 */
package com.raltebex.merchant.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.F;
import com.base.dialog.BaseCommonDialog;
import com.base.refreshlayout.RefreshLayout;
import com.base.refreshlayout.util.AdapterRc;
import com.raltebex.merchant.util.SimpleHolder;
import com.base.utils.JsonHelp;
import com.base.view.TagTextView;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.activity.MainActivity;
import com.raltebex.merchant.activity.OrderConfirmationActivity;
import com.raltebex.merchant.activity.SearchActivity;
import com.raltebex.merchant.activity.SecKillActivity;
import com.raltebex.merchant.activity.TodayHeadlinesActivity;
import com.raltebex.merchant.activity.freelogin.FreeGoodsDescribeActivity;
import com.raltebex.merchant.app.AppContext;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.dialog.DialogUpdate;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.myinterface.Refresh;
import com.raltebex.merchant.ui.HeadRefreshViewMagnet;
import com.raltebex.merchant.util.GradientUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.UMengAnalytics;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Serves as the refresh target of its own refresh layout through the Refresh interface. The rows,
 * paging counters, timer and loop flags are all fields, so the network callbacks, the adapter and
 * the background loops can share them.
 */
public class HomeFragment extends BaseFragment implements Refresh {

    /**
     * View-tag key under which row code stores an item's index within its block, next to the JSON
     * item stored under objectTagKey.
     */
    public static int idTagKey = R.id.id_id;

    /**
     * View-tag key for the JSONObject a view shows. Click listeners read it back to find the
     * item's "url", and the banner holder also uses it to remember which row it was last filled
     * from.
     */
    public static int objectTagKey = R.id.id_object;

    /**
     * Set from onAttach, onCreate and onActivityCreated, and only when the new value is non-null,
     * so an earlier context is kept if a later lookup returns null.
     */
    public   Context context;

    /**
     * Recomputed by clickFilter on every filtered click and by refresh(). It is true only when a
     * stored user exists and that user's token is non-empty.
     */
    public   boolean loggedIn;

    /**
     * Kept so the load callbacks can call notifyDataSetChanged after they change items.
     */
    public   RecyclerView.Adapter adapter;

    public   RefreshLayout refreshLayout;

    /**
     * Cleared by onDestroyView. The banner and clock loops test it together with the view
     * generation, and creating either kind of holder sets it back to true.
     */
    public volatile boolean autoPlaying;

    /**
     * Raised each time the view is destroyed. A background loop ends once it differs from the
     * value read when the loop started.
     */
    private volatile int viewGeneration;

    /**
     * Set to true after each full load, and after each loadMoreData response set to whether that
     * page held any goods. The scroll listener requests another page only while it is true.
     */
    public   boolean hasMore;

    public   LinearLayout searchBar;

    public   ImageView noNetView;

    /**
     * One third of the screen height, set in initView. Once the estimated scroll offset passes it,
     * the search bar's background stays at alpha 200.
     */
    public   int scrollRange;

    /**
     * Goods per request, sent as "pageSize" by both loaders and also added into the "pageNum"
     * value that loadMoreData sends.
     */
    public final int pageSize = 20;

    /**
     * Holds at most one countdown. startPalmSpikeCountdown cancels the old timer before making a
     * new one, onFinish clears the field, and onDestroy cancels it.
     */
    public   CountDownTimer palmSpikeTimer;

    /**
     * Length of the shown "recommend" block's list from the last full load. loadMoreData adds it
     * into the paging value it sends.
     */
    public   int recommendCount = 0;

    /**
     * Created once here, then cleared and refilled in place. The adapter and the countdown both
     * hold this same list, so they always see the current rows.
     */
    public   List<JSONObject> items;

    /**
     * Number of goods received through loadMoreData since the last full load. loadHomeData resets
     * it to 0.
     */
    public   int pageOffset = 0;

    public HomeFragment(){
        items = new ArrayList<>();
    }

    /**
     * Wraps a click action behind a login check. If the view's tag is a JSONObject whose "url"
     * contains the given path, the action runs at once. Otherwise the stored user is read on each
     * click, loggedIn is updated, and the action runs only when the token is non-empty. Without a
     * token, a cancelable dialog offers to open LoginActivity or to keep browsing, and the wrapped
     * action does not run.
     */
    public View.OnClickListener clickFilter(View.OnClickListener onClickListener){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(null != v.getTag() && v.getTag() instanceof JSONObject && ((JSONObject) v.getTag()).optString("url").contains("special/apply_post/index.htm")){
                    onClickListener.onClick(v);
                    return;
                }
                User user = SharedPreferencesUtils.getSPUser();
                // The user is read at click time rather than when the listener is built, so a
                // login made on another screen takes effect without rebuilding any rows.
                loggedIn = user != null && !TextUtils.isEmpty(user.getToken());
                if (loggedIn) {
                    onClickListener.onClick(v);
                } else {
                    BaseCommonDialog dialog = new BaseCommonDialog(getActivity());
                    dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
                    dialog.setMessage(getResources().getString(R.string.text_not_member));
                    dialog.setPositiveButton(getResources().getString(R.string.text_go_login),
                            (dialog1, which) -> {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                dialog1.dismiss();
                            });
                    dialog.setNegativeButton(getResources().getString(R.string.text_continue_browsing),
                            (dialog12, which) -> dialog12.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context != null) {
            this.context = context;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getContext() != null) {
            this.context = getContext();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getContext() != null) {
            this.context = getContext();
            // Loading starts here and not in onCreate because loadHomeData uses noNetView and
            // refreshLayout. The fragment lifecycle calls onViewCreated, and so initView, before
            // this method.
            loadHomeData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Finds the views, then wires the adapter, the pull-to-refresh header, the scroll listener and
     * the search bar actions. When the fragment has no activity, it calls onCreate(null), which
     * copies the context again if one is available, and returns without wiring anything.
     */
    public void initView(View view){
        if (getActivity() == null){
            onCreate(null);
            return;
        }

        // For example, a 1920-pixel-high screen gives a scrollRange of 640.
        scrollRange = ScreenUtil.getSceneHeight()/3;

        searchBar = (LinearLayout) view.findViewById(R.id.ll_home_search);
        noNetView = (ImageView) view.findViewById(R.id.iv_no_net);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.rl);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);

        // Acts only while the image is visible, which a failed load with no rows causes. It then
        // checks for an app update and asks the refresh layout to refresh; the layout's
        // back-refresh callback is set to refresh() further down.
        noNetView.setOnClickListener(v -> {
            if (noNetView.isShown()) {
                DialogUpdate.getUpdateManager().checkAppUpdate(getActivity());
                refreshLayout.refresh();
            }
        });


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Rows are the JSONObjects in items. onCreateViewHolder switches on the view type to pick
        // a layout and attach the listeners and loops that live with the holder. onBindViewHolder
        // switches on the same type to fill the holder from the row.
        recyclerView.setAdapter(adapter = new AdapterRc() {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public int getItemViewType(int position) {
                JSONObject data = items.get(position);
                if (data == null) {
                    return 0;
                }
                // A null row or a row without "itemTypeId" gives type 0, which falls to the
                // default placeholder layout.
                return data.optInt("itemTypeId");
            }

            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                SimpleHolder viewHolderRc;
                LayoutInflater inflater = getLayoutInflater();
                switch (i) {
                    // Type 1 uses the placeholder layout on a black background. getItemTypeId has
                    // no case that returns 1.
                    case 1:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_no, viewGroup, false));
                        viewHolderRc.itemView.setBackgroundColor(Color.BLACK);
                        break;
                    case 2:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_ad, viewGroup, false));
                        List<View> pageViews = new ArrayList<>();
                        // The page list is stored as the item view's plain tag, and the pager
                        // adapter below closes over this same list. Binding later clears and
                        // refills it through that tag.
                        viewHolderRc.itemView.setTag(pageViews);
                        ViewPager viewPager = (ViewPager) viewHolderRc.find(R.id.vp_ad);
                        LinearLayout indicatorView = (LinearLayout) viewHolderRc.find(R.id.ll_indicator);
                        // Pager height keeps a 750:411 ratio to the screen width. For example,
                        // 1080 wide gives 1080 * 411 / 750 = 591 pixels.
                        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.getSceneWidth(), ScreenUtil.getSceneWidth() * 411 / 750));
                        viewPager.setAdapter(new PagerAdapter() {
                            @Override
                            public int getCount() {
                                // With any pages the count is Integer.MAX_VALUE, so the pager can
                                // keep moving forward. The auto-play loop only ever adds one to
                                // the current item.
                                return pageViews.size() > 0 ? Integer.MAX_VALUE : 0;
                            }

                            @Override
                            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                            }

                            @NonNull
                            @Override
                            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                                // The position wraps onto the real pages. For example, position 7
                                // with 3 pages shows page 1.
                                View view = pageViews.get(position % pageViews.size());
                                // destroyItem never detaches a page, so a page asked for again may
                                // still have a parent. A view can have only one parent, so it is
                                // removed from the container before it is added again.
                                if (view.getParent() != null) {
                                    container.removeView(view);
                                }
                                container.addView(view, 0);
                                return view;
                            }

                            @Override
                            public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
                                return arg0 == arg1;
                            }
                        });
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // Highlights the indicator for the wrapped page. For example, page
                                // 7 with 3 indicators selects index 1. With no indicators the loop
                                // body never runs, so the modulo by zero is never evaluated.
                                int count = indicatorView.getChildCount();
                                for (int j = 0; j < count; j++) {
                                    indicatorView.getChildAt(j).setBackgroundResource((j == i % count) ? R.drawable.indicator_select_home : R.drawable.indicator_unselect_home);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                        autoPlaying = true;
                        // Captures the generation at creation time. A later onDestroyView raises
                        // viewGeneration, which ends this holder's loop even if autoPlaying is set
                        // true again by a new holder.
                        int bannerGeneration = viewGeneration;
                        //自动轮播
                        new Thread(() -> {
                            // Each banner holder starts its own loop. Every 3 seconds it posts a
                            // one-step smooth advance, and it ends once autoPlaying is cleared or
                            // the generation differs from the captured one.
                            while (autoPlaying && bannerGeneration == viewGeneration) {
                                try {
                                    // An interrupt is only logged. The loop carries on and still
                                    // posts the next step.
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // post runs the page change on the UI thread, because views may
                                // not be changed from this background thread.
                                viewPager.post(() -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true));
                            }
                        }).start();
                        break;
                    case 3:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_wine_classify, viewGroup, false));
                        break;
                    case 4:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_information, viewGroup, false));
                        ViewFlipper viewFlipper = (ViewFlipper) viewHolderRc.find(R.id.vf_today_headlines);
                        // Headlines slide in and out with push-up animations. Flipping itself
                        // starts in onBindViewHolder once the headline views are added.
                        viewFlipper.setInAnimation(getActivity(), R.anim.push_up_in);
                        viewFlipper.setOutAnimation(getActivity(), R.anim.push_up_out);
                        viewFlipper.setOnClickListener(clickFilter(v -> {
                            if(viewFlipper.getCurrentView() == null){
                                return;
                            }
                            // onBindViewHolder tags each flipped view with its headline's "type".
                            // The shown one is passed to TodayHeadlinesActivity, with an empty
                            // string when the view has no tag.
                            String typeTag = (String) viewFlipper.getCurrentView().getTag();
                            Intent intent = new Intent(getActivity(), TodayHeadlinesActivity.class);
                            intent.putExtra("type",null == typeTag ? "" : typeTag);
                            startActivity(intent);
                        }));
                        break;
                    case 5:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_poster_ad, viewGroup, false));
                        // The poster strip height keeps a 746:202 ratio to the screen width. For
                        // example, 1080 gives 218160 / 746 = 292 pixels.
                        viewHolderRc.find(R.id.ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getSceneWidth(), ScreenUtil.getSceneWidth() * 202 / 746));
                        break;
                    case 6:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_hot_line, viewGroup, false));
                        viewHolderRc.find(R.id.root).setOnClickListener(v -> {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // Dials the hotline number from resources. resolveActivity guards
                            // startActivity, so on a device with no dialer the tap does nothing.
                            Uri data = Uri.parse("tel:" + getString(R.string.hotline_num));
                            intent.setData(data);
                            if (intent.resolveActivity(F.getApplication().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        });
                        break;
                    case 7:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_palm_spike, viewGroup, false));
                        viewHolderRc.find(R.id.tv_more).setOnClickListener(clickFilter(v -> {
                            startActivity(new Intent(getActivity(), SecKillActivity.class));
                        }));
                        SimpleHolder spikeHolder = viewHolderRc;
                        autoPlaying = true;
                        // Same generation capture as the banner loop, so this clock loop also ends
                        // when the view is destroyed.
                        int clockGeneration = viewGeneration;
                        //时间
                        new Thread(() -> {
                            // Each seckill holder starts a loop that, once a second, posts a
                            // redraw of hours, minutes and seconds from the "time" of the row
                            // tagged on its item view. The countdown timer changes that value;
                            // this loop only displays it.
                            while (autoPlaying && clockGeneration == viewGeneration) {
                                spikeHolder.itemView.post(() -> {
                                    //每秒刷新时分秒
                                    JSONObject jsonData = (JSONObject) spikeHolder.itemView.getTag();
                                    // Until onBindViewHolder has tagged the view, an empty object
                                    // gives time 0 and shows 00 00 00.
                                    if(null == jsonData){
                                        jsonData = new JSONObject();
                                    }
                                    //先拿到剩余的时间毫秒值
                                    Long time = jsonData.optLong("time", 0L);
                                    //转时分秒
                                    long h = (time / 1000 / 60 / 60);
                                    // For example, 3,725,000 ms is 3725 s, so h = 1, m = 62 % 60 =
                                    // 2 and s = 5, shown as 01, 02 and 05. Hours do not wrap, so
                                    // 90,000,000 ms shows 25.
                                    long m = (time / 1000 / 60 % 60);
                                    long s = (time / 1000 % 60 % 60);
                                    ((TextView) spikeHolder.find(R.id.tv_h)).setText(String.format(Locale.CHINA,"%02d", h));
                                    ((TextView) spikeHolder.find(R.id.tv_m)).setText(String.format(Locale.CHINA,"%02d", m));
                                    ((TextView) spikeHolder.find(R.id.tv_s)).setText(String.format(Locale.CHINA,"%02d", s));
                                });
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    case 8:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_activity_ad, viewGroup, false));
                        View linearLayout = viewHolderRc.find(R.id.ll);
                        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                        // The height is 150/710 of the screen width. For example, 1080 gives
                        // 162000 / 710 = 228 pixels.
                        layoutParams.height = ScreenUtil.getSceneWidth() * 150 / 710;
                        viewHolderRc.find(R.id.ll).setLayoutParams(layoutParams);
                        break;
                    case 9:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_special_area, viewGroup, false));
                        ViewGroup.LayoutParams llLayoutParams = viewHolderRc.find(R.id.ll).getLayoutParams();
                        // The outer block is 327/750 of the screen width, so 1080 gives 470. The
                        // image below it is 232/710, which gives 352.
                        llLayoutParams.height = ScreenUtil.getSceneWidth() * 327 / 750;
                        viewHolderRc.find(R.id.ll).setLayoutParams(llLayoutParams);
                        ViewGroup.LayoutParams ivLayoutParams = viewHolderRc.find(R.id.iv).getLayoutParams();
                        ivLayoutParams.height = ScreenUtil.getSceneWidth() * 232 / 710;
                        viewHolderRc.find(R.id.iv).setLayoutParams(ivLayoutParams);
                        break;
                    case 10:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_choice_channel, viewGroup, false));
                        ViewGroup.LayoutParams channelLayoutParams = viewHolderRc.find(R.id.ll).getLayoutParams();
                        // The channel block is 380/750 of the screen width, so 1080 gives 547. Its
                        // banner image is 150/710, which gives 228.
                        channelLayoutParams.height = ScreenUtil.getSceneWidth() * 380 / 750;
                        viewHolderRc.find(R.id.ll).setLayoutParams(channelLayoutParams);
                        ViewGroup.LayoutParams layoutParams1 = viewHolderRc.find(R.id.iv).getLayoutParams();
                        layoutParams1.height = ScreenUtil.getSceneWidth() * 150 / 710;
                        viewHolderRc.find(R.id.iv).setLayoutParams(layoutParams1);
                        break;
                    case 11:
                    case 12:
                    case 13:
                        // Types 11, 12 and 13 share one layout, and onBindViewHolder picks the
                        // logo. The header is 180/1496 of the width (129 at 1080), the grid
                        // 380/750 (547) and the image 150/710 (228).
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_white_pub, viewGroup, false));
                        ViewGroup.LayoutParams ll = viewHolderRc.find(R.id.ll).getLayoutParams();
                        ll.height = ScreenUtil.getSceneWidth() * 180 / 1496;
                        viewHolderRc.find(R.id.ll).setLayoutParams(ll);
                        ViewGroup.LayoutParams ll1 = viewHolderRc.find(R.id.ll_1).getLayoutParams();
                        ll1.height = ScreenUtil.getSceneWidth() * 380 / 750;
                        viewHolderRc.find(R.id.ll_1).setLayoutParams(ll1);
                        ViewGroup.LayoutParams iv = viewHolderRc.find(R.id.iv).getLayoutParams();
                        iv.height = ScreenUtil.getSceneWidth() * 150 / 710;
                        viewHolderRc.find(R.id.iv).setLayoutParams(iv);
                        break;
                    case 14:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_theme_street, viewGroup, false));
                        break;
                    case 15:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_today_important, viewGroup, false));
                        break;
                    case 16:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_today_important_in, viewGroup, false));
                        // Each half opens the goods object tagged on it. A goods object with a
                        // "price" key goes to the goods detail screen; any other goes to
                        // openGoodsDescribe. An untagged half does nothing.
                        viewHolderRc.find(R.id.ll_left).setOnClickListener(v -> {
                            JSONObject goods = (JSONObject) v.getTag();
                            if (null != goods) {
                                if (goods.has("price")) {
                                    //跳转常规商品介绍页面
                                    UrlJudge.showGoodsDetailActivity(getActivity(), goods.optString("pid"));
                                } else {
                                    //跳转免费领介绍页面
                                    openGoodsDescribe(goods.optString("pid"));
                                }
                            }
                        });
                        viewHolderRc.find(R.id.ll_right).setOnClickListener(v -> {
                            JSONObject goods = (JSONObject) v.getTag();
                            if (null != goods) {
                                if (goods.has("price")) {
                                    //跳转常规商品介绍页面
                                    UrlJudge.showGoodsDetailActivity(getActivity(), goods.optString("pid"));
                                } else {
                                    //跳转免费领介绍页面
                                    openGoodsDescribe(goods.optString("pid"));
                                }
                            }
                        });
                        // Cart icons open the quantity dialog for their tagged goods. When the row
                        // has no right goods, onBindViewHolder sets the right icon's tag to null,
                        // so a tap on it is ignored.
                        viewHolderRc.find(R.id.img_shopping_home_item).setOnClickListener(v -> {
                            JSONObject goods = (JSONObject) v.getTag();
                            if (null != goods) {
                                showAddToCartDialog(goods);
                            }
                        });
                        viewHolderRc.find(R.id.img_shopping_home_item_1).setOnClickListener(v -> {
                            JSONObject goods = (JSONObject) v.getTag();
                            if (null != goods) {
                                showAddToCartDialog(goods);
                            }
                        });
                        break;
                    case 17:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_hot_sale, viewGroup, false));
                        break;
                    case 18:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_no_more, viewGroup, false));
                        break;
                    case 20:
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_img, viewGroup, false));
                        // The root of item_img is itself the ImageView. It is sized to the full
                        // screen width with a 750:277 ratio, so 1080 gives 398 pixels high.
                        ImageView imageView = (ImageView) viewHolderRc.itemView;
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.width = ScreenUtil.getSceneWidth();
                        lp.height = lp.width * 277 / 750;
                        imageView.setLayoutParams(lp);
                        imageView.setOnClickListener(clickFilter(v -> {
                            // Reads the advertisement that onBindViewHolder stored.
                            // onBindViewHolder clears it to null when the block has no first item,
                            // so a tap then does nothing.
                            JSONObject item = (JSONObject) imageView.getTag(objectTagKey);
                            if(null == item){
                                return;
                            }
                            UrlJudge.skip(getActivity(), item.optString("url"));
                        }));
                        break;
                    default:
                        // Every unlisted type, including 0, gets the placeholder layout, and
                        // onBindViewHolder leaves it empty.
                        viewHolderRc = new SimpleHolder(inflater.inflate(R.layout.item_no, viewGroup, false));
                        break;
                }
                return viewHolderRc;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int i) {
                if(i > items.size()){
                    return;
                }

                JSONObject data = items.get(i);
                switch (holder.getItemViewType()) {
                    case 2://条幅
                        // A holder is filled once per JSONObject. The object last bound is kept
                        // on the holder's item view, so a later bind of the same object to the
                        // same holder returns at once. Any other object is filled again.
                        if(holder.itemView.getTag(objectTagKey) == data){
                            return;
                        }
                        holder.itemView.setTag(objectTagKey, data);

                        // Each list entry becomes one full-size page and one indicator dot, and
                        // the first dot starts selected. A missing list gives no pages, so the
                        // pager count stays 0.
                        JSONArray list = data.optJSONArray("list");
                        int count = list == null ? 0 : list.length();

                        //设置指示器
                        LinearLayout indicatorView = (LinearLayout) holder.find(R.id.ll_indicator);
                        indicatorView.removeAllViews();
                        //更新ViewPager
                        List<View> pageViews = (List<View>) holder.itemView.getTag();
                        if(null == pageViews){
                            pageViews = new ArrayList<>();
                        }

                        // The list is cleared in place because the pager adapter holds this same
                        // list. Storing it as the tag again keeps the two the same.
                        pageViews.clear();
                        holder.itemView.setTag(pageViews);
                        for (int j = 0; j < count; j++) {
                            JSONObject item = list.optJSONObject(j);
                            //添加页面
                            ImageView page = new ImageView(getActivity());
                            page.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            page.setScaleType(ImageView.ScaleType.FIT_XY);
                            page.setTag(objectTagKey, item);
                            page.setTag(idTagKey, j);

                            page.setOnClickListener(clickFilter(v -> {
                                JSONObject pageItem = (JSONObject) page.getTag(objectTagKey);
                                // An entry without a "url" ignores taps. Otherwise the tap is
                                // counted under that url before navigating to it.
                                String url = pageItem.optString("url");//获取图片点击对象
                                if (TextUtils.isEmpty(url)) {
                                    return;
                                }
                             UMengAnalytics.UMengCountEventVisiteBrandSize(getActivity(),url);
                             UrlJudge.skip(getActivity(), url);
                            }));

                            pageViews.add(page);
                            ImageUtil.showImg(HomeFragment.this, page, item.optString("img"), R.drawable.loading_bg_default, R.drawable.loading_bg_default);//加载图片

                            //添加指示器
                            ImageView indicator = new ImageView(getActivity());
                            // Dots are 5 dp square with 5 dp margins on each side, so each dot
                            // takes 15 dp of width.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
                            lp.setMargins(ScreenUtil.dip2px(5), 0, ScreenUtil.dip2px(5), 0);
                            indicator.setLayoutParams(lp);
                            indicator.setBackgroundResource((j == 0) ? R.drawable.indicator_select_home : R.drawable.indicator_unselect_home);
                            indicatorView.addView(indicator);
                        }



                        ViewPager viewPager = (ViewPager) holder.find(R.id.vp_ad);
                        // Refreshing the pager makes it read the count again. That count goes from
                        // 0 to Integer.MAX_VALUE once pages exist.
                        if (viewPager != null && viewPager.getAdapter() != null) {
                            //刷新
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                        break;
                    case 3://标签
                        // The first bind of a row sets "rvBind" on the row object and fills the
                        // views. Every later bind of that same row object returns here and leaves
                        // the holder's content as it is. loadHomeData builds rows from freshly
                        // parsed blocks, so each full load fills them again.
                        if(data.optBoolean("rvBind", false)){
                            return;
                        }
                        new JsonHelp(data).put("rvBind", true);

                        int rootWidth = ScreenUtil.getSceneWidth();
                        GridLayout gridLayout = (GridLayout) holder.find(R.id.gl_wine_classify);
                        JSONArray jsonArray = data.optJSONArray("list");
                        int size = jsonArray == null ? 0 : jsonArray.length();
                        gridLayout.removeAllViews();
                        for (int j = 0; j < size; j++) {
                            JSONObject item = jsonArray.optJSONObject(j);
                            View view = getActivity().getLayoutInflater().inflate(R.layout.item_wine_classify_in, gridLayout, false);
                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            // Each cell is a square a quarter of the screen width wide, so a 1080
                            // screen gives 270-pixel cells, four per grid row.
                            lp.width = lp.height = rootWidth / 4;
                            view.setLayoutParams(lp);
                            ImageUtil.showImg(HomeFragment.this, (ImageView) view.findViewById(R.id.iv), item.optString("img"));
                            gridLayout.addView(view);
                            //设置点击跳转
                            view.setTag(item);
                            view.setOnClickListener(clickFilter(v -> {
                                JSONObject tag = (JSONObject) v.getTag();
                                // Navigates to the tapped category's "url", then counts a category
                                // visit under its "title".
                                UrlJudge.skip(getActivity(), tag.optString("url"));
                                UMengAnalytics.UMengCountEventVisiteCategory(getActivity(),tag.optString("title"));
                            }));
                        }
                        break;
                    case 4://滚动新闻
                        if(data.optBoolean("rvBind", false)){
                            return;
                        }
                        new JsonHelp(data).put("rvBind", true);

                        JSONArray infoList = data.optJSONArray("list");
                        count = infoList == null ? 0 : infoList.length();
                        ViewFlipper viewFlipper = (ViewFlipper) holder.find(R.id.vf_today_headlines);
                        viewFlipper.removeAllViews();
                        for (int j = 0; j < count; j++) {
                            JSONObject item = infoList.optJSONObject(j);
                            View view3 = getLayoutInflater().inflate(R.layout.item_today_headline_viewflipper, viewFlipper, false);
                            TextView tvHeadlineItem = (TextView) view3.findViewById(R.id.tv_content_headline_item);
                            String content = item.optString("type") + "：" + item.optString("title");
                            // The flipper's click listener reads this tag to pick the headline
                            // type it passes on.
                            view3.setTag(item.optString("type"));
                            if (!TextUtils.isEmpty(content)) {//如果该新闻的标题文字内容不为空
                                tvHeadlineItem.setText(content);
                            }
                            viewFlipper.addView(view3);

                        }
                        // Flipping starts only after all headlines are added. With an empty list
                        // the flipper has no children to show.
                        viewFlipper.startFlipping();
                        break;
                    case 5://海报广告
                        if(data.optBoolean("rvBind", false)){
                            return;
                        }
                        new JsonHelp(data).put("rvBind", true);

                        JSONArray posterAdArray = data.optJSONArray("list");
                        int adCount = posterAdArray == null ? 0 : posterAdArray.length();
                        // At most three posters are shown. They fill children 0, 2 and 4 of the
                        // strip, and the children between them are left alone.
                        adCount = adCount > 3 ? 3 : adCount;
                        LinearLayout root = (LinearLayout) holder.find(R.id.ll);
                        for (int j = 0; j < adCount; j++) {
                            JSONObject item = posterAdArray.optJSONObject(j);
                            ImageView imageView = (ImageView) root.getChildAt(j * 2);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImageUtil.showImg(HomeFragment.this, imageView, item.optString("img"), R.drawable.loading_bg_default, R.drawable.loading_bg_default);
                            imageView.setTag(objectTagKey, item);
                            imageView.setTag(idTagKey, j);
                            imageView.setOnClickListener(clickFilter(v -> {
                                JSONObject item1 = ( JSONObject) imageView.getTag(objectTagKey);
                                UrlJudge.skip(getActivity(), item1.optString("url"));
                                UMengAnalytics.UMengCountEventVisiteCategory(getActivity(),item1.optString("title"));
                            }));
                        }
                        break;
                    case 7://商品列表：秒杀
                        if(data.optBoolean("rvBind", false)){
                            return;
                        }
                        new JsonHelp(data).put("rvBind", true);

                        ((TextView) holder.find(R.id.tv_title)).setText(data.optString("title"));//横向列表标题
                        ((TextView) holder.find(R.id.tv)).setText(data.optInt("state") == 0 ? "距开始" : "距结束");
                        //设置数据
                        holder.itemView.setTag(data);
                        //内容
                        JSONArray palmSpikeArray = data.optJSONArray("list");
                        // The clock loop reads this row back from the item view's tag, set just
                        // above. That tag must be this same row object, because the countdown
                        // updates "time" on it.
                        count = palmSpikeArray == null ? 0 : palmSpikeArray.length();
                        LinearLayout llPalmSpike = (LinearLayout) holder.find(R.id.ll);
                        llPalmSpike.removeAllViews();
                        // Each seckill item is a square two sevenths of the screen width wide. For
                        // example, 2160 / 7 gives 308 pixels on a 1080 screen.
                        int width = 2 * ScreenUtil.getSceneWidth() / 7;
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                        for (int j = 0; j < count; j++) {
                            JSONObject item = palmSpikeArray.optJSONObject(j);
                            View view = getActivity().getLayoutInflater().inflate(R.layout.item_palm_spike_in, llPalmSpike, false);
                            llPalmSpike.addView(view, lp);
                            // The picture comes from the item's "url" key, not "img" as in the
                            // other blocks. Both prices use "¥%.2f", and the original price is
                            // struck through.
                            ImageUtil.showImg(HomeFragment.this, (ImageView) view.findViewById(R.id.iv_img),item.optString("url"));
                            ((TextView) view.findViewById(R.id.tv_spikeprice)).setText(String.format(Locale.CHINA,"¥%.2f", item.optDouble("spikeprice")));

                            ((TextView) view.findViewById(R.id.tv_tgprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            ((TextView) view.findViewById(R.id.tv_tgprice)).setText(String.format(Locale.CHINA,"¥%.2f ",item.optDouble("tgprice")));

                            // A tap opens the seckill screen with this item's "pid" as an extra.
                            view.setTag(item);
                            view.setOnClickListener(clickFilter(v -> {
                                JSONObject tag = (JSONObject) v.getTag();
                                Intent intent = new Intent(getActivity(), SecKillActivity.class);
                                intent.putExtra("pid", tag.optString("pid"));
                                startActivity(intent);
                            }));
                        }
                        break;
                    case 8://活动广告
                        if(data.optBoolean("rvBind", false)){
                            return;
                        }
                        new JsonHelp(data).put("rvBind", true);

                        JSONArray activityAdList = data.optJSONArray("list");
                        activityAdList = activityAdList == null ? new JSONArray() : activityAdList;
                        LinearLayout activityRoot = (LinearLayout) holder.find(R.id.ll);
                        count = activityRoot.getChildCount();
                        // Fills only as many fixed image slots as both the layout and the list
                        // allow. For example, 3 children and 5 ads fills 3 slots.
                        count = count > activityAdList.length() ? activityAdList.length() : count;
                        for (int j = 0; j < count; j++) {
                            JSONObject item = activityAdList.optJSONObject(j);
                            ImageView imageView = (ImageView) activityRoot.getChildAt(j);
                            ImageUtil.showImg(HomeFragment.this, imageView, item.optString("img"), R.drawable.loading_bg_default, R.drawable.loading_bg_default);
                            imageView.setTag(objectTagKey, item);
                            imageView.setTag(idTagKey, j);
                            imageView.setOnClickListener(clickFilter(v -> {
                                JSONObject item1 = (JSONObject) imageView.getTag(objectTagKey);
                                UrlJudge.skip(getActivity(), item1.optString("url"));
                            }));
                        }
                        break;
                    case 9://商品列表：专区
                        if(data.optBoolean("rvBind", false)){
                            return;
                        }
                        new JsonHelp(data).put("rvBind", true);

                        JSONArray specialList = data.optJSONArray("list");
                        specialList = specialList == null ? new JSONArray() : specialList;
                        int[] specialIds = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv};
                        // The four slots are filled in the fixed order given in specialIds. A list
                        // of 2 fills iv_1 and iv_2 and leaves the other two as they were.
                        count = specialList.length() < specialIds.length ? specialList.length() : specialIds.length;
                        for (int j = 0; j < count; j++) {
                            JSONObject item = specialList.optJSONObject(j);
                            ImageView imageView = (ImageView) holder.find(specialIds[j]);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImageUtil.showImg(HomeFragment.this, imageView, item.optString("img"), R.drawable.loading_bg_default, R.drawable.loading_bg_default);
                            imageView.setTag(objectTagKey, item);
                            imageView.setTag(idTagKey, j);
                            imageView.setOnClickListener(clickFilter(v -> {
                                JSONObject item1 = (JSONObject) imageView.getTag(objectTagKey);
                                UrlJudge.skip(getActivity(), item1.optString("url"));
                            }));
                        }
                        break;
                    case 10://商品列表：选品频道
                        if(data.optBoolean("rvBind", false)){
                            return;
                        }
                        new JsonHelp(data).put("rvBind", true);

                        JSONArray channelList = data.optJSONArray("list");
                        channelList = channelList == null ? new JSONArray() : channelList;
                        int[] ids = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv};
                        // Same scheme with five slots. For example, a list of 3 fills iv_1 to iv_3
                        // and leaves iv_4 and iv unchanged.
                        count = channelList.length() < ids.length ? channelList.length() : ids.length;
                        for (int j = 0; j < count; j++) {
                            JSONObject item = channelList.optJSONObject(j);
                            ImageView imageView = (ImageView) holder.find(ids[j]);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImageUtil.showImg(HomeFragment.this, imageView, item.optString("img"), R.drawable.loading_bg_default, R.drawable.loading_bg_default);
                            imageView.setTag(objectTagKey, item);
                            imageView.setTag(idTagKey, j);

                            imageView.setOnClickListener(clickFilter(v -> {
                                JSONObject item1 = (JSONObject) imageView.getTag(objectTagKey);
                                UrlJudge.skip(getActivity(), item1.optString("url"));
                            }));
                        }
                        break;
                    case 11://品牌推荐：白酒
                    case 12://品牌推荐：啤酒、 红酒、双支产品
                    case 13://品牌推荐：黄酒、保健
                        // The three brand blocks differ only in their logo drawable. They have no
                        // "rvBind" check, so every bind fills them again.
                        switch (holder.getItemViewType()) {
                            case 11://白酒
                                ((ImageView) holder.find(R.id.logo)).setImageResource(R.drawable.icon_white_pub);
                                break;
                            case 12://啤酒
                                ((ImageView) holder.find(R.id.logo)).setImageResource(R.drawable.icon_red_pub);
                                break;
                            case 13://黄酒
                                ((ImageView) holder.find(R.id.logo)).setImageResource(R.drawable.icon_huang_bao_yuang_beer);
                                break;
                            default://默认白酒
                                ((ImageView) holder.find(R.id.logo)).setImageResource(R.drawable.icon_white_pub);
                                break;
                        }
                        ((TextView) holder.find(R.id.tv_title)).setText(data.optString("title"));
                        //保存特殊信息
                        new JsonHelp(data).put("iv_id0", R.id.iv_0)
                                .put("iv_id1", R.id.iv_1)
                                .put("iv_id2", R.id.iv_2)
                                .put("iv_id3", R.id.iv_3)
                                .put("iv_id4", R.id.iv);

                        JSONArray jiuList = data.optJSONArray("list");
                        jiuList = jiuList == null ? new JSONArray() : jiuList;
                        LinearLayout btn1 = (LinearLayout) holder.find(R.id.ll);
                        // The first four list entries go into the strip's children, and entries
                        // from index 4 go to the ids stored above under "iv_id" plus (j - 4). For
                        // example, with a 4-child strip and a list of 6, j = 4 uses iv_0 and j = 5
                        // uses iv_1.
                        count = btn1.getChildCount() + 5;

                        count = count > jiuList.length() ? jiuList.length() : count;
                        for (int j = 0; j < count; j++) {
                            JSONObject item = jiuList.optJSONObject(j);
                            ImageView imageView;
                            if (j < 4) {
                                imageView = (ImageView) btn1.getChildAt(j);
                            } else {
                                imageView = (ImageView) holder.find(data.optInt("iv_id" + (j - 4)));
                            }
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImageUtil.showImg(HomeFragment.this, imageView, item.optString("img"), R.drawable.loading_bg_default, R.drawable.loading_bg_default);
                            imageView.setTag(objectTagKey, item);
                            imageView.setTag(idTagKey, j);
                            imageView.setOnClickListener(clickFilter(v -> {
                                JSONObject item1 = (JSONObject) imageView.getTag(objectTagKey);
                                UrlJudge.skip(getActivity(), item1.optString("url"));
                            }));
                        }
                        break;
                    case 14://商品列表：主题街
                        if(data.optBoolean("rvBind", false)){
                            return;
                        }
                        new JsonHelp(data).put("rvBind", true);

                        JSONArray imageArray = data.optJSONArray("list");
                        count = imageArray == null ? 0 : imageArray.length();
                        GridLayout gridLayout1 = (GridLayout) holder.find(R.id.gl);
                        gridLayout1.removeAllViews();
                        rootWidth = ScreenUtil.getSceneWidth();
                        int itemWidth1 = rootWidth / 3;
                        //画背景图片
                        int length = (int) Math.ceil(count / 3.0);
                        // There is one grid row per three items, rounded up. For example, 7 items
                        // on a 1080 screen give length 3 and a 1080 x 1080 bitmap. The height is
                        // kept at 1 or more because an empty list would otherwise ask for a
                        // zero-height bitmap.
                        Bitmap b = Bitmap.createBitmap(rootWidth, Math.max(1, rootWidth * length / 3), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(b);
                        // Fills the bitmap white. RGB_565 has no alpha channel, so the background
                        // is opaque.
                        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
                        //画分割线
                        Paint paint = new Paint();
                        paint.setColor(Color.rgb(0xEB,0xEB,0xEB));
                        paint.setStrokeWidth(ScreenUtil.dip2px(0.5f));
                        //纵向两线
                        canvas.drawLine(itemWidth1, 40, itemWidth1, rootWidth * length / 3 - 40, paint);
                        canvas.drawLine(rootWidth * 2 / 3, 40, rootWidth * 2 / 3, rootWidth * length / 3 - 40, paint);
                        //横向length-1线
                        for (int j = 1; j < length; j++) {
                            // One horizontal divider sits between each pair of grid rows, inset 40
                            // px from the sides. For example, 3 rows on 1080 give lines at 360 and
                            // 720.
                            canvas.drawLine(40, rootWidth * length / 3 * j / length, rootWidth - 40, rootWidth * length / 3 * j / length, paint);
                        }
                        // The drawn dividers become the grid's background, so the square cells
                        // added below sit inside the drawn boxes.
                        gridLayout1.setBackgroundDrawable(new BitmapDrawable(getResources(), b));

                        for (int j = 0; j < count; j++) {
                            JSONObject item = imageArray.optJSONObject(j);
                            ImageView view = (ImageView) getLayoutInflater(null).inflate(R.layout.item_theme_street_in, gridLayout1, false);
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // Each cell is a square a third of the screen width wide, matching the
                            // divider spacing above.
                            layoutParams.width = layoutParams.height = itemWidth1;
                            gridLayout1.addView(view, layoutParams);
                            ImageUtil.showImg(HomeFragment.this, view, item.optString("img"));
                            view.setTag(objectTagKey, item);
                            view.setTag(idTagKey, j);
                            //主题街点击事件
                            view.setOnClickListener(clickFilter(v -> {
                                JSONObject item1 = (JSONObject) v.getTag(objectTagKey);
                                UrlJudge.skip(getActivity(), item1.optString("url"));
                            }));

                        }
                        break;
                    // Title rows built in loadHomeData carry a drawable id in "icon" and the block
                    // title in "title". They are set on every bind.
                    case 15://商品列表：今日重点
                        ((ImageView) holder.find(R.id.logo)).setImageResource(data.optInt("icon"));
                        ((TextView) holder.find(R.id.tv_title)).setText(data.optString("title"));
                        break;
                    case 16://商品列表：商品项
                        // Each goods row holds "left" and "right" goods objects. "right" is null
                        // for the last row of an odd-length list.
                        JSONObject leftGoods = data.optJSONObject("left");
                        JSONObject rightGoods = data.optJSONObject("right");
                        //需要判断是否显示价格为回显问题处理
                        holder.find(R.id.rl1).setVisibility(leftGoods.has("tgprice") ? View.VISIBLE : View.GONE);
                        // Both left price blocks are shown only when the left goods have a
                        // "tgprice" key.
                        holder.find(R.id.rl2).setVisibility(leftGoods.has("tgprice") ? View.VISIBLE : View.GONE);

                        ImageView imageViewLeft = (ImageView) holder.find(R.id.iv_img);
                        TagTextView tvTitleLeft = (TagTextView) holder.find(R.id.tv_title);
                        TextView tvPriceGroupLeft = (TextView) holder.find(R.id.tv_price_group);
                        TextView tvProfitsHomeItemLeft = (TextView) holder.find(R.id.tv_profits_home_item);


                        //加载图片
                        ImageUtil.showImg(HomeFragment.this, imageViewLeft, leftGoods.optString("url"));
                        String tags = "";
                        // A missing "isSelf" counts as true and selects the first tag text. The
                        // loan tag is added only when "allowLoan" equals the string "1", and is
                        // empty otherwise.
                        if(leftGoods.optBoolean("isSelf",true)){
                            tags = "自营";
                        }else{
                            tags = "店铺";
                        }
                        tvTitleLeft.setDoubleTagAndContent(
                                leftGoods.optString("allowLoan").equals("1")?"可贷款":"",tags,
                                leftGoods.optString("name"));

                        // For example, a tgprice of 12.5 with unit u shows "12.50/u". The right
                        // side below uses "price" and "price_unit" instead.
                        String tip7 = String.format(Locale.CHINA, "%.2f/%s",
                                leftGoods.optDouble("tgprice"),leftGoods.optString("tgprice_unit"));
                        tvPriceGroupLeft.setText(tip7);

                        // The profit line uses "profit_price" and "price_unit" with two decimals.
                        String priceTip = String.format(Locale.CHINA, "利润:¥%.2f/%s",
                                leftGoods.optDouble("profit_price"),leftGoods.optString("price_unit"));
                        tvProfitsHomeItemLeft.setText(priceTip);

                        holder.find(R.id.ll_left).setTag(leftGoods);
                        // INVISIBLE rather than GONE keeps the right half's space in the layout
                        // when a row has only left goods.
                        holder.find(R.id.ll_right).setVisibility(rightGoods == null ? View.INVISIBLE : View.VISIBLE);//有可能没有右边
                        holder.find(R.id.img_shopping_home_item).setTag(leftGoods);
                        holder.find(R.id.img_shopping_home_item_1).setTag(rightGoods);



                        if (rightGoods != null) {
                            // The right marker views show only when the right goods have a "price"
                            // key.
                            holder.find(R.id.v1).setVisibility(rightGoods.has("price") ? View.VISIBLE : View.GONE);//如果有price属性，说明是收费的产品
                            holder.find(R.id.v2).setVisibility(rightGoods.has("price") ? View.VISIBLE : View.GONE);

                            ImageView imageViewRight = (ImageView) holder.find(R.id.iv_img_1);
                            TagTextView tvTitleRight = (TagTextView) holder.find(R.id.tv_title_1);
                            TextView tvPriceGroupRight = (TextView) holder.find(R.id.tv_price_group_1);

                            //加载图片
                            ImageUtil.showImg(HomeFragment.this, imageViewRight, rightGoods.optString("url"));

                            String tagsRight = "";
                            if(rightGoods.optBoolean("isSelf",true)){
                                tagsRight = "自营";
                            }else{
                                tagsRight = "店铺";
                            }
                            String titleRight = rightGoods.optString("name");
                            tvTitleRight.setDoubleTagAndContent(
                                    rightGoods.optString("allowLoan").equals("1")?"可贷款":"",
                                    tagsRight, titleRight);
                            String price = String.format(Locale.CHINA, "%.2f/%s",
                                    rightGoods.optDouble("price"),rightGoods.optString("price_unit"));
                            tvPriceGroupRight.setText(price);

                            holder.find(R.id.ll_right).setTag(rightGoods);
                        }
                        break;
                    case 17://商品列表：热销
                        ((TextView) holder.find(R.id.tv_title)).setText(data.optString("title"));
                        break;
                    case 20://背景广告
                        ImageView imageView = (ImageView) holder.itemView;
                        JSONArray list1 = data.optJSONArray("list");
                        JSONObject item = list1 == null ? null : list1.optJSONObject(0);
                        if (item == null) {
                            // Without a first advertisement, the placeholder drawable is shown and
                            // the tag is cleared, so the click listener does nothing.
                            imageView.setImageResource(R.drawable.loading_bg_default);
                            imageView.setTag(objectTagKey, null);
                            break;
                        }



                        ImageUtil.showImg(HomeFragment.this, imageView, item.optString("img"), R.drawable.loading_bg_default, R.drawable.loading_bg_default);//加载图片
                         imageView.setTag(objectTagKey,item);
                        break;
                    default:
                        break;
                }
            }
        });
        // The refresh header reports a status and a fraction, and the search bar fades by status.
        // For example, status 3 at 0.25 gives alpha 0.75, statuses 5 and 7 hide it, and any other
        // status shows it fully. The chain then sets refresh() as the back-refresh callback and
        // initialises the layout.
        refreshLayout.setHeadRefreshViewMagnet(new HeadRefreshViewMagnet(context) {
            @Override
            public void onChangStatus(int status, float persent) {
                super.onChangStatus(status, persent);
                if (searchBar == null) {
                    return;
                }
                switch (status) {
                    case 3:
                        if (persent < 1) {
                            searchBar.setAlpha(1 - persent);
                        }
                        break;
                    case 5:
                    case 7:
                        searchBar.setAlpha(0);
                        break;
                    default:
                        searchBar.setAlpha(1);
                        break;
                }
            }
        }).setBackRefresh(this::refresh).init();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //获取最后一个可见的itemPosition
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    // More goods are requested only after scrolling stops with the last row
                    // visible while hasMore is true. For example, with 40 rows, last visible
                    // position 39 triggers loadMoreData.
                    int itemCount = layoutManager.getItemCount();
                    // 判断是否滑动到了最后一个item
                    if (hasMore && lastItemPosition == (itemCount - 1)) {
                        //加载更多
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获得显示的第一个item的标号
                int position = layoutManager.findFirstVisibleItemPosition();
                //单个的item视图的高度不定，所以我们不能简单的通过个数乘于item视图的高度来计算相对于顶部的位置，我们必须单个项目的计算
                //转化为item类，得到item视图的基类View
                View item = layoutManager.findViewByPosition(position);
                if (null == item) {
                    return;
                }
                // Rows differ in height, so the offset is estimated with the first visible row's
                // height. Position 3 with its first item at top -50 and 200 high gives itemHeight 200 and
                // 200 * 3 - 200 * (-50) / 200 = 650.
                int itemHeight = item.getHeight();
                int actionBarMoveY = itemHeight * position - itemHeight * item.getTop() / item.getHeight();

                // The jump-to-top button appears once the estimated offset exceeds 200 dp and
                // hides again below it.
                if(actionBarMoveY > ScreenUtil.dip2px(200)){
                    view.findViewById(R.id.iv_to_top).setVisibility(View.VISIBLE);
                }else {
                    view.findViewById(R.id.iv_to_top).setVisibility(View.GONE);
                }

                // Within the first itemHeight pixels the bar's red background ramps from alpha 0 to
                // 200, so 20 of 40 gives 100. Past scrollRange it holds 200, and at exactly 0 it
                // turns transparent. Between itemHeight and scrollRange the background is left as it was.
                if (actionBarMoveY <= itemHeight && actionBarMoveY > 0) {
                    // The colour is set first because setAlpha below acts on whatever background
                    // drawable the bar currently has.
                    searchBar.setBackgroundColor(getResources().getColor(R.color.color_FC4750));

                    searchBar.getBackground().setAlpha((int) ((float) actionBarMoveY / itemHeight * 200));// 200为最高透明度
                } else if (actionBarMoveY > scrollRange) {
                    searchBar.getBackground().setAlpha(200);
                } else if (actionBarMoveY == 0) {
                    searchBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        searchBar.findViewById(R.id.iv_scan).setOnClickListener(v -> {
            UrlJudge.showScanActivity(getActivity());
        });
        searchBar.findViewById(R.id.tv_search).setOnClickListener(v -> {
            TextView textView = (TextView) v;
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // The shown hint, which can be the default hot word, is passed on as the keyword. An
            // empty field opens search with no keyword.
            if (!TextUtils.isEmpty(textView.getText())) {
                intent.putExtra("KEY_WORD", textView.getText().toString());
            }
            startActivity(intent);
        });
        view.findViewById(R.id.iv_to_top).setOnClickListener(v -> {
            // Scrolls smoothly back to the first row and hides the button at once. The scroll
            // listener shows it again if the offset grows past 200 dp.
            recyclerView.smoothScrollToPosition(0);
            v.setVisibility(View.GONE);
        });
    }

    @Override
    public void refresh() {
        User spUser = SharedPreferencesUtils.getSPUser();

        // Login state is read again before reloading, so rows built later see the current login.
        loggedIn = spUser != null && !TextUtils.isEmpty(spUser.getToken());

        loadHomeData();
    }

    /**
     * Shows the suspended advertisement as a floating logo that can be dragged inside rootView. On
     * release the logo snaps to the left or right edge. A tap that did not drag runs the click
     * listener, which opens the advertisement's "url".
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showFloatingLogo(View rootView, JSONObject data) {
        ImageView logoView = (ImageView) rootView.findViewById(R.id.iv_logo);
        // Only the first list entry is used: its "img" is shown and its "url" is opened on click.
        JSONObject item = data.optJSONArray("list").optJSONObject(0);
        if (logoView != null && item != null) {
            logoView.setVisibility(View.VISIBLE);
            ImageUtil.showImg(HomeFragment.this, logoView, item.optString("img"), R.drawable.loading_bg_default, R.drawable.loading_bg_default);//加载图片
            logoView.setOnClickListener(v -> UrlJudge.skip(getActivity(), item.optString("url")));

            //漂浮
            JSONObject location = new JsonHelp(new JSONObject()).put("x", -1).put("y", -1).getJsonObject();
            // location holds the finger's offset inside the logo under "x" and "y" (-1 until the
            // first touch), "isMove" for whether the current gesture dragged, and "l" and "t" for
            // the position stored at the last release.
            logoView.setOnTouchListener(( v,  event) -> {
                switch (event.getAction()) {
                    // On press, the offset is the raw screen position minus the logo's position,
                    // so later moves keep the same point of the logo under the finger. The gesture
                    // starts as not dragging.
                    case MotionEvent.ACTION_DOWN:
                        //记录偏移量
                        new JsonHelp(location).put("x", (int) (event.getRawX() - logoView.getX())).put("y", (int) (event.getRawY() - logoView.getY())).put("isMove", false);
                        break;
                    // On a move, the new bounds follow the finger at the stored offset and are
                    // then clamped against the root view's left, top, right and bottom edges.
                    case MotionEvent.ACTION_MOVE:
                        //移动 logo
                        int l = (int) event.getRawX() - location.optInt("x");
                        int t = (int) event.getRawY() - location.optInt("y");

                        int r = (int) event.getRawX() + logoView.getMeasuredWidth() - location.optInt("x");
                        int b = (int) event.getRawY() + logoView.getMeasuredHeight() - location.optInt("y");

                        //靠边处理  获取所在屏幕的坐标
                        if (l < 0) {
                            r = logoView.getMeasuredWidth();
                            l = 0;
                        }
                        if (t <= rootView.getTop()) {
                            t = rootView.getTop();
                            b = logoView.getHeight();
                        }
                        if (r > rootView.getWidth()) {
                            r = rootView.getWidth();
                            l = r - logoView.getWidth();
                        }
                        if (b > rootView.getHeight()) {
                            b = rootView.getHeight();
                            t = b - logoView.getHeight();
                        }
                        // If no press was seen, the offset is taken now and this move does not
                        // count as a drag.
                        if (location.optInt("x") == -1) {
                            //初次设置位置
                            new JsonHelp(location).put("x", (int) (event.getRawX() - logoView.getX())).put("y", (int) (event.getRawY() - logoView.getY())).put("isMove", false);
                            return false;
                        } else if (Math.abs(l - location.optInt("l")) < 5 && Math.abs(t - location.optInt("t")) < 5) {
                            //避免轻微点击误为拖动
                            new JsonHelp(location).put("isMove", false);
                            // Moves that stay within 5 px of the position stored at the last
                            // release, on both axes, count as a tap and not a drag. Before any
                            // release, "l" and "t" read as 0.
                            return false;
                        }

                        // layout moves the view directly, without changing its layout params.
                        logoView.layout(l, t, r, b);

                        new JsonHelp(location).put("isMove", true);

                        return true;//返回true：中断MOVE和UP事件的传递。
                    // On release, the bounds are clamped vertically as in a move and then snapped
                    // horizontally.
                    case MotionEvent.ACTION_UP:
                        l = (int) event.getRawX() - location.optInt("x");
                        t = (int) event.getRawY() - location.optInt("y");

                        r = (int) event.getRawX() + logoView.getMeasuredWidth() - location.optInt("x");
                        b = (int) event.getRawY() + logoView.getMeasuredHeight() - location.optInt("y");

                        //靠边判断 获取所在屏幕的坐标
                        if (t < rootView.getTop()) {
                            t = rootView.getTop();
                            b  = logoView.getHeight();
                        }
                        if (b > rootView.getHeight()) {
                            b = rootView.getHeight();
                            t = b - logoView.getHeight();
                        }

                        // For example, with a 1080-wide root and a 120-wide logo, an l of up to
                        // 480 snaps left to 0..120. Otherwise an r above 600 snaps right to
                        // 960..1080.
                        if (l <= ((rootView.getWidth() / 2) - logoView.getWidth() / 2)) {
                            //向左靠齐
                            l = 0;
                            r = logoView.getMeasuredWidth();
                        } else if (r > ((rootView.getWidth() / 2) + logoView.getWidth() / 2)) {
                            //向右靠齐
                            r = rootView.getWidth();
                            l = r - logoView.getWidth();
                        } else if (r <= rootView.getWidth()) {
                            //向左靠齐
                            if (l < 0) {
                                l = 0;
                                r = logoView.getMeasuredWidth();
                            }
                        } else {//向右靠齐
                            r = rootView.getWidth();
                            l = r - logoView.getWidth();
                        }

                        logoView.layout(l, t, r, b);
                        // Stores the final position for the next gesture's tap check.
                        new JsonHelp(location).put("l", l).put("t", t);
                        // Returning isMove consumes a dragged gesture so the click listener does
                        // not fire, while a tap falls through to it.
                        break;
                }
                //如果是拖动，消耗点击事件，如果不是拖动，执行点击事件
                return location.optBoolean("isMove");
            });
        }
    }

    /**
     * Hides the logo when the block is marked not shown. A root without the logo view is left
     * alone.
     */
    public void hideLogo(View rootView) {
        ImageView logoView = (ImageView) rootView.findViewById(R.id.iv_logo);
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag and raising the generation together stop every running banner and
        // clock loop. The raised generation keeps an old loop stopped even after a new holder sets
        // autoPlaying true again.
        autoPlaying = false;
        viewGeneration++;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown outlives the view and is cancelled only here. The field is cleared so a
        // later startPalmSpikeCountdown starts fresh.
        if(null != palmSpikeTimer){
            palmSpikeTimer.cancel();
            palmSpikeTimer = null;
        }
    }

    /**
     * Opens the free-goods screen for a goods id, passed under "GOOD_ID". Goods rows use it when
     * the goods object has no "price" key.
     */
    private void openGoodsDescribe(String id){
        //跳转到"免费领"商品介绍界面
        Intent intent = new Intent(getActivity(), FreeGoodsDescribeActivity.class);
        intent.putExtra("GOOD_ID",id);
        startActivity(intent);
    }


    /**
     * Fetches the home blocks and replaces all rows. On error code 1, items is rebuilt block by
     * block, paging is reset, the seckill countdown restarts and the adapter is refreshed. Code 99
     * shows a re-login dialog. Any other code shows the server message and keeps the current rows.
     */
    public void loadHomeData() {
        noNetView.setVisibility(View.GONE);
        HashMap<String, Object> params = new JXHttpParams();
        // The city name comes from the app's stored address when it has a city, and otherwise from
        // a fixed default city. loadMoreData uses the same rule.
        if (AppContext.getInstance().getAddress() != null && AppContext.getInstance().getAddress().getCity() != null) {
            params.put("cityName", "" + AppContext.getInstance().getAddress().getCity());
        } else {
            params.put("cityName", "北京市");
        }
        params.put("pageSize", pageSize);
        // A loading dialog covers the request, and both callbacks dismiss it and end the
        // pull-to-refresh.
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.INDEX, params, response -> {
            refreshLayout.endRefresh();//无论成功失败都要停止刷新
            DialogUtil.dismiss(getLoadingDialog());
            JSONObject result = JsonHelp.getJsonObject(response);
            switch (result.optInt("error_code")) {
                case 1:
                    JSONArray dataList = result.optJSONArray("data");
                    dataList = dataList == null ? new JSONArray() : dataList;
                    int size = dataList.length();
                    items.clear();
                    // Reset with the rows, so only the recommend block in this response counts
                    // for paging.
                    recommendCount = 0;
                    boolean isShow;
                    for (int i = 0; i < size; i++) {
                        JSONObject classify = dataList.optJSONObject(i);
                        if (classify == null) {
                            continue;
                        }
                        int index = -1;
                        // Five block types map to index 0 to 4. Any other block, including one
                        // with no "type", goes to the default branch and becomes a row typed by
                        // getItemTypeId.
                        switch (classify.optString("type", "")) {
                            case "searchBox":
                                index = 0;
                                //顶部搜索条
                                break;
                            case "suspendedAd":
                                index = 1;
                                //悬浮LOGO
                                break;
                            case "hotSale":
                                index = 2;
                                //商品列表：热销
                                break;
                            case "today_important":
                                index = 3;
                                //商品列表：今日重点
                                break;
                            case "recommend":
                                index = 4;
                                //商品列表：推荐
                                break;
                            default:
                                index = -1;
                        }
                        switch (index) {
                            case 0:
                                // The search box block only shows or hides the search bar and,
                                // when shown, fetches the default hot word. It adds no row.
                                isShow = classify.optBoolean("isShow", false);
                                searchBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
                                if (isShow) {
                                    loadDefaultHotWord();//加载默认热词
                                }
                                break;
                            // The suspended advertisement becomes the floating logo over the
                            // fragment's root view, and it is skipped when the view is gone.
                            case 1:
                                //悬浮LOGO
                                View rootView = getView();
                                if (rootView != null) {
                                    isShow = classify.optBoolean("isShow", false);
                                    if (isShow) {
                                        showFloatingLogo(rootView, classify);
                                    } else {
                                        hideLogo(rootView);
                                    }
                                }
                                break;
                            case 2:
                            case 3:
                            case 4:
                                // Each of the three goods blocks, when shown, adds a title row and
                                // then its goods in pairs. A hidden block adds nothing.
                                isShow = classify.optBoolean("isShow", false);
                                if (isShow) {
                                    JSONArray array1 = classify.optJSONArray("list");
                                    // Only a shown "recommend" block sets recommendCount, and a
                                    // missing list counts as 0.
                                    if ("recommend".equals(classify.optString("type"))) {
                                        recommendCount = array1 == null ? 0 : array1.length();
                                    }
                                    //商品列表标题
                                    items.add(new JsonHelp(new JSONObject())
                                            .put("itemTypeId", ("hotSale".equals(classify.optString("type")) ? 17 : 15))
                                            .put("icon", ("today_important".equals(classify.optString("type")) ? R.drawable.ic_today_important : R.drawable.ic_hot_goods))
                                            .put("title", classify.optString("title"))
                                            .getJsonObject());
                                    // The title row is type 17 for "hotSale" and 15 otherwise. Its
                                    // icon is the today-important drawable only for
                                    // "today_important".
                                    array1 = array1 == null ? new JSONArray() : array1;
                                    // Goods are paired into rows. For example, 5 goods give rows
                                    // (0,1) and (2,3), and the odd-length check below adds (4,
                                    // null).
                                    for (int j = 0; j < array1.length() / 2; j++) {
                                        //商品列表：商品
                                        items.add(new JsonHelp(new JSONObject())
                                                .put("left", array1.optJSONObject(2 * j))
                                                .put("right", array1.optJSONObject(2 * j + 1))
                                                .put("itemTypeId", 16)
                                                .getJsonObject());
                                    }
                                    if (array1.length() % 2 == 1) {
                                        items.add(new JsonHelp(new JSONObject())
                                                .put("left", array1.optJSONObject(array1.length() - 1))
                                                .put("right", null)
                                                .put("itemTypeId", 16)
                                                .getJsonObject());
                                    }
                                }
                                break;
                            default:
                                // Other shown blocks become a row themselves with "itemTypeId"
                                // added. The row keeps all of the block's keys, such as "list",
                                // "title", "time" and "type", which onBindViewHolder and the
                                // countdown read.
                                isShow = classify.optBoolean("isShow", false);
                                if (isShow) {
                                    //其他模块
                                    items.add(new JsonHelp(classify)
                                            .put("itemTypeId", getItemTypeId(classify.optString("type")))
                                            .getJsonObject());
                                }
                                break;
                        }
                    }
                    // A full load restarts paging from offset 0 and allows loading more again.
                    pageOffset = 0;
                    hasMore = true;
                    //倒计时刷新
                    startPalmSpikeCountdown();
                    // The countdown starts before the adapter refresh, on the rebuilt rows.
                    adapter.notifyDataSetChanged();
                    break;
                case 99://token失效
                    Result.showReLoginDialog(getActivity(), result.optString("msg"));
                    break;
                default:
                    ToastUtils.show(result.optString("msg"));
                    break;
            }
        }, error -> {
            refreshLayout.endRefresh();//无论成功失败都要停止刷新
            DialogUtil.dismiss(getLoadingDialog());
            // On failure the rows are kept. The no-network image appears only when there are no
            // rows, and the toast only while an activity is attached.
            if(items.size() == 0){
                noNetView.setVisibility(View.VISIBLE);
            }
            if (getActivity() != null){
                ToastUtils.show(getString(R.string.no_net_check));
            }
        }, getSimpleName());
    }

    /**
     * Runs a one-second countdown for the first "palmSpike" row only. Any previous timer is
     * cancelled first, so only one timer writes to the rows. No timer starts when "time" is zero
     * or less.
     */
    public void startPalmSpikeCountdown() {
        if(palmSpikeTimer != null){
            palmSpikeTimer.cancel();
            palmSpikeTimer = null;
        }
        // itemClassList is items itself, so the timer reads the live list by position.
        // loadHomeData refills it and then calls this method, which cancels the old timer first.
        List<JSONObject> itemClassList = items;
        //***********************秒杀倒计时***********************
        int j = 0;
        int itemCount = itemClassList == null ? 0 : itemClassList.size();
        for (; j < itemCount; j++) {
            JSONObject itemClass = itemClassList.get(j);
            //找到秒杀模块
            if (!"palmSpike".equals(itemClass.optString("type"))) {
                continue;
            }
            //当前项在第j项
            //剩余时间
            long time = itemClass.optLong("time");
            long duration = time < 0 ? 0 : time;
            if (duration <= 0) {
                break;
            }
            // The row index is kept so each tick looks up the row in items by index.
            int position = j;
            //启动新的倒计时
            palmSpikeTimer = new CountDownTimer(duration, 1000) {
                // Each tick lowers the stored "time" by 1000 instead of copying millisLeft. For
                // example, 65,000 becomes 64,000 after the first tick, and the clock loop shows it
                // on its next pass.
                @Override
                public void onTick(long millisLeft) {
                    //只更新数据，UI由秒杀项每秒刷新
                    JSONObject itemClassNew = itemClassList.get(position);
                    long time = itemClassNew.optLong("time");
                    new JsonHelp(itemClassNew).put("time", time - 1000);//更新剩余的时间
                }

                // At the end the row's "time" is set to 0 and the whole home page is reloaded.
                // That rebuilds the rows and starts a new countdown if the new block has time
                // left.
                @Override
                public void onFinish() {
                    new JsonHelp(itemClass).put("time", 0);
                    palmSpikeTimer = null;
                    //重新拉去数据
                    loadHomeData();
                }
            };
            palmSpikeTimer.start();
            break;
        }
        //***********************秒杀倒计时***********************
    }

    /**
     * Maps a block's "type" to a row type. Unknown types fall through and return 0, which the
     * adapter shows as an empty placeholder. "recommend" and "today_important" share 15, the
     * title-row type.
     */
    public int getItemTypeId(String stringType) {
        //切换模板
        int itemTypeId = 0;
        switch (stringType) {
            case "searchBox"://顶部搜索条:轮播
                itemTypeId = 0;
                break;
            case "backgroundAd"://背景广告
                itemTypeId = 20;
                break;
            case "ad"://商品列表：广告
                itemTypeId = 2;
                break;
            case "wine_classify"://商品列表：标签
                itemTypeId = 3;
                break;
            case "information"://资讯列表
                itemTypeId = 4;
                break;
            case "posterAd"://商品列表：海报
                itemTypeId = 5;
                break;
            case "hotLine"://商品列表：热线
                itemTypeId = 6;
                break;
            case "palmSpike"://商品列表：秒杀
                itemTypeId = 7;
                break;
            case "activityAd"://商品列表：活动
                itemTypeId = 8;
                break;
            case "specialArea"://商品列表：专区
                itemTypeId = 9;
                break;
            case "choiceChannel"://商品列表：选品频道
                itemTypeId = 10;
                break;
            case "whitePub"://品牌推荐：白酒
                itemTypeId = 11;
                break;
            case "redPub"://品牌推荐：啤酒
                itemTypeId = 12;
                break;
            case "huangbaoyangBeer"://品牌推荐：黄酒
                itemTypeId = 13;
                break;
            case "themeStreet"://商品列表：主题街
                itemTypeId = 14;
                break;
            case "recommend"://商品列表：推荐
                itemTypeId = 15;
                break;
            case "today_important"://今日重点
                itemTypeId = 15;
                break;
            case "dataItem"://商品列表：今日重点、新品上市、排行榜等
                itemTypeId = 16;
                break;
            case "hotSale"://商品列表：热销
                itemTypeId = 17;
                break;
        }
        return itemTypeId;
    }

    /**
     * Opens a quantity dialog for one goods item. Plus, minus and typing all keep the total price
     * current, and the two action buttons post the count and "pid" to the server. It does nothing
     * when the fragment has no activity.
     */
    public void showAddToCartDialog( JSONObject goodsData) {
        if (getActivity() == null){
            return;
        }
        View dialogInView = View.inflate(getActivity(), R.layout.dialog_addto_shoppingcart_home, null);
        Dialog dialog = new Dialog(getActivity(), R.style.dialogWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is four fifths of the screen width wide. For example, 1080 / 5 * 4 gives 864.
        dialog.setContentView(dialogInView, new ViewGroup.LayoutParams((ScreenUtil.getSceneWidth() / 5 * 4), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tipTitle = (TextView) dialogInView.findViewById(R.id.tv_title_dialog_addtocart);
        ImageView closeIcon = (ImageView) dialogInView.findViewById(R.id.btn_close_dialog_addtocart);
        TextView totaling = (TextView) dialogInView.findViewById(R.id.tv_totaling_dialog_addtocar);
        EditText etCount = (EditText) dialogInView.findViewById(R.id.et_count_dialog_addtocart);
        TextView addView = (TextView) dialogInView.findViewById(R.id.btn_add_dialog_addtocart);
        TextView minusView = (TextView) dialogInView.findViewById(R.id.btn_minus_dialog_addtocart);
        //监听点击事件
        closeIcon.setOnClickListener(v -> {
            DialogUtil.dismiss(dialog);
        });
        // An empty field becomes 1. A count of 999 or more is clamped to 999 and a toast shows the
        // limit with the goods' "tgprice_unit", or a default unit string when that is empty.
        // Otherwise one is added, so 998 becomes 999 without a toast.
        addView.setOnClickListener((v) -> {
            String countLocalString = etCount.getText().toString().trim();
            int countLocal;
            if (TextUtils.isEmpty(countLocalString)) {
                countLocal = 1;
                etCount.setText("1");
            } else {
                if (Integer.parseInt(countLocalString) >= 999) {
                    countLocal = 999;
                    etCount.setText("999");
                    String toastTip = getResources().getString(R.string.toast_buy_at_most);
                    toastTip += TextUtils.isEmpty(goodsData.optString("tgprice_unit", "")) ? (getResources().getString(R.string.text_unit)) : goodsData.optString("tgprice_unit", "");
                    ToastUtils.show(toastTip);
                } else {
                    countLocal = Integer.parseInt(countLocalString) + 1;
                    etCount.setText(String.valueOf(countLocal));
                }
            }

            //不论如何光标重新定位
            etCount.setSelection(etCount.getText().length());
            //更新价格
            Double price = GradientUtils.calculatePrice(countLocal,goodsData);

            totaling.setText(String.format(Locale.CHINA,"¥%.2f",price));

        });//+数
        // A count above 1 drops by one. An empty field becomes 1, and a count of 1 or less is set
        // to 1 with a minimum-count toast using the same unit rule.
        minusView.setOnClickListener((v) -> {
            String countLocalString = etCount.getText().toString().trim();
            int countLocal;
            if (TextUtils.isEmpty(countLocalString)) {
                countLocal = 1;
                etCount.setText("1");
            } else if (Integer.parseInt(countLocalString) > 1) {
                countLocal = Integer.parseInt(countLocalString) - 1;
                etCount.setText(String.valueOf(countLocal));
            } else {
                countLocal = 1;
                etCount.setText("1");
                String toastTip = getResources().getString(R.string.toast_buy_at_least);
                toastTip += TextUtils.isEmpty(goodsData.optString("tgprice_unit")) ? (getResources().getString(R.string.text_unit)) : goodsData.optString("tgprice_unit");
                ToastUtils.show(toastTip);
            }
            //不论如何光标重新定位
            etCount.setSelection(etCount.getText().length());
            //更新价格
            Double price = GradientUtils.calculatePrice(countLocal,goodsData);
            totaling.setText(String.format(Locale.CHINA,"¥%.2f",price));

        });//-数
        // Buy now. An empty count or exactly "0" is reset to 1 with a toast, and no request is
        // sent. The request goes out only when the network check returns non-zero, carrying the
        // count as typed and the goods' "pid".
        dialogInView.findViewById(R.id.btn_confirm_dialog_addtocart).setOnClickListener(v -> {
            String countString = etCount.getText().toString().trim();
            if(TextUtils.isEmpty(countString) || "0".equals(countString)) {
                etCount.setText("1");//设置最少
                etCount.setSelection(etCount.getText().length());
                ToastUtils.show(getString(R.string.count_limit));
                return;
            }
            int result = NetworkUtil.getCurrentNetworkInfo(getActivity());
            if (result != 0) {
                //立即购买
                HashMap<String, Object> paramsMap = new JXHttpParams();
                paramsMap.put("count", countString);
                paramsMap.put("goods",goodsData.optString("pid"));

                HttpTool.post(URLS.BUYNOWADDTOCART, paramsMap, response -> {
                    try {
                        // The response is parsed here, and malformed JSON is only logged.
                        JSONObject jsonObject = new JSONObject(response);
                        switch (jsonObject.optInt("error_code")) {
                            case 1:
                                // On success the order confirmation screen opens in buy-now mode,
                                // and the dialog closes.
                                Intent intent = new Intent(getActivity(), OrderConfirmationActivity.class);
                                intent.putExtra("ISBUYNOW",true);
                                startActivity(intent);
                                DialogUtil.dismiss(dialog);
                                //关闭
                                break;
                            case 99://token失效
                                Result.showReLoginDialog(getActivity(), jsonObject.optString("msg"));
                                break;
                            default://失败
                                ToastUtils.show(jsonObject.optString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    ToastUtils.show(getString(R.string.toast_please_check_network));
                },getSimpleName());
            }
        });
        // This button posts the same count and "pid" to the add-to-cart address, with the same
        // count check and network check as buy now.
        dialogInView.findViewById(R.id.btn_cancel_dialog_addtocart).setOnClickListener(v -> {
            String countString = etCount.getText().toString().trim();
            if(TextUtils.isEmpty(countString) || "0".equals(countString)) {
                etCount.setText("1");//设置最少
                etCount.setSelection(etCount.getText().length());
                ToastUtils.show(getString(R.string.count_limit));
                return;
            }
            int result = NetworkUtil.getCurrentNetworkInfo(getActivity());
            if (result != 0) {
                //加入购物车
                HashMap<String, Object> paramsMap = new JXHttpParams();
                paramsMap.put("count", countString);
                paramsMap.put("goods",goodsData.optString("pid"));

                HttpTool.post(URLS.ADD_TO_CAR, paramsMap, response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        switch (jsonObject.optInt("error_code")) {
                            case 1:
                                // On success the dialog closes and the server message is shown as
                                // a toast. An event whose "do" value names a cart refresh action
                                // is posted on the default EventBus for its subscribers.
                                DialogUtil.dismiss(dialog);
                                //关闭
                                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESHSHOPINGCAR").getJsonObject());
                                ToastUtils.show(jsonObject.optString("msg"));

                                break;
                            case 99://token失效
                                Result.showReLoginDialog(getActivity(), jsonObject.optString("msg"));
                                break;
                            default://失败
                                ToastUtils.show(jsonObject.optString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    ToastUtils.show(getString(R.string.toast_please_check_network));
                },getSimpleName());
            }
        });
        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence resultString, int start, int before, int count) {
                // Every edit prices the typed count again, and an empty field shows ¥0.00.
                if (!TextUtils.isEmpty(resultString)) {//数量
                    Double price = GradientUtils.calculatePrice(Integer.parseInt(resultString.toString()),goodsData);
                    totaling.setText(String.format(Locale.CHINA,"¥%.2f",price));
                } else {
                    totaling.setText(String.format(Locale.CHINA,"¥%.2f",(double)0));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (goodsData != null) {
            String goodsName = goodsData.optString("name");

            if (!TextUtils.isEmpty(goodsName)) {
                // Names longer than 24 characters are cut to 22 plus an ellipsis. For example, a
                // 30-character name shows as 23 characters.
                goodsName = goodsName.length() > 24 ? goodsName.substring(0, 22) + "…" : goodsName;
                if (!TextUtils.isEmpty
                        (goodsData.optString("tgprice_unit"))) {
                    // When the goods have a "tgprice_unit", it is added after the name in
                    // parentheses.
                    tipTitle.setText(String.format(Locale.CHINA,"%s(%s)", goodsName,goodsData.optString("tgprice_unit")));
                }else{
                    tipTitle.setText(goodsName);
                }
            }

            // Setting the text fires the watcher above, so the dialog opens with the total for a
            // count of 1.
            etCount.setText("1");
            etCount.setSelection(etCount.getText().length());
        }
        dialog.show();
    }

    /**
     * Fetches the default hot word. On error code 1 it shows the "defaultHotWord" value in the
     * search field and, while attached, hands it to the host MainActivity. Other codes and network
     * errors change nothing, since no error callback is passed.
     */
    public void loadDefaultHotWord() {
        HttpTool.post(URLS.DEFAULTHOTWORD, null, response -> {
            JSONObject jsonObject = JsonHelp.getJsonObject(response);
            switch (jsonObject.optInt("error_code")) {
                case 1:
                    JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                    dataJsonObject = dataJsonObject == null ? new JSONObject() : dataJsonObject;
                    //显示文本
                    ((TextView) searchBar.findViewById(R.id.tv_search)).setText(dataJsonObject.optString("defaultHotWord"));
                    //保存文本到全局
                    if(getActivity() != null) {
                        ((MainActivity) getActivity()).setDefaultHotWord(dataJsonObject.optString("defaultHotWord"));
                    }
                    break;
                case 0:
                    break;
                default:
                    break;
            }
        },getSimpleName());
    }

    public void loadMoreData(){

        HashMap<String, Object> params = new JXHttpParams();
        if (AppContext.getInstance().getAddress() != null && AppContext.getInstance().getAddress().getCity() != null) {
            params.put("cityName", "" + AppContext.getInstance().getAddress().getCity());
        } else {
            params.put("cityName", "北京市");
        }
        // The paging value counts the first page, the recommend goods and the goods loaded since.
        // For example, with recommendCount 7, pageOffset 0 and pageSize 20 it sends 27, and after
        // one page of 20 it sends 47.
        params.put("pageNum", pageOffset + recommendCount + pageSize);
        params.put("pageSize", pageSize);

        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.MORE_PAGES, params, response -> {
            DialogUtil.dismiss(getLoadingDialog());

            JSONObject result = JsonHelp.getJsonObject(response);
            switch (result.optInt("error_code")) {
                case 1:
                    // Goods are read from the "list" inside the response's "data" object.
                    JSONArray data = result.optJSONObject("data").optJSONArray("list");
                    data = data == null ? new JSONArray() : data;
                    // An empty page ends paging and appends one end-of-list row of type 18.
                    // hasMore is then false, so the scroll listener stops asking for pages.
                    hasMore = data.length() > 0;
                    if(hasMore == false)
                    {
                        items.add(new JsonHelp(new JSONObject()).put("itemTypeId", 18).getJsonObject());

                    }
                    // The offset grows by the goods actually received, so a short page of 9 adds
                    // 9.
                    pageOffset += data.length();
                    // Goods are paired into rows as in loadHomeData. For example, 9 goods give
                    // four pair rows and one row with only left goods.
                    for (int j = 0; j < data.length() / 2; j++) {
                        //商品列表：商品
                        items.add(new JsonHelp(new JSONObject())
                                .put("left", data.optJSONObject(2 * j))
                                .put("right", data.optJSONObject(2 * j + 1))
                                .put("itemTypeId", 16)
                                .getJsonObject());
                    }
                    if (data.length() % 2 == 1) {
                        items.add(new JsonHelp(new JSONObject())
                                .put("left", data.optJSONObject(data.length() - 1))
                                .put("right", null)
                                .put("itemTypeId", 16)
                                .getJsonObject());
                    }

                    adapter.notifyDataSetChanged();
                    break;
                case 99://token失效
                    Result.showReLoginDialog(getActivity(), result.optString("msg"));
                    break;
                default://失败
                    ToastUtils.show(result.optString("msg"));
                    break;
            }
            // The refresh layout is told whether more can load after any response code, using the
            // current hasMore.
            refreshLayout.endLoadMore(hasMore);
        }, error -> {
            // On a network failure the layout is told more can still load, and hasMore is left as
            // it was, so a later scroll can retry.
            refreshLayout.endLoadMore(true);
            DialogUtil.dismiss(getLoadingDialog());
            if (getActivity() != null){
                ToastUtils.show(getString(R.string.no_net_check));
            }
        }, getSimpleName());

    }
}

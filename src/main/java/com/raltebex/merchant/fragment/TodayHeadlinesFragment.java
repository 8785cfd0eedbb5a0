/*
 * Shows a paged, pull-to-refresh list of headline entries for one category, fetched as JSON from
 * the server. getInstance stores the category id in the arguments, onCreate reads it, onCreateView
 * builds the list, refresh layout and scroll listener once and caches the root view, and
 * onViewCreated asks for the first page. loadData posts pageNum and categoryId, and parseHeadlines
 * appends the returned objects to the shared list, advances pageNum and refreshes the adapter.
 * Tapping a row opens a details screen with that entry's id and type label.
 */
package com.raltebex.merchant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.TodayHeadlinesDetailsActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayHeadlinesFragment extends BaseFragment {

    public RecyclerView.Adapter adapter;
    /**
     * Backing rows for the adapter and the click handler; initViews replaces it with a LinkedList,
     * and parseHeadlines clears it only when page 1 is loaded.
     */
    public List<JSONObject> list = new ArrayList<>();
    public SmartRefreshLayout refreshLayout;
    /**
     * Number of the next page to request; it is reset to FIRST_PAGE on refresh and raised by one
     * after each response that contains a list.
     */
    public int pageNum = 1;
    /**
     * Set to false once a response brings fewer than 10 items or no data, and back to true at the
     * start of each refresh response; while false, load-more only shows a toast.
     */
    public boolean hasMore = true;
    public static final int FIRST_PAGE = 1;
    public int categoryId;
    public View rootView;
    /**
     * Set in onAttach, so it is null before attach; the response handler checks it before touching
     * views.
     */
    public Activity activity;

    public static Activity getHostActivity(TodayHeadlinesFragment fragment) {
        return fragment.activity;
    }

    public static boolean hasMoreData(TodayHeadlinesFragment fragment) {
        return fragment.hasMore;
    }

    /**
     * Stores the page number on the fragment and returns the same value it was given.
     */
    public static int setPageNum(TodayHeadlinesFragment fragment, int pageNum) {
        fragment.pageNum = pageNum;
        return pageNum;
    }

    public static void requestData(TodayHeadlinesFragment fragment, boolean isRefresh) {
        fragment.loadData(isRefresh);
    }

    /**
     * Builds a fragment for a category; the id travels in the arguments bundle under "categoryId"
     * so onCreate can read it back.
     */
    public static Fragment getInstance(int categoryId) {
        Fragment fragment = new TodayHeadlinesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs once per cached root view and needs this.rootView assigned first, because the refresh
     * layout and to-top button are looked up through the field rather than the parameter.
     */
    private void initViews(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_today_headlines);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        list = new LinkedList<>();
        recyclerView.setAdapter(adapter = new RecyclerView.Adapter<SimpleHolder>() {
            @Override
            public int getItemCount() {
                return list.size();
            }

            @Override
            @NonNull
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_today_headlines, parent, false);
                SimpleHolder simpleHolder = new SimpleHolder(view);
                view.setOnClickListener(v -> {
                    // The position can be NO_POSITION while the adapter is changing, so the tap is
                    // ignored then instead of indexing the list with -1.
                    int position = simpleHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    JSONObject data = list.get(position);
                    Intent intent = new Intent(getHostActivity(TodayHeadlinesFragment.this), TodayHeadlinesDetailsActivity.class);
                    intent.putExtra("id",data.optInt("id"));
                    // Passes the display label, not the numeric type, so an unknown type sends a
                    // null extra.
                    intent.putExtra("type",getTypeLabel(String.valueOf(data.optInt("type"))));
                    startActivity(intent);
                });
                return simpleHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
                JSONObject data = list.get(position);
                ((TextView) holder.find(R.id.tv_main_title_item)).setText(data.optString("title"));
                ((TextView) holder.find(R.id.tv_sub_title_item)).setText(data.optString("content"));
                ((TextView) holder.find(R.id.tv_attention_rate)).setText(String.valueOf(data.optInt("viewCount")));
                ImageUtil.showTodayHeadlineImg(getHostActivity(TodayHeadlinesFragment.this), (ImageView) holder.find(R.id.img_headline), data.optString("imagePath"));
                // The tag is shown only when the type maps to a label; otherwise it is made
                // INVISIBLE, which keeps its space in the row layout.
                if (!EmptyUtil.isEmpty(getTypeLabel(String.valueOf(data.optInt("type"))))) {
                    ((TextView) holder.find(R.id.tv_tag_headline_item)).setText(getTypeLabel(String.valueOf(data.optInt("type"))));
                    ((TextView) holder.find(R.id.tv_tag_headline_item)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) holder.find(R.id.tv_tag_headline_item)).setVisibility(View.INVISIBLE);
                }
            }

            // Maps type codes "1" to "7" to string resources and returns null for anything else,
            // including "0", which optInt gives when the field is missing.
            private String getTypeLabel(String type) {
                String typeLabel = null;
                switch (type) {
                    case "1":
                        typeLabel = getResources().getString(R.string.text_today_headlines_inform);
                        break;
                    case "2":
                        typeLabel = getResources().getString(R.string.text_today_headlines_notice);
                        break;
                    case "3":
                        typeLabel = getResources().getString(R.string.text_today_headlines_hot);
                        break;
                    case "4":
                        typeLabel = getResources().getString(R.string.text_today_headlines_recommend);
                        break;
                    case "5":
                        typeLabel = getResources().getString(R.string.text_today_headline);
                        break;
                    case "6":
                        typeLabel = getResources().getString(R.string.text_today_headlines_preference);
                        break;
                    case "7":
                        typeLabel = getResources().getString(R.string.text_today_headlines_newest);
                        break;
                    default:
                        break;
                }
                return typeLabel;
            }
        });

        refreshLayout = (SmartRefreshLayout) this.rootView.findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(activity);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // When the last page was short, the footer is closed as successful and a toast
                // says there is no more data, so no request is sent.
                if (hasMoreData(TodayHeadlinesFragment.this)) {
                    requestData(TodayHeadlinesFragment.this, false);
                } else {
                    ToastUtils.show("没有更多数据了");
                    refreshlayout.finishLoadMore(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 must be set before the request so parseHeadlines clears the old rows
                // instead of appending to them.
                pageNum = FIRST_PAGE;
                requestData(TodayHeadlinesFragment.this, true);
            }
        });

        ImageView ivToTop = (ImageView) this.rootView.findViewById(R.id.iv_to_top);
        //滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                View topView = mLinearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                if (topView == null) {
                    return;
                }
                int itemHeight = topView.getHeight();
                // Estimates the scroll offset from the first visible row's height. For example,
                // with position 7 on top, its top at -40 and height 200, scrollY is 1400 + 40 =
                // 1440.
                int scrollY = firstVisibleItemPosition * itemHeight - topView.getTop() * itemHeight / topView.getHeight();
                // The to-top button appears once the estimated offset passes 600 dp converted to
                // pixels, and is removed from layout below that.
                if (scrollY > ScreenUtil.dip2px(600.0F)) {
                    ivToTop.setVisibility(View.VISIBLE);
                } else {
                    ivToTop.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host context to be an Activity; any other context makes this cast throw.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments categoryId stays 0 and that value is sent with each request.
            categoryId = bundle.getInt("categoryId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view and its list are built only once; later calls return the same view, so
        // scroll position and rows survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today_headlines, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached view from its old container, since a view that still has a parent
        // cannot be added to a new one when onCreateView returns it again.
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each newly created view reloads from page 1, which also replaces any rows kept from
        // before.
        pageNum = FIRST_PAGE;
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // When this call returns 0 no request is made; the no_net message is shown and the pending
        // refresh or load-more is closed as failed.
        if (NetworkUtil.getCurrentNetworkInfo(getContext()) != 0) {
            HashMap builder = new JXHttpParams();
            builder.put("pageNum", pageNum);
            builder.put("categoryId", categoryId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.TODAY_HEADLINES, builder, response -> {
                try {
                    // The loading dialog is dismissed before the lifecycle check, so it never
                    // stays on screen when the fragment has gone.
                    DialogUtil.dismiss(getLoadingDialog());
                    Context ctx = getContext();
                    if (ctx == null || activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (isRefresh) {
                        refreshLayout.finishRefresh(true);
                        // Resets the end-of-data flag before parsing, so a refresh that returns a
                        // short page sets it to false again.
                        hasMore = true;
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("error_code");
                    // Code 1 carries the page under "data", code 99 opens the re-login dialog with
                    // the server's message, and any other code shows that message as a toast.
                    switch (errorCode) {
                        case 1:
                            JSONObject data = jsonObject.optJSONObject("data");
                            parseHeadlines(data);
                            break;
                        case 99:
                            Result.showReLoginDialog(activity, jsonObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the refresh or load-more has already
                    // been closed as successful above, and the list stays as it was.
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
                // The footer or header that started this request is closed as failed so the user
                // can retry.
                if (isRefresh) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
            if (isRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
        }
    }


    private void parseHeadlines(JSONObject data) {
        // A missing data object ends paging but returns before the empty-state views or the
        // adapter are updated.
        if (data == null) {
            hasMore = false;
            return;
        }
        JSONArray list = data.optJSONArray("list");
        // Example: with pageNum 1 and 10 items, the rows become those 10 and pageNum becomes 2
        // with hasMore unchanged; a following page of 4 items sets hasMore false, leaves 14 rows
        // and makes pageNum 3.
        if (list == null || list.length() < 10) {
            hasMore = false;
        }
        if (pageNum == FIRST_PAGE) {
            this.list.clear();
        }
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                this.list.add(list.optJSONObject(i));
            }
            // pageNum moves on only when an array was returned, so an empty array still advances
            // it while a missing one does not.
            this.pageNum += 1;
        }

        boolean isEmpty = this.list == null || this.list.size() < 1;
        // With no rows the no-data layout is shown and the refresh layout is hidden; otherwise the
        // reverse.
        rootView.findViewById(R.id.layout_nodata_headlines).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.refresh_layout).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}

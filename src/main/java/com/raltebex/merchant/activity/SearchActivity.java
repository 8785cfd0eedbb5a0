/*
 * Runs a search screen where the user types a keyword, picks a suggestion, taps a hot word or taps
 * a past search, and every path ends in submitSearch. That method saves the keyword to history,
 * opens the result screen and closes this one. onCreate wires the views, loads stored history and
 * starts the hot-word request. Typing swaps the history panel for a suggestion list that the
 * server refills on each change. History changes are written to SearchHistoryDao and to
 * historyList together, and the view is redrawn through a message to the handler.
 */
package com.raltebex.merchant.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Hot;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.SearchHistoryInfo;
import com.raltebex.merchant.db.SearchHistoryDao;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.raltebex.merchant.view.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SearchActivity extends BaseActivity {
    public ImageView deleteIcon;
    public LinearLayout hotContainer;
    public FlowLayout historyLayout, hotLayout;
    /**
     * Past searches with the newest at index 0, kept at no more than 10 entries by
     * saveSearchHistory and mirrored by the rows in SearchHistoryDao.
     */
    public List<SearchHistoryInfo> historyList = new ArrayList<SearchHistoryInfo>();
    public EditText searchInput;
    public Context context;
    public SearchHistoryDao historyDao;

    public ArrayList<Hot> hotList = new ArrayList<Hot>();
    public RecyclerView resultList;
    /**
     * Suggestion objects backing the resultList adapter; loadConnectHints replaces its contents
     * and the adapter reads "name" from each entry.
     */
    public List<JSONObject> connectList = new LinkedList<>();
    public LinearLayout historyContainer;

    /**
     * Must run before initData and renderHistoryItems, because they use hotContainer,
     * historyLayout and deleteIcon, which are looked up here.
     */
    private void initView() {
        hotContainer = findViewById(R.id.ll_hot_search);
        deleteIcon = (ImageView) this.findViewById(R.id.img_del);
        deleteIcon.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        searchInput = (EditText) this.findViewById(R.id.et_shuru);
        GlobalUtil.hintSoftKeyboard(searchInput);
        ScrollView scrollView = findViewById(R.id.scrollView1);
        resultList = findViewById(R.id.rv);
        resultList.setItemAnimator(new DefaultItemAnimator());
        resultList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        resultList.setAdapter(new RecyclerView.Adapter<SimpleHolder>() {
            @Override
            public int getItemCount() {
                return connectList.size();
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
                JSONObject object = connectList.get(position);
                TextView textView = (TextView) holder.find(R.id.tv);
                textView.setText(object.optString("name"));
                // The tag carries the bound name, so the click listener set once in
                // onCreateViewHolder submits the row's current text even after the holder is
                // recycled.
                holder.itemView.setTag(object.optString("name"));
            }

            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.rv_sercher_connect, parent, false);
                view.setOnClickListener(v -> {
                    submitConnectKeyword(SearchActivity.this, (String) view.getTag());
                });
                return new SimpleHolder(view);
            }
        });

        // The prefill happens before the TextWatcher below is attached, so it does not trigger a
        // suggestion request on its own; the FROM branch makes that request by hand.
        String keyword = getIntent().getStringExtra("KEY_WORD");
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }

        String from = getIntent().getStringExtra("FROM");
        if (from == null) from = "";
        switch (from) {
            // Only this caller gets suggestions shown at once for a prefilled keyword; any other
            // or missing FROM value leaves both panels as the layout declares them.
            case "SearchSortActivity_v2":
                if (searchInput.getText().toString().trim()
                        .length() > 0) {
                    scrollView.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    // 获取联想词
                    loadConnectHints(searchInput.getText().toString().trim(), resultList.getAdapter());
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                }
                break;
        }

        // 搜索框值变化事件
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank text hides the history and hot-word scroll view and fetches fresh
                // suggestions; clearing the box brings that panel back.
                if (getSearchInput(SearchActivity.this).getText().toString().trim().length() > 0) {
                    scrollView.setVisibility(View.GONE);
                    getResultList(SearchActivity.this).setVisibility(View.VISIBLE);
                    // 获取联想词
                    loadConnectHints(getSearchInput(SearchActivity.this).getText().toString().trim(), getResultList(SearchActivity.this).getAdapter());
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    getResultList(SearchActivity.this).setVisibility(View.GONE);

                }
            }
        });
        // Returning true for both the key-down and key-up Enter events consumes them, but only the
        // key-up event, or a bare IME send action with a null event, starts one search.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // IME actions may arrive without a key event
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    searchFromInput();
                }
                return true;
            }
            return false;
        });

        historyContainer = findViewById(R.id.ll_lishi_jilu);//历史记录得layout
        historyLayout = (FlowLayout) this.findViewById(R.id.fl_search_history);
        findViewById(R.id.iv_search_queding).setOnClickListener(this);
        hotLayout = this.findViewById(R.id.fl_hotwords);
        ImageView saoyisao = this.findViewById(R.id.iv_saoyisao);
        saoyisao.setVisibility(View.GONE);
        saoyisao.setOnClickListener(this);
    }

    /**
     * History is read synchronously from the DAO, while hot words arrive through a callback that
     * fills hotContainer later.
     */
    public void initData() {
        // 初始化数据
        historyDao = new SearchHistoryDao(this);
        historyList = historyDao.queryAll();
        // The DAO order is reversed so that index 0 is the newest entry, which saveSearchHistory
        // relies on for its duplicate check and its eviction of the last item.
        Collections.reverse(historyList);//反转历史搜索记录
        DialogUtil.show(getLoadingDialog());
        HttpTool.get(URLS.SEARCH_HOT, new JXHttpParams(), result -> {
            DialogUtil.dismiss(getLoadingDialog());
            // 解析数据
            parseHotResult(result);
            if (hotList != null && hotList.size() > 0) {
                hotContainer.setVisibility(View.VISIBLE);
                renderHotWords();
            } else {
                hotContainer.setVisibility(View.GONE);
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show("网络连接失败");
        }, getSimpleName());
    }

    /**
     * Appends one chip per hot word without clearing hotLayout first; initData, its only caller,
     * runs once from onCreate.
     */
    private void renderHotWords() {
        for (Hot hot : hotList) {
            final TextView text = new TextView(context);
            text.setTextColor(getResources().getColor(R.color.color_666666));
            text.setPadding(15, 10, 15, 10);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 42, 50);
            text.setLayoutParams(params);
            text.setBackgroundResource(R.drawable.grid_item_hot_search);
            text.setText(hot.getName());
            text.setOnClickListener(v -> submitSearch(hot.getName()));
            hotLayout.addView(text);
        }
        hotContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The confirm dialog cannot be dismissed by back or an outside tap, so history is
            // cleared only through the positive button.
            case R.id.img_del:
                BaseCommonDialog baseCommonDialog = new BaseCommonDialog(context);
                baseCommonDialog.setMessage(getString(R.string.clear_all_history));
                baseCommonDialog.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    clearAllHistory();
                });

                baseCommonDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
                baseCommonDialog.setCancelable(false);
                DialogUtil.show(baseCommonDialog);
                break;
            case R.id.iv_back:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.iv_search_queding:
                searchFromInput();
                break;
            case R.id.iv_saoyisao:
                UrlJudge.showScanActivity(context);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished screen alive;
     * messages for a collected activity are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<SearchActivity> activityRef;

        public ActivityHandler(SearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchActivity activity = activityRef.get();
            if (activity == null) return;
            // What 1 shows a network toast and what 2 redraws the history chips; both then fall
            // through to refreshEmptyState, so the tip and the delete icon follow historyList
            // after any message.
            switch (msg.what) {
                case 1:
                    ToastUtils.show(R.string.toast_please_check_network);
                    break;
                case 2:
                    refreshHistoryView(activity);
                default:
                    break;
            }
            refreshEmptyState(activity);
        }
    }

    /**
     * Created with the activity instance, so the no-argument Handler constructor binds it to the
     * Looper of the thread building the activity.
     */
    public final ActivityHandler handler = new ActivityHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        // 注册EventBus
        EventBus.getDefault().register(this);
        initView();
        initData();
        // Drawn once here from the loaded list; later changes are redrawn by message 2.
        renderHistoryItems();
        toggleEmptyState();
    }

    /**
     * These static wrappers let the static handler and the anonymous listeners reach the instance
     * members through an explicit activity argument.
     */
    public static void refreshHistoryView(SearchActivity activity) {
        activity.renderHistoryItems();
    }

    public static void refreshEmptyState(SearchActivity activity) {
        activity.toggleEmptyState();
    }

    public static EditText getSearchInput(SearchActivity activity) {
        return activity.searchInput;
    }

    public static RecyclerView getResultList(SearchActivity activity) {
        return activity.resultList;
    }

    /**
     * The null checks allow for a layout without tv_nodata; deleteIcon is assumed present because
     * initView has already found and used it.
     */
    private void toggleEmptyState() {
        historyContainer.setVisibility(View.VISIBLE);

        TextView noHistoryTip = findViewById(R.id.tv_nodata);
        if (historyList.size() > 0) {
            if (noHistoryTip != null) {
                noHistoryTip.setVisibility(View.GONE);
            }
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            if (noHistoryTip != null) {
                noHistoryTip.setVisibility(View.VISIBLE);
            }
            deleteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消 EventBus 注册
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject jsonObject) {
        // 返回主pager
        String event = jsonObject.optString("do");
        // Only the main-return action closes this screen; any other "do" value, or a missing one
        // read as an empty string, is ignored.
        switch (event) {
            case "com.raltebex.merchant.ACTION_REMAIN_MAIN":
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Result.filter can end parsing early before any JSON is read; past it, only error_code "1" as
     * a string adds hot words, and any other code shows the server message.
     */
    public void parseHotResult(String s) {
        try {
            if (!Result.filter((Activity) context, s)) return;
            JSONObject object = new JSONObject(s);
            Result result = new Result();
            result.setError_code(object.optString("error_code"));
            result.setMsg(object.optString("msg"));

            if (result.getError_code().equals("1")) {
                JSONObject jsonObject = object.optJSONObject(   "data");
                JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("list");
                // A missing "data" or "list" leaves array null, so the loop body never runs and
                // hotList stays empty, which hides hotContainer.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject child = array.optJSONObject(i);
                    Hot hot = new Hot();
                    hot.setId(child.optString("id"));
                    hot.setName(child.optString("name"));
                    hot.setUrl(child.optString("url"));
                    // Entries are appended to hotList rather than replacing it.
                    hotList.add(hot);
                }
            } else {
                ToastUtils.show(result.getMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitConnectKeyword(SearchActivity activity, String tag) {
        activity.submitSearch(tag);
    }

    private void saveSearchHistory(String keyword) {
        // Nothing changes when the keyword already heads the list, so repeating the latest search
        // sends no DAO write and no redraw.
        if (historyList.isEmpty() || historyList.get(0) == null || !historyList.get(0).getName().equals(keyword)) {
            // An older copy is removed first, so the keyword moves to the front instead of
            // appearing twice; e.g. [a, b, c] with b becomes [a, c] and then [b, a, c].
            for (int i = 0; i < historyList.size(); i++) {
                if (keyword.equals(historyList.get(i).getName())) {
                    historyDao.delete(keyword);
                    historyList.remove(i);
                    break;
                }
            }
            // 保存keyword到数据库
            SearchHistoryInfo info = new SearchHistoryInfo();
            info.setName(keyword);
            // The count is checked after removing a duplicate, so a full list of 10 that already
            // held the keyword drops to 9 and then refills to 10 without evicting another entry.
            if (historyDao.queryCount() < 10) {
                // 如果数据小于10， 执行添加操作
                historyDao.add(keyword);
                historyList.add(0, info);
            } else {
                // 如果够10，删除最旧的一条再添加
                int i = historyList.size() - 1;
                historyDao.delete(historyList.get(i).getName());
                historyList.remove(i);
                historyDao.add(keyword);
                historyList.add(0, info);
            }
            // The redraw goes through the handler rather than a direct call, and the message also
            // updates the empty tip and the delete icon.
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Clears every chip before rebuilding, so it can be called again after any change to
     * historyList without duplicating views.
     */
    private void renderHistoryItems() {
        historyLayout.removeAllViews();

        if (!historyList.isEmpty()) {
            for (final SearchHistoryInfo info : historyList) {
                final TextView text = new TextView(context);
                text.setPadding(15, 10, 15, 10);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 42, 50);
                text.setLayoutParams(params);
                text.setBackgroundResource(R.drawable.grid_item_hot_search);
                text.setText(info.getName());
                text.setOnClickListener(v -> submitSearch(info.getName()));
                historyLayout.addView(text);
            }
        }
    }

    /**
     * Blank input falls back to the box hint as the keyword; only when the hint is empty too does
     * the user get a prompt instead of a search.
     */
    private void searchFromInput() {
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = searchInput.getHint().toString();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(R.string.search_tip);
                return;
            }
        }
        // A keyword that checkSearchString flags is refused with a toast and is neither saved nor
        // searched.
        if (StringUtils.checkSearchString(keyword)) {
            ToastUtils.show(R.string.toast_fragment_entertic);
            return;
        }
        submitSearch(keyword);
    }

    /**
     * The list is emptied and the adapter notified before the request, so old suggestions vanish
     * at once while the new ones load.
     */
    public void loadConnectHints(String keyword, RecyclerView.Adapter adapter) {
        // 清理旧的联想数据
        connectList.clear();
        adapter.notifyDataSetChanged();
        // 联网搜索获取联想数据
        Map<String, Object> params = new HashMap<>();
        params.put("keys", keyword);
        HttpTool.get(URLS.SEARCH_CONNECT, params, result -> {
            try {
                JSONObject jb = new JSONObject(result);
                JSONObject data = jb.optJSONObject("data");
                int length = 0;
                // Here error_code is read as an int, unlike the string compare in parseHotResult;
                // a failed code or a missing data object leaves the already-empty list as it is.
                if (jb.optInt("error_code") == 1 && data != null) {
                    JSONArray list = data.optJSONArray("list");
                    if (list != null) {
                        length = list.length();
                    }
                    // Each response clears the list before filling it, so when requests overlap,
                    // whichever response arrives last decides what is shown.
                    connectList.clear();
                    for (int i = 0; i < length; i++) {
                        connectList.add(list.optJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, null, getSimpleName());
    }

    /**
     * The order matters: history is saved before leaving, and the cleared text fires
     * afterTextChanged with blank input, which hides the suggestions and sends no request.
     */
    private void submitSearch(String keyword) {
        // 保存到数据库
        saveSearchHistory(keyword);
        // 启动SearchSortActivity
        UrlJudge.startSearchSortActivity(context, keyword);
        searchInput.setText("");
        finish();
    }

    /**
     * The DAO and the in-memory list are both emptied, then message 2 rebuilds an empty chip
     * layout and shows the no-history tip while hiding the delete icon.
     */
    private void clearAllHistory() {
        // 执行数据删除操作
        historyDao.deleteAll();
        // 清空内存中的历史记录
        historyList.clear();
        // 发送空message到handler清空搜索界面历史纪录项
        handler.sendEmptyMessage(2);
    }

}

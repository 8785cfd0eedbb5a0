/*
 * Screen where a user builds and submits a stock transfer from their own department to another
 * store picked in a spinner. Pending items live in MMKV: a string set under the user's e3pUserId
 * holds product variant ids, and each id maps to that item's JSON. loadCachedProducts reads them
 * in sorted key order into products, which the RecyclerView adapter shows. The checked array runs
 * parallel to products and drives the select-all box, the totals and which items a submission
 * sends. Row buttons and the quantity dialog save edits through updateQty, and either back path
 * clears the whole cache.
 */
package com.store.jkdmanager.allotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.BaseActivity;
import com.base.dialog.NumberControllerDialog;
import com.daimajia.swipe.SwipeLayout;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.calnonia.provider.data.UserInfo;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.raltebex.merchant.util.MMKVUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;
import com.store.jkdmanager.R;
import com.store.jkdmanager.R2;
import com.store.jkdmanager.http.HttpTool;
import com.store.jkdmanager.http.StoreConstance;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Reached through the /jkdmanager/AllotActivity route; the onClick override below serves the
 * select-all box and the commit button, which initView registers with this activity as listener.
 */
@Route(path = "/jkdmanager/AllotActivity")
public class AllotActivity extends BaseActivity {
    @BindView(R2.id.spinner_department)
    public Spinner spinner_department;
    @BindView(R2.id.tv_product_type)
    public TextView tv_product_type;
    @BindView(R2.id.tv_product_total)
    public TextView tv_product_total;
    @BindView(R2.id.tv_commit)
    public TextView tv_commit;
    @BindView(R2.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R2.id.cb_product_select)
    public CheckBox cb_product_select;
    @BindView(R2.id.ed_beizhu)
    public EditText ed_beizhu;
    public AutoCompleteTextView searchAutoComplete;
    public LinearLayout searchLayout;
    public LinearLayout bottomLayout;
    /**
     * Filled by fetchDepartments; departmentNames holds a prompt at index 0, so spinner position p
     * maps to departments.get(p - 1).
     */
    public ArrayList<JSONObject> departments;// 部门对象数组
    public ArrayList<String> departmentNames;// 部门名称数组
    public JSONObject selectedDepartment = null;//选择要调入的门店的对象

    /**
     * Parallel to products by index; null means the next loadCachedProducts selects every item,
     * otherwise the current selections are kept.
     */
    public boolean[] checked;// 每个商品的checkbox是否被选中

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, never
     * reassigned.
     */
    public List<JSONObject> products = new ArrayList<>();//本地缓存的调拨商品列表

    public EditText searchEdit;
    /**
     * The cached variant ids sorted ascending; this order fixes the row order and so the index
     * pairing with checked.
     */
    public List<String> sortedKeys;
    public RecyclerView recyclerView;

    /**
     * Variant ids stored under the user's e3pUserId; after each removal the set is written back
     * with setStringSet.
     */
    public Set<String> allotKeys;

    public UserInfo userInfo;

    /**
     * Assigned by the generated injector when its inject runs; onCreate reads userInfo from it.
     */
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_allot);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // userInfo must be read before initView and loadCachedProducts, which use its department
        // name and e3pUserId.
        userInfo=userInfoProvider.getUserInfo();
        initTitleBar(false, false, "");
        setupTitleBar();
        // initView finds bottomLayout and the search field, so it must run before
        // loadCachedProducts and the fetchDepartments callback touch them.
        initView();
        fetchDepartments();
        loadCachedProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject jsonObject) {
        // Only the refresh action is handled; any other value of "do" passes through the switch
        // with no effect.
        String action = jsonObject.optString("do");
        switch (action) {
            case "com.raltebex.merchant.ACTION_REFRESH_ALLOTACTIVITY":
                searchEdit.setText("");
                searchEdit.clearFocus();
                // Setting checked to null makes the reload select every cached item again.
                checked = null;
                products.clear();
                loadCachedProducts();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result is treated as a scanned code taken from the
        // "code" extra.
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("code");
            searchEdit.setText(result);
            searchEdit.setSelection(searchEdit.getText().length());//光标移到末尾
            //搜索绑定结果
            ArouterManager.navigationWithString("/jkdmanager/AllotSearchActivity", "result", result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the whole cached list after the default back handling, just as the title bar back
        // button does.
        clearCachedAllot();
    }

    /**
     * 去除点击的条目
     *
     * @param tag 之前的tag
     * @param arr 之前点击的bool数组
     * @return 去除点击条目之后的boo1数组
     */
    public boolean[] delete2(int tag, boolean[] arr) {
        // Builds a copy one shorter that skips index tag: earlier entries keep their place and
        // later ones shift down, e.g. tag 1 on [true,false,true] gives [true,true]. An empty arr
        // gives size -1, which throws NegativeArraySizeException.
        boolean[] two = new boolean[arr.length - 1];
        for (int i = 0; i < arr.length - 1; i++) {
            if (i < tag) {
                two[i] = arr[i];
            } else {
                two[i] = arr[i + 1];
            }
        }
        return two;
    }

    /**
     * Walks checked and products by index, deleting each selected item's JSON and its id from the
     * key set; the set is written back once, then the list is rebuilt with every remaining item
     * selected.
     */
    private void removeSelectedItems() {
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                JSONObject object = products.get(i);
                MMKVUtil.removeValue(object.optString("productVariantId"));
                allotKeys.remove(object.optString("productVariantId"));
            }
        }
        MMKVUtil.setStringSet(userInfo.e3pUserId, allotKeys);
        products.clear();
        checked = null;
        loadCachedProducts();

    }
    public Map<Integer, Boolean> mSelectedItems = new HashMap<>();

    /**
     * Loads the target stores from GET_ALLOCATESTORE; the loading dialog is shown right after the
     * request is issued and both callbacks dismiss it. Both lists are recreated on each response,
     * so repeated calls after a submit do not pile up entries.
     */
    private void fetchDepartments() {
        // A network state of 0 counts as offline: a toast and no request.
        if (NetworkUtil.getCurrentNetworkInfo(mContext) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        HttpTool.post_nrm(StoreConstance.GET_ALLOCATESTORE, new JXHttpParams(), true, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject object = new JSONObject(response);
                departments = new ArrayList<>();
                departmentNames = new ArrayList<>();
                // Any code other than 1 is a failure: search is emptied and locked, and the
                // spinner is bound to the empty name list.
                if (object.optInt("code") != 1) {
                    searchEdit.setText("");
                    searchEdit.setFocusable(false);
                    searchEdit.setFocusableInTouchMode(false);
                    setupSpinner();
                    ToastUtils.show(object.optString("msg"));
                } else {
                    loadDepartments(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, this.getSimpleName());
        DialogUtil.show(getLoadingDialog());
    }

    /**
     * Appends to products, so callers clear it first. Keys whose stored value is empty are
     * skipped; if that leaves fewer products than keys, the method returns before building checked
     * or refreshing the list.
     */
    private void loadCachedProducts() {
        allotKeys = MMKVUtil.getStringSet(userInfo.e3pUserId, new HashSet<>());
        // With no cached keys the bottom bar is hidden and the list is refreshed to show nothing.
        if (allotKeys.isEmpty()) {
            this.bottomLayout.setVisibility(View.GONE);
            notifyListChanged();
            return;
        }
        this.bottomLayout.setVisibility(View.VISIBLE);
        sortedKeys = new ArrayList<>(allotKeys);
        Collections.sort(sortedKeys);
        try {
            for (int index = 0; index < sortedKeys.size(); index++) {
                String value = MMKVUtil.getString(sortedKeys.get(index));
                if (!TextUtils.isEmpty(value)) {
                    products.add(new JSONObject(value));
                }
            }
            if (allotKeys.size() != products.size()) return;
            // A non-null checked array is kept as is, such as the shortened one from removeItem.
            if (checked == null) {
                checked = new boolean[products.size()];
                for (int i = 0; i < products.size(); i++) {
                    checked[i] = true;
                }
            }
            updateSelectAll();
            notifyListChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The select-all box is ticked only when every entry of checked is true; an empty array leaves
     * it ticked. Totals are recomputed afterwards.
     */
    private void updateSelectAll() {
        cb_product_select.setChecked(true);
        for (boolean b : checked) {
            if (!b) {
                cb_product_select.setChecked(false);
                break;
            }
        }
        updateTotals();
    }

    private void syncCheckedArray() {
        boolean[] newChecked = new boolean[allotKeys.size()];
        for (int i = 0; i < newChecked.length; i++) {
            for (int j = 0; j < checked.length; j++) {
                if (!checked[j]) {
                    newChecked[i] = checked[j];
                }
            }
        }
        checked = newChecked;
    }

    /**
     * The row whose swipe menu is open, or null; the shared listener uses it to keep at most one
     * row open.
     */
    public SwipeLayout openSwipeLayout;

    /** The rows' swipe listener: it depends on no row, so every row shares this one. */
    public final SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // Opening a different row closes the one that was open before.
            if (openSwipeLayout != null && openSwipeLayout != layout) {
                openSwipeLayout.close();
            }
            openSwipeLayout = layout;
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // The record is cleared only when the closing row is the one recorded.
            if (openSwipeLayout == layout) {
                openSwipeLayout = null;
            }
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    };

    /**
     * Finds the views ButterKnife does not bind and wires search, scan and the list adapter; the
     * adapter renders products and reads checked by position.
     */
    private void initView() {
        TextView deparment = (TextView) findViewById(R.id.tv_department);
        deparment.setText(userInfo.e3pDepartmentName);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_allot);
        cb_product_select.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // Keeps emoji out of the remark through ToolsComment.emojiFilter.
        ed_beizhu.setFilters(new InputFilter[]{ToolsComment.emojiFilter()});

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping search with no store chosen only shows a hint; the spinner listener
                // keeps the field unfocusable then.
                if (AllotActivity.this.selectedDepartment == null) {
                    ToastUtils.show("请选择调入门店");
                }
            }
        });
        iv_scan.setOnClickListener(v -> {
            if (selectedDepartment == null) {
                ToastUtils.show("请选择调入门店");
                return;
            }
            // The capture screen opens only when CameraPermiss.isCameraUseable is true; the
            // scanned code comes back through onActivityResult.
            if (CameraPermiss.isCameraUseable()) {
                ArouterManager.navigationWithIntForResult(AllotActivity.this, "/merchant/CaptureActivity", "action", 1, 1);
            } else {
                ToastUtils.show(R.string.text_open_camera_permission);
            }
        });
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // The search, done and send keys all submit, and empty text only shows a prompt;
            // returning true consumes the action, false lets other keys through.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    ToastUtils.show("请输入查询内容");
                } else {
                    ArouterManager.navigationWithString("/jkdmanager/AllotSearchActivity", "result", searchEdit.getText().toString());
                    KeyBoardUtil.hintSoftKeyboard(v);
                }
                return true;
            }
            return false;
        });
        recyclerView = (RecyclerView) findViewById(R.id.recy_allot);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // CommonAdapter wraps the same products list; getItemCount reads its current size and item
        // ids are positions.
        this.recyclerView.setAdapter(new CommonAdapter<JSONObject>(this, R.layout.store_item_allot_note, products) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, final int position) {
                holder.setVisible(R.id.cb_item, true);
                holder.setVisible(R.id.tv_number, true);
                // min is the requested quantity askqty (1 when absent) and max the stock
                // uUStockQty (0 when absent).
                int min = object.optInt("askqty", 1);
                final int max = object.optInt("uUStockQty");
                final LinearLayout ll_info = (LinearLayout) holder.getView(R.id.ll_item_collection);
                final TextView tv_no = (TextView) holder.getView(R.id.tv_number);
                tv_no.setText("" + min);
                // The remark is shown and the row highlighted with 1px padding only when the item
                // has one and stock does not exceed the request, e.g. askqty 5 with stock 3;
                // askqty 2 with stock 3 clears it.
                if (object.has("remark")) {
                    if (max > min) {
                        holder.setText(R.id.tv_skquty_tips, "");
                        ll_info.setPadding(0, 0, 0, 0);
                        ll_info.setSelected(false);
                    } else {
                        holder.setText(R.id.tv_skquty_tips, object.optString("remark"));
                        ll_info.setPadding(1, 1, 1, 1);
                        ll_info.setSelected(true);
                    }
                } else {
                    holder.setText(R.id.tv_skquty_tips, "");
                    ll_info.setPadding(0, 0, 0, 0);
                    ll_info.setSelected(false);
                }
                holder.setText(R.id.tv_name_item, object.optString("productName"));
                holder.setOnClickListener(R.id.tv_number, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNumberDialog(object);
                    }
                });
                holder.setOnClickListener(R.id.add_to_allot, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ToolsComment.isValidClick(100)) {
                            // Empty text resets to 1; at or above max it is clamped to max with a
                            // toast; otherwise it rises by one, e.g. 2 with max 5 becomes 3. The
                            // shown text is then saved as askqty.
                            String skQques = tv_no.getText().toString().trim();
                            if (TextUtils.isEmpty(skQques)) {
                                tv_no.setText("1");
                            } else if (Integer.parseInt(skQques) >= max) {
                                tv_no.setText(max + "");
                                ToastUtils.show(getString(R.string.edit_allot));
                            } else {
                                int number = Integer.parseInt(skQques);
                                tv_no.setText(String.format(Locale.CHINA, "%d", ++number));
                            }
                            updateQty(object, tv_no.getText().toString());
                        }
                    }
                });
                holder.setOnClickListener(R.id.deleted_to_allot, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ToolsComment.isValidClick(100)) {
                            // The minus button mirrors the plus button with a floor of 1: 1 or
                            // less stays 1 with a toast, while e.g. 3 becomes 2 and clears the
                            // stock tip.
                            String skQques = tv_no.getText().toString().trim();
                            if (TextUtils.isEmpty(skQques)) {
                                tv_no.setText("1");
                            } else if (Integer.parseInt(skQques) <= 1) {
                                tv_no.setText("1");
                                ToastUtils.show(getString(R.string.edit_allot_deleted));
                            } else {
                                holder.setText(R.id.tv_skquty_tips, "");
                                int number = Integer.parseInt(skQques);
                                tv_no.setText(String.format(Locale.CHINA, "%d", --number));
                            }
                            updateQty(object, tv_no.getText().toString());
                        }
                    }
                });
                holder.setOnClickListener(R.id.ll_delete_allot, view -> {
                    // Removes the row by its variant id and bound position, which must still match
                    // its index in checked.
                    removeItem(object.optString("productVariantId"), position);
                });
                SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.sl_my_allot);
                // A recycled row already holds the listener, so it is removed before it is added.
                swipeLayout.removeSwipeListener(swipeListener);
                swipeLayout.addSwipeListener(swipeListener);
                final ImageView imageView = (ImageView) holder.getView(R.id.img_pic);
                ImageUtil.showImg(AllotActivity.this, imageView, object.optString("productImgPath", ""));
                // checked needs an entry for every position, so it has to be built before the list
                // shows items.
                holder.setChecked(R.id.cb_item, checked[position]);
                holder.setOnClickListener(R.id.cb_item, v -> {
                    if (ToolsComment.isValidClick(100)) {
                        // Toggles this row, then resyncs select-all and totals and rebinds all
                        // rows.
                        checked[position] = !checked[position];
                        updateSelectAll();
                        notifyListChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return products.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
    }


    private void notifyListChanged() {
        // 通知数据变更，刷新列表
        if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 商品合计计算
     */
    private void updateTotals() {
        // Counts checked rows and sums their askqty, read as text with 1 as default because askqty
        // may be stored as a number or a string; e.g. checked rows with 3 and 2 give 2 kinds and 5
        // pieces.
        int totalCount = 0;
        int itemTotal = 0;
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                itemTotal += Integer.parseInt(products.get(i).optString("askqty", "1"));
                totalCount++;
            }
        }
        tv_product_type.setText("" + totalCount);// 商品种类个数
        tv_product_total.setText("" + itemTotal);// 商品数量合计
    }

    private void loadDepartments(JSONObject object) {
        // Index 0 is a prompt, so each name sits one position after its department.
        departmentNames.add("调入门店");
        JSONArray array = object.optJSONArray("data");
        if ((array != null) && (array.length() > 0)) {
            for (int i = 0; i < array.length(); i++) {
                departments.add(array.optJSONObject(i));
                departmentNames.add(array.optJSONObject(i).optString("departmentname"));
            }
        } else {
            // A missing or empty list leaves only the prompt and keeps search locked.
            searchEdit.setFocusable(false);
            searchEdit.setFocusableInTouchMode(false);
        }
        setupSpinner();
    }

    private void setupSpinner() {
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.store_item_spinner, departmentNames);
        adapter.setDropDownViewResource(R.layout.store_simple_spinner_dropdown_item);
        spinner_department.setAdapter(adapter);
        spinner_department.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt: it clears the store and empties and locks search; any
                // other position p picks departments.get(p - 1), e.g. position 2 gives the second
                // department.
                if (position != 0) {
                    selectedDepartment = departments.get(position - 1);
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                } else {
                    selectedDepartment = null;
                    searchEdit.setText("");
                    searchEdit.setFocusable(false);
                    searchEdit.setFocusableInTouchMode(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Each time the spinner is rebound it starts on the prompt with no store chosen.
        spinner_department.setSelection(0);
    }

    private void setupTitleBar() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.my_allot));
        TextView back = findViewById(R.id.iv_back);
        // Title back clears the cached list before finishing, the same as onBackPressed.
        back.setOnClickListener(v -> {
            clearCachedAllot();
            finish();
        });
        back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Copies the select-all box state into every entry of checked, then refreshes rows and
        // totals.
        if (viewId == R.id.cb_product_select) {
            if (ToolsComment.isValidClick(100)) {
                CheckBox checkBox = (CheckBox) v;
                for (int i = 0; i < products.size(); i++) {
                    checked[i] = checkBox.isChecked();
                    notifyListChanged();
                }
                updateTotals();
            }
        } else if (viewId == R.id.tv_commit) {
            // Commit needs a chosen store and at least one selected item; buildSelectedJson
            // returns an empty string when none is selected.
            if (ToolsComment.isValidClick(1000)) {
                if (selectedDepartment == null) {
                    ToastUtils.show("请选择调入门店");
                    return;
                }
                String detailStr = buildSelectedJson();
                if (TextUtils.isEmpty(detailStr)) {
                    ToastUtils.show("请选择商品");
                    return;
                }
                submitAllot(detailStr);
            }
        }
    }

    /**
     * 提交调拨
     */
    private void submitAllot(String detailStr) {
        // 判断网络
        if (NetworkUtil.getCurrentNetworkInfo(mContext) == 0) {
            ToastUtils.show(R.string.no_net);
        } else {
            String url = StoreConstance.POST_ADDALLOCATE;
            JXHttpParams params = new JXHttpParams();
            // fromdepartment is the user's department, todepartment the chosen store's
            // departmentid, and allocatedetailstr the JSON array built from the selected rows.
            params.put("fromdepartment", userInfo.departmentId);
            params.put("todepartment", selectedDepartment == null ? "" : selectedDepartment.optString("departmentid"));
            params.put("remark", ed_beizhu.getText().toString());
            params.put("employeeid", userInfo.e3pUserId);
            params.put("allocatedetailstr", detailStr);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post_nrm(url, params, true, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject object = new JSONObject(response);
                    // The reply code picks the follow-up: 3 reloads stores; 2 clears the remark,
                    // drops the submitted rows and reloads stores; 0 with a data array rewrites
                    // cached items from it, and without data clears remark and rows and resets the
                    // spinner; 1 clears search, remark and rows. Every branch toasts msg.
                    switch (object.optInt("code")) {
                        case 3:
                            fetchDepartments();
                            ToastUtils.show(object.optString("msg"));
                            break;
                        case 2:
                            ed_beizhu.setText("");
                            removeSelectedItems();
                            fetchDepartments();
                            ToastUtils.show(object.optString("msg"));
                            break;
                        case 0:
                            if (object.optJSONArray("data") != null) {
                                saveAllotProducts(object);
                            } else {
                                ed_beizhu.setText("");
                                removeSelectedItems();
                                spinner_department.setSelection(0);
                            }
                            ToastUtils.show(object.optString("msg"));
                            break;
                        case 1:
                            searchEdit.setText("");
                            ed_beizhu.setText("");
                            removeSelectedItems();
                            ToastUtils.show(object.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(object.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                // A failed request only closes the dialog, with no toast.
                DialogUtil.dismiss(getLoadingDialog());
            }, this.getSimpleName());
        }
    }

    /**
     * For each returned row, stores a new cached entry under its productVariantId with askqty set
     * to the stock uUStockQty, e.g. stock 4 gives askqty 4. The key set is not changed, so only
     * variants already in it show after the reload, and checked is kept.
     */
    private void saveAllotProducts(JSONObject object) {
        try {
            JSONArray array = object.optJSONArray("data");
            if (array==null||array.length()<1)return;
            for (int i = 0; i < array.length(); i++) {
                JSONObject allot = new JSONObject();
                JSONObject optJSONObject = array.optJSONObject(i);
                allot.put("askqty", optJSONObject.optInt("uUStockQty"));
                allot.put("productName", optJSONObject.optString("productName"));
                allot.put("productVariantId", optJSONObject.optString("productVariantId"));
                allot.put("uUStockQty", optJSONObject.optString("uUStockQty"));
                allot.put("productImgPath", optJSONObject.optString("productImgPath"));
                allot.put("remark", optJSONObject.optString("remark"));
                MMKVUtil.setString(optJSONObject.optString("productVariantId"), allot.toString());
            }

            products.clear();
            loadCachedProducts();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a number picker bounded from 0 to the stock uUStockQty and starting at askqty; on
     * confirm the chosen value is read from the view tag under R.id.number_sure_btn and saved
     * through updateQty.
     */
    private void showNumberDialog(final JSONObject object) {
        int min = object.optInt("uUStockQty");
        NumberControllerDialog dialog = new NumberControllerDialog(AllotActivity.this, min);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNumberLimit(0, min);
        dialog.setNumber(Integer.parseInt(object.optString("askqty")));
        dialog.setButtonListener(null, v -> {
            updateQty(object, "" + (int) v.getTag(R.id.number_sure_btn));
            notifyListChanged();
        });
        dialog.show();
    }


    /**
     * 拼接商品json，未选中任何商品时返回空字符串
     */
    private String buildSelectedJson() {
        // Adds an entry like {"goodsid":"v1","askqty":"2"} for each checked row, in list order.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    JSONObject object = products.get(i);
                    JSONObject info = new JSONObject();
                    info.put("goodsid", object.optString("productVariantId"));
                    info.put("askqty", object.optString("askqty"));
                    array.put(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.length() == 0 ? "" : array.toString();
    }

    /**
     * Deletes the item's id and JSON and persists the set, then shortens checked with delete2
     * before the reload, so the other rows keep their selection instead of all being reselected.
     */
    private void removeItem(String id, int position) {
        allotKeys.remove(id);
        MMKVUtil.removeValue(id);
        MMKVUtil.setStringSet(userInfo.e3pUserId, allotKeys);
        products.clear();
        checked = delete2(position, checked);
        loadCachedProducts();
    }

    /**
     * The object changes only while it is still one of the listed products; askqty is stored as
     * the given text and the whole object is saved under its variant id. Totals are recomputed
     * either way.
     */
    private void updateQty(JSONObject object, String qty) {
        if (products.contains(object)) {
            try {
                object.put("askqty", qty);
                MMKVUtil.setString(object.optString("productVariantId"), object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateTotals();
    }

    /**
     * Reads the key set again instead of using the allotKeys field, then removes every cached
     * item, the set itself and the needScanCode entry; the log line reports the set size after
     * removal.
     */
    private void clearCachedAllot() {
        Set<String> allotKeys = MMKVUtil.getStringSet(userInfo.e3pUserId, new HashSet<>());
        List<String> sortedKeys = new ArrayList<>(allotKeys);
        for (int index = 0; index < sortedKeys.size(); index++) {
            MMKVUtil.removeValue(sortedKeys.get(index));
        }
        MMKVUtil.removeValue(userInfo.e3pUserId);
        MMKVUtil.removeValue("needScanCode");
        JXLog.i("退出========" + MMKVUtil.getStringSet(userInfo.e3pUserId, new HashSet<>()).size());
    }

}

/*
 * Shows one product, passed as JSON in the "details" intent extra, and lets the user choose a
 * transfer quantity from 1 to the product's stock before adding it to a list saved per user in
 * MMKV. loadProduct fills productJson and stockQty. The quantity field's text watcher keeps the
 * number in range, writes it to productJson as "askqty" and sets qtyValid. The plus and minus
 * buttons only rewrite that text, so they pass through the same watcher. Saving, from the save
 * button or the keyboard's done action, refuses to mix logistics-code kinds, stores the product
 * JSON, posts a refresh event and closes the screen.
 */
package com.store.jkdmanager.allotion;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.base.BaseActivity;
import com.base.view.TagTextView;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.data.UserInfo;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.base.utils.JsonHelp;
import com.raltebex.merchant.util.MMKVUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;
import com.store.jkdmanager.R;
import com.store.jkdmanager.R2;
import com.store.jkdmanager.bean.allocation.CommitAllotBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class AllotProductDetailActivity extends BaseActivity {
    @BindView(R2.id.tv_title)
    public TextView tvTitle;
    @BindView(R2.id.iv_back)
    public TextView ivBack;
    @BindView(R2.id.img_pic)
    public ImageView img_pic;
    @BindView(R2.id.tv_name_item)
    public TagTextView tv_name_item;

    @BindView(R2.id.tv_skquty_tips)
    public TextView tv_skquty_tips;
    @BindView(R2.id.ll_add_minus)
    public LinearLayout ll_add_minus;

    @BindView(R2.id.et_number)
    public EditText et_number;
    @BindView(R2.id.add_to_allot)
    public TextView add_to_allot;
    @BindView(R2.id.deleted_to_allot)
    public TextView deleted_to_allot;

    @BindView(R2.id.tv_save)
    public TextView tv_save;

    /**
     * Raw product JSON from the intent; nothing is loaded when it is empty.
     */
    public String detailsJson;

    /**
     * Variant ids of the products already in this user's transfer list, read from MMKV under the
     * user's e3pUserId.
     */
    public Set<String> allotIds;
    public Set<String> selectedIds;
    /**
     * Stock as text from "uUStockQty"; every quantity check parses it as the upper bound.
     */
    public String stockQty;
    /**
     * Parsed product; its "askqty" entry carries the chosen quantity into the copy that is saved.
     */
    public JSONObject productJson;
    public CommitAllotBean commitBean = new CommitAllotBean();
    public boolean checked;
    public String pendingText;

    public Map<String, CommitAllotBean> commitBeans = new HashMap<>();
    @Autowired(name = "/provider2/userInfo")
    public IUserInfoProvider userInfoProvider;
    public boolean qtyValid = false;//调拨数量是否有效

    public UserInfo userInfo;
    public int needLogisticsCode;//0直接调拨，2为需要物流码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_allot_product_detail);
        ButterKnife.bind(this);

        initTitleBar(false, false, "");
        // userInfoProvider must already be injected; userInfo supplies the key for the saved id
        // set.
        userInfo = userInfoProvider.getUserInfo();

        detailsJson = getIntent().getStringExtra("details");
        setupTitle();
        initView();


        if (!TextUtils.isEmpty(detailsJson)) {
            loadProduct(detailsJson);
        }
    }

    private void setupTitle() {
        tvTitle.setText(getResources().getString(R.string.goods_detail_tab1));
        ivBack.setVisibility(View.VISIBLE);
        // The activity itself handles both clicks, and onClick tells them apart by view id.
        ivBack.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();


        } else if (id == R.id.tv_save) {
            if (ToolsComment.isValidClick(1000L))
                saveAllot();
        }
    }

    /**
     * 保存调拨对象到集合
     */
    private void saveAllot() {
        // qtyValid is true only after the watcher has accepted an in-range value and written it to
        // askqty.
        if (qtyValid) {
            //判断是否混调，当缓存调拨有数据，且调拨商品为非茅台，需要物流码时，不能加入调拨
            Set<String> set = MMKVUtil.getStringSet(userInfo.e3pUserId, new HashSet<>());
            // Only an empty list accepts any kind. For example, if the stored needScanCode is 2
            // and this product's needLogisticsCode is 0, the save is refused, and likewise the
            // other way round.
            if (!set.isEmpty()) {
                int needScanCode = MMKVUtil.getInt("needScanCode");
                if (needLogisticsCode == 2) {
                    if (needScanCode != 2) {
                        ToastUtils.show("茅台商品不允许和其他商品一起调拨！");
                        return;
                    }
                } else {
                    if (needScanCode == 2) {
                        ToastUtils.show("茅台商品不允许和其他商品一起调拨！");
                        return;
                    }
                }
            }
            // The kind is recorded on every accepted save, so the next product is compared with
            // it.
            MMKVUtil.setInt("needScanCode",needLogisticsCode);


            String key = productJson.optString("productVariantId");
            allotIds = MMKVUtil.getStringSet(userInfo.e3pUserId, new HashSet<>());
            // The whole product JSON, with askqty, is stored under its variant id. Saving the same
            // product again overwrites that entry, and the id set does not grow.
            MMKVUtil.setString(productJson.optString("productVariantId"), productJson.toString());
            allotIds.add(key);
            MMKVUtil.setStringSet(userInfo.e3pUserId, allotIds);

            // Posts a JSON object whose "do" field holds the refresh action, over EventBus.
            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_ALLOTACTIVITY").getJsonObject());
            ToastUtils.show("保存成功！");
            finish();
        } else {
            ToastUtils.show("调拨数量不能小于零");
        }

    }


    private void initView() {
        /** 加数量 */
        add_to_allot.setOnClickListener(view -> increaseQty());
        /** 减数量 */
        deleted_to_allot.setOnClickListener(view -> decreaseQty());
        /** 输入完回车之后自动保存*/
        et_number.setOnEditorActionListener((v, actionId, event) -> {
            // The raw text is written to askqty first, but saveAllot still checks qtyValid, so an
            // empty field is refused.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String qty = et_number.getText().toString();
                try {
                    productJson.put("askqty", qty);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                saveAllot();
                return true;
            }
            return false;
        });
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end, including after the watcher replaces the text.
                et_number.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String count = s.toString();
                    // An empty field clears qtyValid, so a save is refused until a number is
                    // entered.
                    if (TextUtils.isEmpty(count)) {
                        ToastUtils.show(getString(R.string.edit_allot_deleted));
                        qtyValid = false;
                    } else {
                        // Example: with stock "5", typing 8 sets the text to "5". That change runs
                        // the watcher again, reaches the last branch and stores askqty 5.
                        if (Integer.parseInt(count) > Integer.parseInt(stockQty)) {
                            ToastUtils.show(getString(R.string.edit_allot));
                            et_number.setText(stockQty);
                        } else if (Integer.parseInt(count) < 1) {
                            ToastUtils.show(getString(R.string.edit_allot_deleted));
                            et_number.setText("1");
                        } else {
                            productJson.put("askqty", count);
                            qtyValid = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    // Too long for an int, so above any stock: replaced like any other excess,
                    // which also keeps the plus and minus buttons parsing a number.
                    ToastUtils.show(getString(R.string.edit_allot));
                    et_number.setText(stockQty);
                }

            }
        });

    }

    /**
     * Empty becomes 1. At or above the stock, the value is clamped to the stock. Otherwise it goes
     * up by one, for example from 3 to 4 with a stock of 5. The watcher then checks and stores the
     * new text.
     */
    private void increaseQty() {
        String count = et_number.getText().toString().trim();
        if (TextUtils.isEmpty(count)) {
            et_number.setText("1");
        } else {
            int max = Integer.parseInt(stockQty);
            int value = Integer.parseInt(count);
            if (value >= max) {
                et_number.setText(stockQty);
                ToastUtils.show(getString(R.string.edit_allot));
            } else {
                // Locale.CHINA formats with ASCII digits, which Integer.parseInt can read back.
                et_number.setText(String.format(Locale.CHINA, "%d", ++value));
            }
        }

    }

    /**
     * Empty becomes 1, and values are never lowered below 1; for example, 4 becomes 3.
     */
    private void decreaseQty() {
        String count = et_number.getText().toString().trim();
        if (TextUtils.isEmpty(count)) {
            et_number.setText("1");
        } else {
            int value = Integer.parseInt(count);
            if (value <= 1) {
                et_number.setText("1");
                ToastUtils.show(getString(R.string.edit_allot_deleted));
            } else {
                et_number.setText(String.format(Locale.CHINA, "%d", --value));
            }
        }

    }

    /**
     * 加载商品bean 并显示
     */
    private void loadProduct(String jsonString) {

        try {
            productJson = new JSONObject(jsonString);
            // commitBean gets the product's name and variant id.
            commitBean.setGoodsname(productJson.optString("productName"));
            commitBean.setGoodsid(productJson.optString("productVariantId"));

            tv_name_item.setText(productJson.optString("productName"));
            // stockQty is set before the text below, because setting that text runs the watcher,
            // which parses stockQty.
            stockQty = productJson.optString("uUStockQty");
            // The field starts at 1; through the watcher this also sets askqty to "1".
            et_number.setText("1");
            //0：直接调拨；2：需要物流码
            needLogisticsCode = productJson.optInt("needLogisticsCode", 0);
            ImageUtil.showImg(this, img_pic, productJson.optString("productImgPath"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


}

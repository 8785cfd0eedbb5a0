/*
 * Lists the bank cards bound to the account and lets the user unbind one. loadBindingCards fetches
 * the cards by GET from URLS.UNION_TOKEN_PAY, and parseCards copies the bindingInfo array into the
 * shared cards list, which the inline RecyclerView adapter renders as masked card tiles with
 * optional gradient backgrounds. Tapping a card's unbind link asks for confirmation, then
 * requestUnbind posts the card's id and, on success, sets unbindDone and reloads the list. When
 * the screen was opened with the unbind action and an unbind succeeded, leaving by the back
 * control or the back key posts a refresh event on EventBus before finishing.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SimpleHolder;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.FullyLinearLayoutManager;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/** 我绑定的银行卡列表 */
public class MyBankCardActivity extends BaseActivity {
    public Context context;
    /**
     * Raw card objects from the latest response, read by position in the adapter; cleared and
     * refilled on each successful load.
     */
    public List<JSONObject> cards;
    public RecyclerView.Adapter cardAdapter;
    /**
     * Action the screen was started with; only ACTION_UNBINDBANKCARD enables the refresh event on
     * exit.
     */
    public String action;

    /**
     * Set after a successful unbind and never cleared, so one unbind is enough to trigger the exit
     * event.
     */
    public boolean unbindDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybankcard);
        context = this;
        // Read once here; the exit checks use TextUtils.isEmpty, so a null action just skips the
        // event.
        action = getIntent().getAction();
        initViews();
        loadBindingCards();
    }

    private void initViews() {
        ((TextView)findViewById(com.calnonia.test.R.id.tv_title)).setText(getResources().getString(R.string.mycard));
        // The back control follows the same rule as onBackPressed: post the refresh event only for
        // the unbind action after a successful unbind, then finish.
        TextView onSure = findViewById(R.id.img_back);
        onSure.setVisibility(View.VISIBLE);
        onSure.setOnClickListener(v-> {
            if (!TextUtils.isEmpty(action) && action.equals("com.raltebex.merchant.ACTION_UNBINDBANKCARD") && unbindDone) {
                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_MYBANKCARD").getJsonObject());
            }
            finish();
        });
        RecyclerView rvRegister = findViewById(R.id.rv_bank_cards);
        //item动画效果
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rvRegister.setItemAnimator(itemAnimator);
        rvRegister.setNestedScrollingEnabled(false);
        rvRegister.setLayoutManager(new FullyLinearLayoutManager(context));
        rvRegister.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(GlobalUtil.dip2px(this, 10))
                .color(getResources().getColor(R.color.white)).build());
        cards = new LinkedList<>();
        cardAdapter = new RecyclerView.Adapter<SimpleHolder>() {
            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_mybankcard, parent, false);
                View cardBg = v.findViewById(R.id.ll_item_card_bg);
                // The layout's own background is kept as a tag under the same id, so a recycled
                // row can get it back when its card has no bankColor.
                cardBg.setTag(R.id.ll_item_card_bg, cardBg.getBackground());
                return new SimpleHolder(v);
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
                JSONObject obj = cards.get(position);
                ((TextView) holder.find(R.id.tv_bank_name)).setText(obj.optString("bankName"));
                ImageUtil.showImg(MyBankCardActivity.this, ((ImageView) holder.find(R.id.img_card_logo)),
                        obj.optString("bankIcon"), R.drawable.loading_bg_default, R.drawable.loading_bg_default);
                ((TextView) holder.find(R.id.tv_card_type)).setText(obj.optString("bankCardTypeValue"));
                // Only the tail number is shown; for example, a tail of 1234 displays as **** ****
                // **** 1234.
                String cardHidden = "**** **** **** ";
                ((TextView) holder.find(R.id.tv_card_number)).setText(cardHidden + obj.optString("bankCardTailNo"));

                // bankColor is a comma-separated list of colour strings turned into a
                // top-to-bottom gradient with 5 dp corners, one stop per entry; Color.parseColor
                // throws IllegalArgumentException for an entry it cannot read.
                String bankColor = obj.optString("bankColor");
                if (!TextUtils.isEmpty(obj.optString("bankColor"))) {
                    GradientDrawable drawable;
                    String[] split = bankColor.split(",");
                    int[] color = new int[split.length];
                    for (int i = 0; i < split.length; i++) {
                        color[i] = Color.parseColor(split[i]);
                    }
                    drawable= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
                    drawable.setCornerRadius(ScreenUtil.dip2px(5));
                    ((RelativeLayout)holder.find(R.id.ll_item_card_bg)).setBackgroundDrawable(drawable);
                } else {
                    // Restores the background saved in onCreateViewHolder, undoing a gradient left
                    // by an earlier card bound to this holder.
                    RelativeLayout cardBg = (RelativeLayout) holder.find(R.id.ll_item_card_bg);
                    cardBg.setBackgroundDrawable((Drawable) cardBg.getTag(R.id.ll_item_card_bg));
                }
                // 设置下划线
                ((TextView) holder.find(R.id.tv_unbund)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // 解绑
                ((TextView) holder.find(R.id.tv_unbund)).setOnClickListener(v -> {
                            // The confirmation names the bank and tail number; only the positive
                            // button starts the unbind, sending this card's id.
                            BaseCommonDialog bankDialog = new BaseCommonDialog(context);
                            bankDialog.setMessage(getString(R.string.click_unbind_confirm) + obj.optString("bankName") + "（" + obj.optString("bankCardTailNo") + "）");
                            bankDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                    requestUnbind(obj.optString("id"));
                                });
                            bankDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                            bankDialog.setCancelable(true);
                            DialogUtil.show(bankDialog);
                        }
                );
            }

            @Override
            public int getItemCount() {
                return cards.size();
            }
        };
        rvRegister.setAdapter(cardAdapter);
    }

    @Override
    public void onBackPressed() {
        // Applies the same event rule as the back control, then finishes directly.
        if (!TextUtils.isEmpty(action) && action.equals("com.raltebex.merchant.ACTION_UNBINDBANKCARD") && unbindDone) {
            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_MYBANKCARD").getJsonObject());
        }
        finish();
    }

    /**
     * Left empty; the back control and the unbind links have their own listeners.
     */
    @Override
    public void onClick(View v) {
    }

    /** 请求加载绑定的卡 */
    private void loadBindingCards() {
        // Without a connection only a toast is shown and the list stays as it was.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            JXHttpParams params = new JXHttpParams();
            DialogUtil.show(getLoadingDialog());
            // The loading dialog is dismissed in both callbacks; the cards are parsed only for
            // error_code 1.
            HttpTool.get(URLS.UNION_TOKEN_PAY, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("error_code");
                    switch (errorCode) {
                        case 1:
                            JSONObject jsonData = jsonObject.optJSONObject("data");
                            parseCards(jsonData);
                            break;
                        case 99:
                            // Code 99 asks the user to log in again with the server message; other
                            // codes just show the message.
                            Result.showReLoginDialog(this, jsonObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                // On a request failure the current list is left unchanged.
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /** 请求解绑 */
    private void requestUnbind(String bindingId) {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            JXHttpParams params = new JXHttpParams();
            // The card's id field is sent as bindingId.
            params.put("bindingId", bindingId);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.UNION_TOKEN_PAY_UNBINDCARD, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("error_code");
                    switch (errorCode) {
                        case 1:
                            // Set before reloading, so the exit event still fires even if the
                            // reload fails.
                            unbindDone = true;
                            loadBindingCards();
                            break;
                        case 99:
                            Result.showReLoginDialog(this, jsonObject.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(jsonObject.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.no_net_check);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**显示绑卡信息 */
    private void parseCards(JSONObject data) {
        // A missing data object leaves cards and the empty-state views untouched.
        if (data == null) {
            return;
        }
        JSONArray bankBindInfo = data.optJSONArray("bindingInfo");
        // A missing bindingInfo array counts as zero cards, which shows the empty state.
        int infoSize = bankBindInfo == null? 0: bankBindInfo.length();
        // Clearing before refilling makes each load replace the list, so an unbound card
        // disappears after the reload.
        if (cards != null && cards.size() > 0) {
            cards.clear();
        }
        for (int i = 0; i < infoSize; i++) {
            cards.add(bankBindInfo.optJSONObject(i));
        }
        boolean isCardsEmpty = cards ==null || cards.size() < 1;
        // Exactly one of the empty-state view and the card list is visible.
        findViewById(R.id.ll_empty_mybankcards).setVisibility(isCardsEmpty? View.VISIBLE: View.GONE);
        findViewById(R.id.rv_bank_cards).setVisibility(isCardsEmpty? View.GONE: View.VISIBLE);

        // Rebinds every row because the list has been replaced as a whole.
        cardAdapter.notifyDataSetChanged();
    }

}

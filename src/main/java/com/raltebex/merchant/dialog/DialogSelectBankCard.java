/*
 * Shows a bottom sheet dialog listing the user's bank cards, marks the one at selectedPosition
 * with a check icon, and passes a tapped position to the subclass through select before closing.
 * The sheet also opens AddBankCardActivity with the PayInfo, and can fetch the bank limit text
 * from the server and show it in a second, centered dialog. While the sheet is showing, the object
 * is registered on EventBus, so a pay-success event closes it. Bank logos are loaded at bind time
 * unless the list is being dragged, and are loaded again for the visible rows once scrolling
 * stops.
 */
package com.raltebex.merchant.dialog;

import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.dialog.LoadingDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.AddBankCardActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.PayInfo;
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
import org.simple.eventbus.Subscriber;

/**
 * 说明：选择银行卡
 */

public abstract class DialogSelectBankCard {
  /**
   * Context for inflating layouts, reading resources, starting the add-card screen and owning the
   * loading dialog.
   */
  public Activity activity;
  /**
   * Read directly by the adapter; each entry supplies bankIcon, bankName, bankCardTypeValue and
   * bankCardTailNo, and missing keys show as empty text.
   */
  public List<JSONObject> bankCards;

  public PayInfo payInfo;
  /**
   * Shared by binding (which row shows the check icon) and the row click handler, which overwrites
   * it before calling select.
   */
  public int selectedPosition;
  /**
   * Zero means no height was set, in which case showSelectBankCardDialog replaces it with half the
   * scene height.
   */
  public int selectDialogHeight;

  /**
   * Replaced with a new Dialog on every showSelectBankCardDialog call.
   */
  public Dialog dialog;
  public Dialog limitExplainDialog;
  public LoadingDialog loadingDialog;

  public DialogSelectBankCard(Activity activity, List<JSONObject> bankCards, PayInfo payInfo, int selectedPosition) {
    this.activity = activity;
    this.bankCards = bankCards;
    this.payInfo = payInfo;
    this.selectedPosition = selectedPosition;

    // Non-cancelable so the user cannot close it while the limit request is running; the response
    // and error callbacks dismiss it.
    loadingDialog = new LoadingDialog(activity);
    loadingDialog.setCancelable(false);
  }

  /**
   * Only the "do" value for pay success is handled; any other tag is ignored.
   */
  @Subscriber
  public void onEventBus(JSONObject jsonObject) {
    String tag = jsonObject.optString("do");

    switch (tag) {
      case "com.raltebex.merchant.ACTION_PAY_SUCCESS": {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        break;
      }
    }
  }

  public void setSelectDialogHeight(int height) {
    this.selectDialogHeight = height;
  }

  /**
   * Builds the whole sheet from scratch on each call, including a new adapter over the current
   * bankCards.
   */
  public void showSelectBankCardDialog() {
    dialog = new Dialog(activity, R.style.dialogWindowStyle);

    // EventBus registration is tied to visibility: register on show and unregister on dismiss, so
    // events reach this object only while the sheet is open.
    dialog.setOnShowListener(dialog -> EventBus.getDefault().register(this));
    dialog.setOnDismissListener(dialog -> EventBus.getDefault().unregister(this));

    View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_bank_card, null);
    contentView.findViewById(R.id.iv_close_dialog)
        .setOnClickListener(v -> {
          if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
          }
        });
    ImageView unionpayLitmitIV = contentView.findViewById(R.id.iv_unionpay_litmit);
    unionpayLitmitIV.setOnClickListener(v -> requestUnionPayLimit());

    LinearLayout linearLayout = contentView.findViewById(R.id.ll_add_bank_card);
    // The selection sheet stays open while AddBankCardActivity runs; PayInfo travels as a
    // Serializable under the key "PayInfo".
    linearLayout.setOnClickListener(view -> {
      Intent intent = new Intent(activity, AddBankCardActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("PayInfo", payInfo);
      intent.putExtras(bundle);
      activity.startActivity(intent);
    });

    RecyclerView bankCardRV = contentView.findViewById(R.id.rv_bank_card);
    bankCardRV.setItemAnimator(new DefaultItemAnimator());
    bankCardRV.setNestedScrollingEnabled(false);
    bankCardRV.setLayoutManager(new FullyLinearLayoutManager(activity));
    bankCardRV.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
        .size(GlobalUtil.dip2px(activity, 0.5f))
        .color(activity.getResources().getColor(R.color.color_ebebeb))
        .build());
    bankCardRV.setAdapter(new RecyclerView.Adapter<SimpleHolder>() {
      @Override
      public int getItemCount() {
        return bankCards.size();
      }

      @NonNull
      @Override
      public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_select_bank_card, parent, false);
        SimpleHolder holder = new SimpleHolder(itemView);

        // 点击选中
        itemView.setOnClickListener(v -> {
          // The position is read from the holder at click time rather than captured at bind time,
          // so it stays correct after rebinding.
          selectedPosition = holder.getAdapterPosition();
          select(selectedPosition);
          if (dialog != null && dialog.isShowing()) dialog.dismiss();
        });

        return holder;
      }

      @Override
      public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
        JSONObject bankCard = bankCards.get(position);

        // 加载银行logo
        if(bankCardRV.getTag() == null || (int) bankCardRV.getTag() == 0) {
          ImageUtil.showImg(activity, (ImageView) holder.find(R.id.iv_bank), bankCard.optString("bankIcon"));
        }

        // 银行名称
        ((TextView)holder.find(R.id.tv_bank_name))
            .setText(String.format("%s%s(%s)", bankCard.optString("bankName"), bankCard.optString("bankCardTypeValue"), bankCard.optString("bankCardTailNo")));

        // Both branches set visibility because holders are recycled; without the GONE branch a
        // reused row could keep an old check mark.
        if (selectedPosition == position) {
          ((ImageView) holder.find(R.id.iv_choose_bank)).setVisibility(View.VISIBLE);
        } else {
          ((ImageView) holder.find(R.id.iv_choose_bank)).setVisibility(View.GONE);
        }
      }
    });

    bankCardRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        switch (newState) {
          // On idle, logos are loaded for every visible row, covering the rows whose binding
          // skipped the logo while the tag was 1.
          case RecyclerView.SCROLL_STATE_IDLE: // 静止
            // 加载视图的logo
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i ++) {
              JSONObject bankCard = bankCards.get(i);
              SimpleHolder holder = (SimpleHolder) recyclerView.findViewHolderForAdapterPosition(i);
              if (holder != null) {
                ImageUtil.showImg(activity, (ImageView) holder.find(R.id.iv_bank), bankCard.optString("bankIcon"));
              }
            }
            recyclerView.setTag(0);
            break;
          case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动
            // Marks a drag in progress so onBindViewHolder skips logo loading.
            recyclerView.setTag(1);
            break;
          // The tag is left unchanged here, so a fling that follows a drag keeps skipping logos
          // until the list goes idle.
          case RecyclerView.SCROLL_STATE_SETTLING: // 惯性滑动
            break;
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    Window window = dialog.getWindow();
    if (window != null) {
      window.setGravity(Gravity.BOTTOM);
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      // For example, a scene height of 1920 gives a 960-pixel sheet; the computed value is stored
      // back into the field and reused on later calls.
      if (selectDialogHeight == 0) selectDialogHeight = ScreenUtil.getSceneHeight() / 2;
      attributes.height = selectDialogHeight;
      dialog.onWindowAttributesChanged(attributes);
      dialog.setCanceledOnTouchOutside(true);
      // The dialog is shown only when it has a window, so a null window means nothing appears.
      if (dialog != null && !dialog.isShowing()) {
        dialog.show();
      }
    }
  }

  /**
   * Called with the tapped adapter position after selectedPosition is updated and before the sheet
   * is dismissed.
   */
  public abstract void select(int selectedPosition);

  private void requestUnionPayLimit() {
    int networkStatus = NetworkUtil.getCurrentNetworkInfo(activity);
    // A status of 0 is treated as no connection: a toast is shown and no request or loading dialog
    // is started.
    if (networkStatus == 0) {
      ToastUtils.show(R.string.no_net);
      return;
    }

    JXHttpParams params = new JXHttpParams();

    DialogUtil.show(loadingDialog);
    HttpTool.get(URLS.UNION_TOKEN_PAY_LIMITD_ESC, params, v -> {
      try {
        DialogUtil.dismiss(loadingDialog);
        JSONObject jsonObject = new JSONObject(v);
        // error_code 1 carries the limit data, 99 asks the user to log in again with the server
        // message, and any other code shows the message as a toast; if the body fails to parse,
        // the exception is only printed.
        switch (jsonObject.optInt("error_code")) {
          case 1: {
            DialogUtil.dismiss(loadingDialog);

            JSONObject data = jsonObject.optJSONObject("data");
            parseLimitDesc(data);
            break;
          }
          case 99:
            Result.showReLoginDialog(activity, jsonObject.optString("msg"));
            break;
          default:
            ToastUtils.show(jsonObject.optString("msg"));
            break;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }, error -> {
      DialogUtil.dismiss(loadingDialog);
      ToastUtils.show(R.string.toast_please_check_network);
    }, activity.getClass().getSimpleName());
  }

  /**
   * A null data object shows nothing, while a missing limitDesc array still opens the limit dialog
   * with no lines.
   */
  private void parseLimitDesc(JSONObject data) {
    if (data == null) return;

    List<String> limitDesc = new LinkedList<>();
    JSONArray limitDescJsonArr = data.optJSONArray("limitDesc");
    int sizeOfArr = limitDescJsonArr == null ? 0 : limitDescJsonArr.length();

    int tempIdx = 0;
    while (tempIdx < sizeOfArr) {
      try {
        // Each element becomes one line through toString, so non-string elements are shown in
        // their JSON text form.
        limitDesc.add(limitDescJsonArr.get(tempIdx).toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      tempIdx++;
    }
    showLimitExplainDialog(limitDesc);
  }

  private void showLimitExplainDialog(List<String> datas) {
    // A new dialog is built on each request and stored in the field so the close button's listener
    // can dismiss it.
    limitExplainDialog = new Dialog(activity, R.style.dialogWindowStyle);
    View limitExplainView = LayoutInflater.from(activity).inflate(R.layout.dialog_bank_limit_explain, null);
    LinearLayout limitExplainLL = limitExplainView.findViewById(R.id.ll_limit_explain);
    View closeTV = limitExplainView.findViewById(R.id.tv_close);
    closeTV.setOnClickListener(v -> {
      if (limitExplainDialog != null && limitExplainDialog.isShowing()) {
        limitExplainDialog.dismiss();
      }
    });
    if (datas != null && datas.size() > 0) {
      for (int i = 0; i < datas.size(); i++) {
        TextView limitTV = new TextView(activity);
        limitTV.setTextColor(activity.getResources().getColor(R.color.color_333333));
        limitTV.setText(datas.get(i));
        // Padding and line spacing are raw pixel values, not converted from dp.
        limitTV.setPadding(40, 20, 40, 20);
        limitTV.setLineSpacing(0f, 1.2f);
        limitExplainLL.addView(limitTV);
      }
    }

    limitExplainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    limitExplainDialog.setContentView(limitExplainView);
    limitExplainDialog.setCanceledOnTouchOutside(true);
    Window dialogWindow = limitExplainDialog.getWindow();
    if (dialogWindow != null) {
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      // Integer division comes first: a 1080-pixel scene width gives 1080 / 10 = 108, then 108 * 7
      // = 756 pixels.
      lp.width = ScreenUtil.getSceneWidth() / 10 * 7;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      limitExplainDialog.onWindowAttributesChanged(lp);
      if (limitExplainDialog != null) {
        limitExplainDialog.show();
      }
    }
  }
}

/*
 * Runs a bank-card token payment as bottom-sheet dialogs over a host activity. pay() fetches the
 * user's bound cards. With cards it shows a payment sheet; otherwise it opens the add-card screen.
 * Paying asks the server to send an SMS code, shows a code-entry dialog with a 60-second resend
 * countdown, then submits the code and, on success, closes both dialogs and posts a pay-success
 * event. The card list, selected card index, countdown and measured sheet height are instance
 * state shared across these steps, and the instance listens on EventBus only while the payment
 * sheet is showing.
 */
package com.raltebex.merchant.dialog;

import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.dialog.LoadingDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.AddBankCardActivity;
import com.raltebex.merchant.activity.MyBankCardActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.TimeCount;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import bankcard.PaySelectBankCardDialog;
import bankcard.SelectBankCardClickListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Construct with the host activity and the order's PayInfo, then call pay(). The SMS and payment
 * requests read payInfo without a null check, so it must be non-null before the pay button is
 * used.
 */
public class DialogUnionPay {

    public Activity             activity;
    public Dialog               paymentDialog;
    public LoadingDialog        loadingDialog;
    public PayInfo              payInfo;
    /**
     * Bound card entries from the latest binding response, in server order. handleBindingInfo
     * rebuilds the list, and the SMS and payment requests read the entry at selectedCardIndex.
     */
    public List<JSONObject>     bindingCards;
    public Dialog               verifyCodeDialog;
    /**
     * Resend countdown for the SMS code. While it exists and is running, the pay button reopens
     * the code dialog instead of requesting another SMS.
     */
    public TimeCount            smsCountDown;
    /**
     * 60 * 1000 = 60000 ms, so the countdown lasts 60 seconds and ticks every 1000 ms.
     */
    public static final int     COUNTDOWN_MILLIS = 60 * 1000;
    /**
     * Index into bindingCards of the card being paid with. handleBindingInfo resets it to 0, and
     * setSelectedCardIndex can change it.
     */
    public int                  selectedCardIndex = 0;
    /**
     * Natural pixel height of the payment sheet content, measured in showPaymentDetails. It stays
     * 0 until measured and is passed to the code and card-selection dialogs so they open at the
     * same height.
     */
    public int                  dialogHeight = 0;
    public Dialog               phoneChangeTipDialog;

    /**
     * The loading dialog is created once and made non-cancelable. Each request shows it, and both
     * its success and error paths dismiss it.
     */
    public DialogUnionPay(Activity activity, PayInfo payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(false);
    }

    // Static accessors used by the bank card selection helpers
    public static int getSelectedCardIndex(DialogUnionPay pay) {
        return pay.selectedCardIndex;
    }

    public static TimeCount getSmsCountDown(DialogUnionPay pay) {
        return pay.smsCountDown;
    }

    public static List getBindingCards(DialogUnionPay pay) {
        return pay.bindingCards;
    }

    public static Activity getActivity(DialogUnionPay pay) {
        return pay.activity;
    }

    /**
     * Returns the stored index, so a caller can assign and use the value in one expression.
     */
    public static int setSelectedCardIndex(DialogUnionPay pay, int index) {
        pay.selectedCardIndex = index;
        return index;
    }

    public static TimeCount setSmsCountDown(DialogUnionPay pay, TimeCount countDown) {
        pay.smsCountDown = countDown;
        return countDown;
    }

    public static Dialog setVerifyCodeDialog(DialogUnionPay pay, Dialog dialog) {
        pay.verifyCodeDialog = dialog;
        return dialog;
    }

    /**
     * Reuses the same Dialog object across calls but inflates a fresh content view each time, so
     * every call rewires all listeners. It displays the first card, which matches
     * selectedCardIndex being reset to 0 before this runs.
     */
    private void showPaymentDetails() {
        if (paymentDialog == null) {
            paymentDialog = new Dialog(activity, R.style.dialogWindowStyle);
            paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Registering on show and unregistering on dismiss ties onEventBus delivery to the sheet's
        // visibility and keeps registrations balanced.
        paymentDialog.setOnShowListener((dialog) -> {
            EventBus.getDefault().register(this);
        });
        paymentDialog.setOnDismissListener((dialog) -> {
            EventBus.getDefault().unregister(this);
        });

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_details, null);
        view.findViewById(R.id.iv_close).setOnClickListener((dialogView) -> {
            if (paymentDialog != null && paymentDialog.isShowing()) {
                paymentDialog.dismiss();
            }
        });
        TextView txtPaySum = (TextView) view.findViewById(R.id.tv_pay_sum);
        ImageView imgBankIcon = (ImageView) view.findViewById(R.id.img_bank_icon);
        TextView txtBankName = (TextView) view.findViewById(R.id.tv_bank_name);
        TextView textPhoneNo = (TextView) view.findViewById(R.id.tv_phone_number);
        TextView txtChangePhone = (TextView) view.findViewById(R.id.tv_change_phone_number);
        TextView btnToPay = (TextView) view.findViewById(R.id.btn_to_pay);
        RelativeLayout layoutSelectBankCard = (RelativeLayout)view.findViewById(R.id.rl_select_bank_card);
        // The card row hands its views to SelectBankCardClickListener so they can be refreshed
        // after a different card is picked.
        layoutSelectBankCard.setOnClickListener(new SelectBankCardClickListener(this, imgBankIcon,txtBankName, textPhoneNo, layoutSelectBankCard));
        txtChangePhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtChangePhone.setOnClickListener((dialogView) -> showPhoneChangeTip());
        // A running countdown means a code was requested less than 60 seconds ago. The code dialog
        // is then reopened without sending another SMS.
        btnToPay.setOnClickListener((dialogView) -> {
            if (smsCountDown == null || !smsCountDown.isRunning()) {
                sendConsumeSms();
            } else {
                showVerifyCodeDialog();
            }
        });
        if (payInfo != null) {
            txtPaySum.setText(GlobalUtil.get2Double(Double.valueOf(payInfo.getMoney())));
        }
        if (bindingCards != null && bindingCards.size() > 0) {
            JSONObject cardInfo = bindingCards.get(0);
            ImageUtil.showImg(activity, imgBankIcon, cardInfo.optString("bankIcon"));
            txtBankName.setText(String.format("%s%s(%s)", cardInfo.optString("bankName"), cardInfo.optString("bankCardTypeValue"), cardInfo.optString("bankCardTailNo")));
            // Masks the middle four of eleven consecutive digits, e.g. "12345678901" becomes
            // "123****8901". Shorter strings are left unchanged.
            textPhoneNo.setText(cardInfo.optString("mobile").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }

        paymentDialog.setContentView(view);
        Window payDialogWindow = paymentDialog.getWindow();
        if (payDialogWindow != null) {
            payDialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = payDialogWindow.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Unconstrained measure specs give the content's natural height before the window lays
            // it out. That height is stored so the later dialogs can match it.
            int w_ms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h_ms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w_ms, h_ms);
            dialogHeight = view.getMeasuredHeight();
            paymentDialog.onWindowAttributesChanged(params);
            paymentDialog.setCanceledOnTouchOutside(true);
            // Showing only when not already showing avoids a second show call, which would fire
            // the show listener and register with EventBus again.
            if (paymentDialog != null && !paymentDialog.isShowing()) {
                paymentDialog.show();
            }
        }
    }

    /**
     * Builds the dialog only on the first call and reuses it afterwards. The hint with the card's
     * tail number is therefore set once, from the card selected at creation. bindingCards must
     * contain an entry at selectedCardIndex.
     */
    private void showVerifyCodeDialog() {
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new Dialog(activity, R.style.dialogWindowStyle);
            verifyCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View verifyCodeViewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_note_verify, null);
            verifyCodeViewDialog.findViewById(R.id.iv_close_dialog).setOnClickListener((v) -> {
                if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                    verifyCodeDialog.dismiss();
                }
            });
            TextView txtSmsHint = (TextView)verifyCodeViewDialog.findViewById(R.id.tv_hint);
            EditText edtCode = (EditText) verifyCodeViewDialog.findViewById(R.id.edt_verify_code);
            TextView btnSendCode = (TextView) verifyCodeViewDialog.findViewById(R.id.btn_send_verify_code);
            TextView payButton = (TextView) verifyCodeViewDialog.findViewById(R.id.btn_to_pay);
            txtSmsHint.setText(String.format("短信验证码(尾号%s)", bindingCards.get(selectedCardIndex).optString("bankCardTailNo")));
            // The watcher enables the pay button only at exactly six characters and switches the
            // hint and text alignment on empty input.
            edtCode.addTextChangedListener(new JXTextWatcher(txtSmsHint, edtCode, payButton));
            btnSendCode.setOnClickListener((view1) -> {
                sendConsumeSms();
            });
            payButton.setOnClickListener((view1) -> {
                payWithSmsCode(edtCode.getText().toString());
            });
            verifyCodeDialog.setContentView(verifyCodeViewDialog);
            Window verifyWindow = verifyCodeDialog.getWindow();
            if (verifyWindow != null) {
                verifyWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = verifyWindow.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // If the payment sheet was never measured, the dialog falls back to WRAP_CONTENT
                // and stores that value in dialogHeight.
                if (dialogHeight == 0) {
                    dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                params.height = dialogHeight;
                verifyCodeDialog.onWindowAttributesChanged(params);
            }
        }
        // Starts a new countdown only when none is running. The send button is disabled for its
        // duration, and enableSendCodeButton re-enables it when a later send request fails.
        if (smsCountDown == null || !smsCountDown.isRunning()) {
            TextView sendCaptcha = (TextView) verifyCodeDialog.findViewById(R.id.btn_send_verify_code);
            smsCountDown = new TimeCount(COUNTDOWN_MILLIS, 1000, activity, sendCaptcha);
            smsCountDown.start();
            smsCountDown.setRunning(true);
            if (sendCaptcha != null) {
                sendCaptcha.setEnabled(false);
            }
        }
        if (verifyCodeDialog != null && !verifyCodeDialog.isShowing()) {
            verifyCodeDialog.show();
            EditText inputCodeEditText = (EditText)verifyCodeDialog.findViewById(R.id.edt_verify_code);
            if (inputCodeEditText != null) {
                // Opening the keyboard after a 300 ms delay lets the request run once the
                // just-shown dialog's window is in place.
                inputCodeEditText.postDelayed(() -> {
                    GlobalUtil.openSoftKeyboard(inputCodeEditText);
                }, 300);
            }
        }
    }

    /**
     * Dispatches on the "do" key. A missing key yields "" and falls to the default case. A
     * card-list refresh reruns pay() to reload the cards and rebuild the sheet, and a pay-success
     * event closes the sheet.
     */
    @Subscriber
    public void onEventBus(JSONObject json) {
        switch (json.optString("do")) {
            case "com.raltebex.merchant.ACTION_REFRESH_MYBANKCARD":
                pay();
                break;
            case "com.raltebex.merchant.ACTION_PAY_SUCCESS":
                if (paymentDialog != null && paymentDialog.isShowing()) {
                    paymentDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A network state of 0 means no connection, so only a toast is shown. Otherwise the handler
     * maps error_code 1 to success with the "data" object, 99 to the re-login dialog and any other
     * code to the server's "msg". An unparsable body shows the network toast.
     */
    public void pay() {
        if (NetworkUtil.getCurrentNetworkInfo(activity) == 0)
            ToastUtils.show(R.string.no_net);
        else {
            JXHttpParams params = new JXHttpParams();
            DialogUtil.show(loadingDialog);
            HttpTool.get(URLS.UNION_TOKEN_PAY, params, (s) -> {
                try {
                    DialogUtil.dismiss(loadingDialog);
                    JSONObject json = new JSONObject(s);
                    switch (json.optInt("error_code")) {
                        case 1:
                            DialogUtil.dismiss(loadingDialog);
                            handleBindingInfo(json.optJSONObject("data"));
                            break;
                        case 99:
                            Result.showReLoginDialog(activity, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.toast_please_check_network);
                }
            }, (volleyError) -> {
                DialogUtil.dismiss(loadingDialog);
                ToastUtils.show(R.string.toast_please_check_network);
            }, activity.getClass().getSimpleName());
        }
    }

    /**
     * Resets the selection before anything else, so the index is 0 even when data is null and the
     * method returns without showing anything. An empty array still shows the sheet, but with no
     * card details. Array elements that are not objects become null entries, because optJSONObject
     * returns null for them.
     */
    private void handleBindingInfo(JSONObject json) {
        selectedCardIndex = 0;
        if (json == null) {
            return;
        }
        if (json.optBoolean("isBinding", false) && json.optJSONArray("bindingInfo") != null) {
            JSONArray bindingInfos = json.optJSONArray("bindingInfo");
            int bindingArrayCount = (bindingInfos == null ? 0 : bindingInfos.length());
            bindingCards = new LinkedList<>();
            for (int j = 0; j < bindingArrayCount; j++) {
                bindingCards.add(bindingInfos.optJSONObject(j));
            }

            showPaymentDetails();
        } else {
            // Without bound cards, the add-card screen receives PayInfo as an extra. The putExtra
            // overload requires PayInfo to be Serializable or Parcelable.
            Intent intent = new Intent(activity, AddBankCardActivity.class);
            intent.putExtra("PayInfo", payInfo);
            activity.startActivity(intent);
            if (paymentDialog != null && paymentDialog.isShowing()) {
                paymentDialog.dismiss();
            }
        }
    }

    /**
     * Closes both dialogs before broadcasting, so listeners elsewhere can react to the completed
     * payment.
     */
    private void notifyPaySuccess() {
        if (paymentDialog != null && paymentDialog.isShowing()) {
            paymentDialog.dismiss();
        }
        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
            verifyCodeDialog.dismiss();
        }
        // The event is a JSON object whose "do" key carries the same pay-success action that
        // onEventBus handles.
        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_PAY_SUCCESS").getJsonObject());
    }

    /**
     * Acts only while the code dialog is showing. A send failure before the dialog has ever
     * appeared leaves nothing to re-enable.
     */
    private void enableSendCodeButton() {
        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
            verifyCodeDialog.findViewById(R.id.btn_send_verify_code).setEnabled(true);
        }
    }

    /**
     * Opens the card picker with the current list, selection and sheet height, plus the sheet's
     * card views it should update.
     */
    public void showSelectBankCard(final ImageView imgBankIcon,final TextView txtBankName,final TextView textPhoneNo, final RelativeLayout layoutSelectBankCard ,View view) {
        DialogSelectBankCard selectBankCard = new PaySelectBankCardDialog(this,activity, bindingCards,payInfo,selectedCardIndex, imgBankIcon,txtBankName, textPhoneNo);
        selectBankCard.setSelectDialogHeight(dialogHeight);
        selectBankCard.showSelectBankCardDialog();
        // Disabling the row for 1000 ms stops rapid taps from opening several pickers.
        layoutSelectBankCard.setEnabled(false);
        layoutSelectBankCard.postDelayed(() -> {
            layoutSelectBankCard.setEnabled(true);
        },1000);
    }

    /**
     * Creates a new Dialog on every call and overwrites phoneChangeTipDialog. The unbind link
     * opens the bank-card screen with the unbind action and closes the tip.
     */
    private void showPhoneChangeTip() {
        phoneChangeTipDialog = new Dialog(activity, R.style.dialogWindowStyle);
        View phoneChangeViewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_phone_change_tip, null);
        phoneChangeViewDialog.findViewById(R.id.tv_close).setOnClickListener((v) -> {
            if (phoneChangeTipDialog != null && phoneChangeTipDialog.isShowing()) {
                phoneChangeTipDialog.dismiss();
            }
        });
        TextView txtUnBindPhone = (TextView) phoneChangeViewDialog.findViewById(R.id.tv_unbind_phone);
        txtUnBindPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtUnBindPhone.setOnClickListener((v)->{
            Intent intent = new Intent(activity, MyBankCardActivity.class);
            intent.setAction("com.raltebex.merchant.ACTION_UNBINDBANKCARD");
            activity.startActivity(intent);
            if (phoneChangeTipDialog != null && phoneChangeTipDialog.isShowing()) {
                phoneChangeTipDialog.dismiss();
            }
        });
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        phoneChangeTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneChangeTipDialog.setContentView(phoneChangeViewDialog);
        phoneChangeTipDialog.setCanceledOnTouchOutside(true);
        Window phoneChangeTipDialogWindow = phoneChangeTipDialog.getWindow();
        if (phoneChangeTipDialogWindow != null) {
            WindowManager.LayoutParams params = phoneChangeTipDialogWindow.getAttributes();
            // Integer division happens before the multiplication, e.g. a width of 1085 gives 1085
            // / 10 = 108, and 108 * 7 = 756.
            params.width = ScreenUtil.getSceneWidth() / 10 * 7;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            phoneChangeTipDialog.onWindowAttributesChanged(params);
            if (phoneChangeTipDialog != null) {
                phoneChangeTipDialog.show();
            }
        }
    }

    /**
     * Sends the selected card's mobile number and binding id together with the order number and
     * amount. On error_code 1 it shows the code dialog, which starts the countdown, and toasts the
     * server message. Other codes, parse errors and network errors re-enable the send button. Code
     * 99 instead shows the re-login dialog.
     */
    private void sendConsumeSms() {
        if (NetworkUtil.getCurrentNetworkInfo(activity) == 0) {
            ToastUtils.show(R.string.no_net);
        } else {
            HashMap params = new JXHttpParams();
            params.put("mobile", bindingCards.get(selectedCardIndex).optString("mobile"));
            params.put("orderNo", payInfo.getOrderSN());
            params.put("payPrice", payInfo.getMoney());
            params.put("bindingId", bindingCards.get(selectedCardIndex).optString("id"));
            DialogUtil.show(loadingDialog);
            HttpTool.post(URLS.UNION_TOKEN_PAY_SEND_CONSUME_SMS, params, (s) -> {
                try {
                    DialogUtil.dismiss(loadingDialog);
                    JSONObject json = new JSONObject(s);
                    switch (json.optInt("error_code")) {
                        case 1:
                            DialogUtil.dismiss(loadingDialog);
                            showVerifyCodeDialog();
                            ToastUtils.show(json.optString("msg"));
                            break;
                        case 99:
                            Result.showReLoginDialog(activity, json.optString("msg"));
                            break;
                        default:
                            enableSendCodeButton();
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableSendCodeButton();
                }
            }, (v) -> {
                enableSendCodeButton();
                DialogUtil.dismiss(loadingDialog);
                ToastUtils.show(R.string.toast_please_check_network);
            }, activity.getClass().getSimpleName());
        }
    }

    /**
     * The code is sent as typed. Its six-character length is enforced only by the watcher enabling
     * the pay button. error_code 1 completes the payment through notifyPaySuccess, and other
     * outcomes leave both dialogs open.
     */
    private void payWithSmsCode(String smsCode) {
        if (NetworkUtil.getCurrentNetworkInfo(activity) == 0) {
            ToastUtils.show(R.string.no_net);
        } else {
            HashMap params = new JXHttpParams();
            params.put("smsCode", smsCode);
            params.put("orderNo", payInfo.getOrderSN());
            params.put("payPrice", payInfo.getMoney());
            params.put("bindingId", bindingCards.get(selectedCardIndex).optString("id"));
            DialogUtil.show(loadingDialog);
            HttpTool.post(URLS.UNION_TOKEN_PAY_CONSUME, params, (s) -> {
                try {
                    DialogUtil.dismiss(loadingDialog);
                    JSONObject json = new JSONObject(s);
                    switch (json.optInt("error_code")) {
                        case 1:
                            DialogUtil.dismiss(loadingDialog);
                            notifyPaySuccess();
                            break;
                        case 99:
                            Result.showReLoginDialog(activity, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.toast_please_check_network);
                }
            }, (v) -> {
                DialogUtil.dismiss(loadingDialog);
                ToastUtils.show(R.string.toast_please_check_network);
            }, activity.getClass().getSimpleName());
        }
    }

    /**
     * Watches the code field and toggles the pay button, the hint and the text alignment based on
     * lastText.
     */
    public class JXTextWatcher implements TextWatcher {

        public CharSequence      lastText;
        public TextView          hintView;
        public EditText          codeInput;
        public TextView          payButton;


        public JXTextWatcher(TextView hintView, EditText codeInput, TextView payButton) {
            this.hintView = hintView;
            this.codeInput = codeInput;
            this.payButton = payButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the sequence passed here, and afterTextChanged makes its decisions from
            // lastText rather than from its own argument.
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters enables the pay button; any other length disables it.
            if (lastText.length() == 6) {
                payButton.setEnabled(true);
            } else {
                payButton.setEnabled(false);
            }

            // An empty field shows the hint and aligns to the start. Non-empty input hides the
            // hint and centers the text.
            hintView.setVisibility(TextUtils.isEmpty(lastText) ? View.VISIBLE : View.INVISIBLE);
            codeInput.setGravity(TextUtils.isEmpty(lastText) ? Gravity.START :Gravity.CENTER);
        }
    }
}

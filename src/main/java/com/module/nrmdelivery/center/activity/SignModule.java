/*
 * Activity that looks up one delivery order and then submits either a payment sign-off or a
 * rejection for it. An order code comes from the route extras, the scan box or a scanner result;
 * initData fetches the order, and parseResult fills the order panel and sets opertype and payment
 * from the order's pay status. The sign and reject tabs switch which form is shown, and the
 * confirm button's commit picks payorder or orderreject from the selected tab. Choosing reject
 * loads the shared reasons list, and the RejectReason popup writes the picked reason's id into
 * rejectedstatusid.
 */
package com.module.nrmdelivery.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.base.view.BasePopupWindow;
import com.base.view.MyMaxhightRecycleView;
import com.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.hjq.toast.ToastUtils;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.calnonia.provider.data.UserInfo;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.bean.DeliveryPaymentBean;
import com.module.nrmdelivery.center.bean.DeliverysBean;
import com.module.nrmdelivery.center.bean.ReasonBean;
import com.module.nrmdelivery.center.http.Constance;
import com.module.nrmdelivery.center.http.HttpTool;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.dordabex.libraryutil.module_util.DateUtils;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.KeyBoardUtil;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ToolsComment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ARouter opens this activity by this path; the generated injector then fills the Autowired fields
 * from extras named "signTag" and "ordercode".
 */
@Route(path = "/module/SIGNKModule")
public class SignModule extends BaseActivity {

    /**
     * Injected from the "signTag" int extra; when that extra is absent the injector keeps the
     * current value, which starts at 0.
     */
    @Autowired(name = "signTag")
    public int tag;
    /**
     * Order being signed: set from the launch extra, replaced by each successful lookup, and sent
     * by both payorder and orderreject.
     */
    @Autowired(name = "ordercode")
    public String ordercode;
    //拒收原因
    public ArrayList<ReasonBean.DataBean.OrderRejectedStatusBean> reasons = new ArrayList();
    //支付方式
    public int payment = 0;
    //拒收原因id
    public int rejectedstatusid = 0;

    /**
     * Views bound by ButterKnife in onCreate; parseResult shows the detail container for an
     * already-paid order and the chooser container for an unpaid one.
     */
    @BindView(R2.id.delivery_ll_payment_detail)
    public LinearLayout delivery_ll_payment_detail;
    @BindView(R2.id.delivery_ll_payment_choose)
    public LinearLayout delivery_ll_payment_choose;
    @BindView(R2.id.delivery_tv_reject)
    public TextView delivery_tv_reject;
    @BindView(R2.id.module_sign_payment_wechat)
    public TextView module_sign_payment_wechat;
    @BindView(R2.id.module_sign_payment_alipay)
    public TextView module_sign_payment_alipay;
    @BindView(R2.id.module_sign_payment_cash)
    public TextView module_sign_payment_cash;
    @BindView(R2.id.module_sign_payment_IDCard)
    public TextView module_sign_payment_IDCard;
    /**
     * Scan box that accepts only ASCII letters and digits; both its editor action and a scanner
     * result start a lookup.
     */
    @BindView(R2.id.module_ed_scan)
    public EditText module_ed_scan;
    @BindView(R2.id.module_iv_scan)
    public ImageView module_iv_scan;
    /**
     * module_sign_success and module_sign_fail act as a two-way toggle through their selected
     * state, and commit reads module_sign_success to choose between payment and rejection.
     */
    @BindView(R2.id.module_sign_success)
    public TextView module_sign_success;
    @BindView(R2.id.module_sign_fail)
    public TextView module_sign_fail;
    @BindView(R2.id.btn_sign)
    public Button btn_sign;

    /**
     * Order panel filled by parseResult and hidden when the parsed order is null.
     */
    @BindView(R2.id.module_ll_orderinfo)
    public LinearLayout module_ll_orderinfo;
    @BindView(R2.id.module_order_item_ordernum)
    public TextView module_order_item_ordernum;
    @BindView(R2.id.module_order_item_order_ordertime)
    public TextView module_order_item_order_ordertime;
    @BindView(R2.id.module_order_item_orderperson)
    public TextView module_order_item_orderperson;
    @BindView(R2.id.module_order_item_orderaddress)
    public TextView module_order_item_orderaddress;
    @BindView(R2.id.module_order_item_ordertime)
    public TextView module_order_item_ordertime;
    @BindView(R2.id.module_order_item_order_payment)
    public TextView module_order_item_order_payment;
    @BindView(R2.id.module_order_item_order_payment_detail)
    public TextView module_order_item_order_payment_detail;
    @BindView(R2.id.module_order_item_order_total)
    public TextView module_order_item_order_total;
    @BindView(R2.id.module_order_item_order_real_total)
    public TextView module_order_item_order_real_total;
    @BindView(R2.id.module_order_ll_order_real_total)
    public LinearLayout module_order_ll_order_real_total;
    @BindView(R2.id.moudle_tool)
    public LinearLayout moudle_tool;
    @BindView(R2.id.module_ll_reject_reason)
    public LinearLayout module_ll_reject_reason;
    @BindView(R2.id.module_ll_time)
    public LinearLayout module_ll_time;

    /**
     * Set by parseResult: 0 for an unpaid order, where commit demands a chosen payment and
     * payorder sends paymentmethodinfos; 2 for a paid order. Any other pay status type leaves the
     * previous value.
     */
    public int opertype;//0支付   2免支付
    /**
     * Read once here; payorder later sends its departmentId as employeeid.
     */
    public UserInfo user;
    /**
     * Last order parsed by parseResult, null after a failed parse; getPaymentInfo takes the order
     * amount from it.
     */
    public DeliverysBean deliverysBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_sign);
        // Binding must come before initView, which sets listeners on the bound views.
        ButterKnife.bind(this);
        user = ((IUserInfoProvider) ArouterManager.navigation("/provider2/userInfo")).getUserInfo();
        initTitleBar(true, true, "订单签收");
        initView();
        // A launch with an order code fetches it at once; without one the page waits for typed or
        // scanned input.
        if (!TextUtils.isEmpty(ordercode)) {
            initData(ordercode);
        }

    }

    /**
     * Clicks are handled by the lambdas set in initView, so nothing is done here.
     */
    @Override
    public void onClick(View v) {
    }


    //初始化控件
    private void initView() {
        // Limits typing to ASCII letters and digits, so spaces and symbols cannot be entered into
        // the code.
        module_ed_scan.setKeyListener(DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM"));
        module_ed_scan.setOnEditorActionListener((v, actionId, event) -> {
            // Done, Search and Send all submit; returning true consumes the action, while any
            // other action returns false and keeps its default handling.
            if (((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)
                    || (actionId == EditorInfo.IME_ACTION_SEND))) {
                // The typed text becomes ordercode only once its lookup succeeds. The lookup below
                // only runs for non-blank text.
                String code = module_ed_scan.getText().toString().trim();
                if (TextUtils.isEmpty(module_ed_scan.getText().toString().trim())) {
                    ToastUtils.show("请输入查询内容");
                } else {
                    initData(code);
                    KeyBoardUtil.hintSoftKeyboard(v);
                }
                return true;
            }
            return false;
        });

        //初始化布局
        module_sign_success.setSelected(true);
        // Starts in sign mode: setSuccessView selects the sign tab and shows the time row.
        setSuccessView();
        //签收
        module_sign_success.setOnClickListener(v -> {
            // Clicking the tab that is already selected does nothing, so the current form is not
            // reset.
            if (!v.isSelected()) {
                setSuccessView();
            }
        });
        //拒收
        module_sign_fail.setOnClickListener(v -> {
            // Each switch to reject clears rejectedstatusid in setFailView and refetches the
            // reasons list, so a reason must be picked again.
            if (!v.isSelected()) {
                setFailView();
                rejectReason();
            }
        });
        //扫描
        module_iv_scan.setOnClickListener(v -> {
            if (ToolsComment.isValidClick(1000)) {
                if (CameraPermiss.isCameraUseable()) {
                    // Opens the capture screen for a result; onActivityResult then reads the
                    // scanned text from its "code" extra.
                    ArouterManager.navigationWithIntForResult(this,"/merchant/CaptureActivity","action",1,1);
                } else {
                    ToastUtils.show("请在系统设置中为 《示例商城》 开启照相机权限");
                }
            }
        });
        //微信
        module_sign_payment_wechat.setOnClickListener(v -> {
            if (!v.isSelected()) {
                // Each payment tab stores its own id in payment and deselects the other three, so
                // at most one tab is selected; getPaymentInfo sends this id as paymentmethodid.
                payment = 9;
                module_sign_payment_wechat.setSelected(true);
                module_sign_payment_alipay.setSelected(false);
                module_sign_payment_cash.setSelected(false);
                module_sign_payment_IDCard.setSelected(false);
            }
        });
        //支付宝
        module_sign_payment_alipay.setOnClickListener(v -> {
            if (!v.isSelected()) {
                // Same pattern as the other tabs, with id 8.
                payment = 8;
                module_sign_payment_alipay.setSelected(true);
                module_sign_payment_wechat.setSelected(false);
                module_sign_payment_IDCard.setSelected(false);
                module_sign_payment_cash.setSelected(false);

            }
        });
        //现金
        module_sign_payment_cash.setOnClickListener(v -> {
            if (!v.isSelected()) {
                // Same pattern, with id 1.
                payment = 1;
                module_sign_payment_cash.setSelected(true);
                module_sign_payment_wechat.setSelected(false);
                module_sign_payment_alipay.setSelected(false);
                module_sign_payment_IDCard.setSelected(false);
            }
        });
        //身份证
        module_sign_payment_IDCard.setOnClickListener(v -> {
            if (!v.isSelected()) {
                // Same pattern, with id 2.
                payment = 2;
                module_sign_payment_cash.setSelected(false);
                module_sign_payment_IDCard.setSelected(true);
                module_sign_payment_wechat.setSelected(false);
                module_sign_payment_alipay.setSelected(false);
            }
        });
        //确认
        btn_sign.setOnClickListener(view -> {
            if (ToolsComment.isValidClick(1000)) {
                // commit checks the form before any request is sent.
                commit();
            }
        });
        //拒收原因
        module_ll_reject_reason.setOnClickListener(v -> {
            if (ToolsComment.isValidClick(1000)) {
                // A new popup is built on every click, so its isChecked selection starts empty
                // each time; it lists whatever reasons holds at that moment.
                RejectReason popuwindow = new RejectReason(this);
                if (!popuwindow.isShowing()) {
                    popuwindow.showAtLocation(R.layout.module_sign);
                }
            }
        });

    }

    /**
     * 获取订单信息
     */
    private void initData(String ordercode) {
        // Posts the code to fetch the order's receipt info. On code 1 the code is kept as
        // ordercode and the data is parsed; on any other code the confirm button is hidden,
        // parseResult gets empty text, and the server msg is shown.
        HashMap params = new JXHttpParams();
        params.put("ordercode", ordercode);
        // A network state of 0 counts as offline: no request is made and a toast is shown instead.
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            // The loading dialog is dismissed in both the success and the error callback.
            DialogUtil.show(getLoadingDialog());
            HttpTool.post_nrm(Constance.POST_DELIVERY_GETORDERRECEIPTINFO, params, true, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 1) {
                        //成功
                        SignModule.this.ordercode = ordercode;
                        if (json.optString("data") != null) {
                            btn_sign.setVisibility(View.VISIBLE);
                            parseResult(json.optString("data"));
                        } else {
                            btn_sign.setVisibility(View.GONE);
                        }
                    } else {
                        btn_sign.setVisibility(View.GONE);
                        parseResult("");
                        ToastUtils.show(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A response that is not JSON is only logged; the dialog was already dismissed
                    // first, so it does not stay on screen.
                    e.printStackTrace();
                }
            }, error -> DialogUtil.dismiss(getLoadingDialog()), this.getSimpleName());
        } else {
            ToastUtils.show(R.string.delivery_no_net);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK result is read as a scan. Its "code" extra replaces the input text, and
        // becomes ordercode only once its lookup succeeds.
        if (resultCode == RESULT_OK) {
            String code = data.getStringExtra("code");
            if (!TextUtils.isEmpty(code)) {
                // The scanned code is echoed into the box so it can be seen and submitted again.
                module_ed_scan.setText(code);
                initData(code);
            } else {
                ToastUtils.show("扫描失败，请重新扫描");
            }

        }
    }

    //提交
    private void commit() {
        // Sign mode needs a payment choice only for an unpaid order (opertype 0); a paid order
        // (opertype 2) submits without one. Reject mode needs a reason id other than 0, and
        // setFailView resets it to 0 on each switch.
        if (module_sign_success.isSelected()) {
            if (payment == 0 && opertype == 0) {
                ToastUtils.show("请选择买家付款方式");
            } else {
                payorder();
            }
        } else {
            if (rejectedstatusid == 0) {
                ToastUtils.show("请选择拒收原因");
            } else {
                orderreject();
            }
        }
    }

    /**
     * 拒收
     */
    private void orderreject() {
        // Sends ordercode and the chosen reason id; on code 1 it returns RESULT_OK to the caller
        // and closes, otherwise it stays open and shows the server msg.
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            HashMap params = new JXHttpParams();
            params.put("rejectedstatusid", rejectedstatusid);
            params.put("ordercode", ordercode);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post_nrm(Constance.POST_DELIVERY_ORDERREJECT, params, true, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 1) {
                        ToastUtils.show(json.optString("msg"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> DialogUtil.dismiss(getLoadingDialog()), this.getSimpleName());
        } else {
            ToastUtils.show(R.string.delivery_no_net);
        }
    }

    /**
     * 解析数据
     */
    private void parseResult(String data) {
        // fastjson maps the data text onto DeliverysBean; a null result hides the order panel and
        // leaves opertype and payment as they were.
        deliverysBean = JSON.parseObject(data, DeliverysBean.class);

        if (deliverysBean != null) {
            module_ll_orderinfo.setVisibility(View.VISIBLE);
            module_order_item_ordernum.setText(deliverysBean.getOrdercode());
            module_order_item_order_ordertime.setText(DateUtils.dateToStrLong1(deliverysBean.getDeliverydate()));
            module_order_item_orderperson.setText(deliverysBean.getReceivercustomername());
            module_order_item_orderaddress.setText(deliverysBean.getAddressdescription());
            module_order_item_order_payment.setText(deliverysBean.getPaystatusname());
            module_order_item_ordertime.setText(DateUtils.dateToStrLong1(deliverysBean.getCreateddate()));
            // Only pay status types 0 and 1 change state; for any other type opertype, payment and
            // the payment views keep their previous values, though the panel fields above are
            // still filled.
            switch (deliverysBean.getPaystatustype()) {
                case 0://未支付
                    // Unpaid: any earlier choice is cleared so the user must pick a method, and
                    // the chooser is shown with a paid amount of 0.
                    opertype = 0;
                    payment = 0;
                    module_sign_payment_wechat.setSelected(false);
                    module_sign_payment_alipay.setSelected(false);
                    module_sign_payment_cash.setSelected(false);
                    module_sign_payment_IDCard.setSelected(false);
                    delivery_ll_payment_detail.setVisibility(View.GONE);
                    delivery_ll_payment_choose.setVisibility(View.VISIBLE);
                    moudle_tool.setVisibility(View.VISIBLE);
                    module_order_ll_order_real_total.setVisibility(View.VISIBLE);
                    module_order_item_order_real_total.setText(String.valueOf(0));
                    break;
                case 1://已支付
                    // Paid: the first payment record's method id goes into payment and its name
                    // into the detail row; with no records the previous payment value remains.
                    if (deliverysBean.getPaymentmethodinfos() != null && !deliverysBean.getPaymentmethodinfos().isEmpty()) {
                        payment = deliverysBean.getPaymentmethodinfos().get(0).getPaymentmethodid();
                        module_order_item_order_payment_detail.setText(deliverysBean.getPaymentmethodinfos().get(0)
                                .getPaymentmethod());
                    }
                    delivery_ll_payment_detail.setVisibility(View.VISIBLE);
                    delivery_ll_payment_choose.setVisibility(View.GONE);
                    moudle_tool.setVisibility(View.GONE);
                    module_order_ll_order_real_total.setVisibility(View.VISIBLE);
                    module_order_item_order_real_total.setText(String.valueOf(deliverysBean.getAmountpaid()));
                    // opertype 2 makes commit skip the payment check and payorder leave out
                    // paymentmethodinfos.
                    opertype = 2;
                    break;
            }
            // The order total is shown for every parsed order, whatever its pay status.
            module_order_item_order_total.setText(String.valueOf(deliverysBean.getOrderamount()));
        } else {
            module_ll_orderinfo.setVisibility(View.GONE);
        }
    }

    /**
     * 收款
     */
    private void payorder() {
        // Sends ordercode, the user's departmentId as employeeid and opertype as text; for
        // opertype 0 it adds the list built by getPaymentInfo. Success and failure are handled as
        // in orderreject: close with RESULT_OK, or stay open and show the msg.
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            HashMap params = new JXHttpParams();
            params.put("ordercode", ordercode);
            params.put("employeeid", user.departmentId);
            params.put("opertype", opertype + "");//0支付   2免支付
            if (opertype == 0) {
                params.put("paymentmethodinfos", getPaymentInfo().getPaymentmethodinfos());
            }

            DialogUtil.show(getLoadingDialog());
            HttpTool.post_nrm(Constance.POST_DELIVERY_PAYORDER, params, true, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 1) {
                        ToastUtils.show(json.optString("msg"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> DialogUtil.dismiss(getLoadingDialog()), this.getSimpleName());
        } else {
            ToastUtils.show(R.string.delivery_no_net);
        }
    }

    //支付凭证实体
    private DeliveryPaymentBean getPaymentInfo() {
        // Builds a one-entry list that pays the full order amount with the selected method; for
        // example, payment 9 and an order amount of 58 give one entry with paymentmethodid 9 and
        // paymentamount 58. deliverysBean must be non-null, which holds once a lookup has parsed
        // an order.
        DeliveryPaymentBean.PaymentmethodinfosBean bean = new DeliveryPaymentBean.PaymentmethodinfosBean();
        bean.setPaymentamount(deliverysBean.getOrderamount());
        bean.setPaymentmethodid(payment);
        List<DeliveryPaymentBean.PaymentmethodinfosBean> list = new ArrayList<>();
        list.add(bean);
        DeliveryPaymentBean paymentbean = new DeliveryPaymentBean();
        paymentbean.setPaymentmethodinfos(list);
        return paymentbean;
    }

    //拒收原因
    private void rejectReason() {
        // Fetches the reasons with type "1" and replaces the shared list only on code 1, so a
        // failed request keeps the previous entries.
        HashMap params = new JXHttpParams();
        params.put("type", "1");
        DialogUtil.show(getLoadingDialog());
        HttpTool.post_nrm(Constance.POST_DELIVERY_ORDERREJECTEDSTATUS, params, true, response -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("code") == 1) {
                    // The list is cleared before addAll so that repeated switches to reject do not
                    // duplicate entries.
                    reasons.clear();
                    ReasonBean reasonBean = JSON.parseObject(response, ReasonBean.class);
                    reasons.addAll(reasonBean.getData().getOrderRejectedStatus());
                    JXLog.d("TAG==" + reasons.size());
                } else {
                    ToastUtils.show(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> DialogUtil.dismiss(getLoadingDialog()), this.getSimpleName());
    }

    /**
     * 设置拒收
     */
    private void setFailView() {
        // Each switch to reject resets the chosen reason and its label, hides the time row, shows
        // the reason row and relabels the confirm button.
        module_sign_success.setSelected(false);
        module_sign_fail.setSelected(true);
        btn_sign.setText("拒收");
        rejectedstatusid = 0;
        delivery_tv_reject.setText("请选择拒收原因");
        module_ll_time.setVisibility(View.GONE);
        module_ll_reject_reason.setVisibility(View.VISIBLE);
    }

    /**
     * 设置签收
     */
    private void setSuccessView() {
        // rejectedstatusid is left as it is here; commit ignores it while the sign tab is
        // selected.
        module_sign_success.setSelected(true);
        module_sign_fail.setSelected(false);
        btn_sign.setText("签收");
        module_ll_time.setVisibility(View.VISIBLE);
        module_ll_reject_reason.setVisibility(View.GONE);
    }

    /**
     * Popup that lists the shared reasons with single selection; confirming copies the picked
     * reason's id into rejectedstatusid and its text into the reason label of the activity.
     */
    public class RejectReason extends BasePopupWindow {

        public ImageView module_iv_to;

        public MyMaxhightRecycleView recyclerView;

        public RejectReason(Context context) {
            super(context);
        }

        /**
         * Holds at most one adapter position, because a click clears it before adding; the
         * position indexes straight into reasons.
         */
        public ArrayList<Integer> isChecked = new ArrayList<Integer>();

        @Override
        public int getContentViews() {
            return R.layout.module_popuwindow;
        }

        @Override
        public void initListener() {

            module_iv_to.setOnClickListener(v -> {
                // Closing dismisses without touching rejectedstatusid or the label.
                dismiss();
            });

        }

        @Override
        public void initView(View view) {
            module_iv_to = (ImageView) view.findViewById(R.id.popupwindow_close);
            view.findViewById(R.id.delivery_btn_ok).setOnClickListener(v -> {
                // Confirm requires a selection; isChecked.get(0) is the picked position in
                // reasons.
                if (isChecked.size() > 0) {
                    rejectedstatusid = reasons.get(isChecked.get(0)).getRejectedstatusid();
                    delivery_tv_reject.setText(reasons.get(isChecked.get(0)).getReasonrejection());
                    dismiss();
                } else {
                    ToastUtils.show("请选择拒收原因");
                }
            });

            recyclerView = (MyMaxhightRecycleView) view.findViewById(R.id.module_re_reject);
            recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(SignModule.this));
            // The adapter wraps the same reasons object the activity refills, and getItemCount
            // reads reasons.size() directly, so the count follows later clears and additions.
            CommonAdapter mAdapter = new CommonAdapter<ReasonBean.DataBean.OrderRejectedStatusBean>(SignModule.this, R.layout.module_item_reason, reasons) {

                @Override
                public int getItemCount() {
                    JXLog.d("TAG==" + reasons.size());
                    return reasons.size();
                }

                @Override
                public void convert(ViewHolder holder, ReasonBean.DataBean.OrderRejectedStatusBean item, final int position) {
                    holder.setText(R.id.module_reason_title, item.getReasonrejection());
                    TextView view = holder.getView(R.id.module_reason_title);
                    // The selected state is worked out again on every bind, so recycled rows do
                    // not keep an old highlight or check icon.
                    if (isChecked.contains(position)) {
                        view.setSelected(true);
                        holder.setVisible(R.id.module_iv_choose, true);
                    } else {
                        view.setSelected(false);
                        holder.setVisible(R.id.module_iv_choose, false);
                    }

                    holder.setOnClickListener(R.id.module_reson_item, view1 -> {

                        // Clicking the chosen row keeps it, and clicking another replaces it; the
                        // full refresh then redraws both the old and the new row.
                        if (!isChecked.contains(position)) {
                            isChecked.clear();
                            isChecked.add(position);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();

                    });

                }

                @Override
                public long getItemId(int position) {
                    // The stable id is the row's position.
                    return position;
                }


            };
            recyclerView.setAdapter(mAdapter);


        }

        @Override
        public void initData() {
        }
    }


}

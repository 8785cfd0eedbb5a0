/*
 * Abstract bottom sheet for picking a payment mode, whose subclass receives the pick through
 * confirm. showDialog calls createDialog, which inflates a fresh layout, stores the six tick
 * images in fields, hides the rows switched off by showCod, showUnderline and showAllowLoan, and
 * ticks the row matching payMode. A tap on any row goes through onClick to selectMode, which moves
 * the tick, records selectedMode, calls confirm and then dismisses. selectMode relies on the image
 * fields, so it only works after createDialog has run.
 */
package com.raltebex.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;

/**
 *
 * @Description 选择支付方式弹窗
 */
public abstract class PayModeChooseDialog implements View.OnClickListener {
	/**
	 * These codes are what confirm receives and what payMode is matched against; the switches in
	 * createDialog and selectMode tie six of them to tick images, so a new mode needs a case in
	 * both switches and a row id in onClick.
	 */
	public final static int PAY_MODE_COD = 100;					//货到付款
	public final static int PAY_MODE_ALIPAY = 101;				//支付寶一點支付
	public final static int PAY_MODE_UNION_ONE_KEY = 147;		//銀行卡一點支付
	public final static int PAY_MODE_UNION_WEB = 133;			//銀行卡網頁支付
	public final static int PAY_MODE_WECHAT = 139;				//微信支付
	public final static int PAY_MODE_UNDERLINE = 131;			//线下转账
	public final static int PAY_MODE_ALLOWLOAN = 150;			//允许账期
	
	public Context context;
	/**
	 * Null until the first build, and set back to null by dismissDialog; a Dialog closed by
	 * touching outside is not cleared and stays referenced here.
	 */
	public Dialog dialog;
	/** 当前选中的支付方式，默认微信支付 */
	public int selectedMode = 139;	
	/**是不是显示pos机 */
	public boolean showPos = true;
	/** 初始选中的支付方式*/
	public int payMode;
	/**
	 * These flags are read only inside createDialog, so changing them takes effect at the next
	 * showDialog.
	 */
	public boolean showCod;
	public boolean showUnderline;
	public boolean showAllowLoan = false;
	/**
	 * Reassigned on every createDialog; selectMode dereferences all six, so a build must have
	 * happened before any selection.
	 */
	public ImageView imgCod;
	public ImageView imgAlipay;
	public ImageView imgWechat;
	public ImageView imgUnderline;
	public ImageView imgAllowLoan;
	public ImageView imgBankcard;
	
	/** 选择支付方式的弹窗 */
	public PayModeChooseDialog(Context context, int payMode, boolean showCod, boolean showUnderline, boolean showAllowLoan) {
		this.context = context;
		this.payMode = payMode;
		this.showCod = showCod;
		this.showUnderline = showUnderline;
		this.showAllowLoan = showAllowLoan;
	}

	/**
	 *  显示dialog
	 */
	public void showDialog() {
		// Unless one is showing, createDialog() builds a new view and Dialog and replaces the
		// field, so the ticks always start from payMode and not from an earlier pick.
		//防止点击多次的dialog的解决
		if (null != dialog && dialog.isShowing()){
			return;
		}
		createDialog();
		if (null != dialog) {
			// Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height turns the window into
			// a full-width panel at the foot of the screen; onWindowAttributesChanged pushes the
			// edited params to the window.
			Window wm = dialog.getWindow();
			if (null != wm) {
				wm.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams lp = wm.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.onWindowAttributesChanged(lp);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
	}
	
	/**
	 * 对外部匹配的支付方式
	 */
	public abstract void confirm(int selectedMode);
	
	private void createDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View menuView = inflater.inflate(R.layout.dialog_pay_mode_choose, null);
		LinearLayout ll = (LinearLayout) menuView.findViewById(R.id.ll_pay_mode_choose);
		ll.setBackgroundColor(context.getResources().getColor(R.color.white));
		LinearLayout ll_alipay = (LinearLayout) menuView.findViewById(R.id.ll_pay_way_alipay);
		imgAlipay = (ImageView) menuView.findViewById(R.id.img_choosed_alipay);
		ll_alipay.setOnClickListener(this);
		LinearLayout ll_wechat = (LinearLayout) menuView.findViewById(R.id.ll_wechat);
		imgWechat = (ImageView) menuView.findViewById(R.id.img_choosed_wechat);
		ll_wechat.setOnClickListener(this);
		LinearLayout ll_bankcard = (LinearLayout) menuView.findViewById(R.id.ll_web_bankcard);
		imgBankcard = (ImageView) menuView.findViewById(R.id.img_choosed_bankcard);
		ll_bankcard.setOnClickListener(this);
		LinearLayout ll_underline = (LinearLayout) menuView.findViewById(R.id.ll_underline);
		imgUnderline = (ImageView) menuView.findViewById(R.id.img_choosed_underline);
		ll_underline.setOnClickListener(this);
		LinearLayout ll_cod = (LinearLayout) menuView.findViewById(R.id.ll_arrive);
		imgCod = (ImageView) menuView.findViewById(R.id.img_choosed_arrive);
		ll_cod.setOnClickListener(this);
		LinearLayout ll_allowLoan = (LinearLayout) menuView.findViewById(R.id.ll_allowLoan);
		imgAllowLoan = (ImageView) menuView.findViewById(R.id.img_choosed_allowloan);
		ll_allowLoan.setOnClickListener(this);
		
		TextView tv_hint = (TextView) menuView.findViewById(R.id.tv_arrive);
		
		//设置支付方式
		selectedMode = payMode;
		if (showCod){
			ll_cod.setVisibility(View.VISIBLE);
		}else {
			ll_cod.setVisibility(View.GONE);
		}
		if (showUnderline){
			ll_underline.setVisibility(View.VISIBLE);
		}else {
			ll_underline.setVisibility(View.GONE);
		}
		if (showAllowLoan){
			ll_allowLoan.setVisibility(View.VISIBLE);
		}else{
			ll_allowLoan.setVisibility(View.GONE);
		}
        // A payMode of -1 skips both the tick and the Dialog construction, so the dialog field
        // keeps its previous value and showDialog shows nothing when that value is null.
        if (-1 != selectedMode){
            //选中当前选择的支付方式
			switch (selectedMode){
				case PAY_MODE_COD:
					imgCod.setVisibility(View.VISIBLE);
					break;
				case PAY_MODE_ALIPAY:
					imgAlipay.setVisibility(View.VISIBLE);
					break;
				case PAY_MODE_WECHAT:
					imgWechat.setVisibility(View.VISIBLE);
					break;
				case PAY_MODE_UNDERLINE:
					imgUnderline.setVisibility(View.VISIBLE);
					break;
				case PAY_MODE_ALLOWLOAN:
					imgAllowLoan.setVisibility(View.VISIBLE);
					break;
				case PAY_MODE_UNION_ONE_KEY:
					imgBankcard.setVisibility(View.VISIBLE);
					break;
			}

			//是不是显示pos
			if (isShowPos()) {
				tv_hint.setVisibility(View.VISIBLE);
			}else {
				tv_hint.setVisibility(View.GONE);
			}
        	
			// The Dialog is built last so that it wraps the fully configured view.
			dialog = new Dialog(context, R.style.dialogWindowStyle);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); // 通过这种方式可以使我们自己定义的布局充满屏幕
		}
	}


	/**
	 *  移除dialog
	 */
	public void dismissDialog() {
		// Only a showing dialog is dismissed and cleared; calling this when nothing is showing
		// does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay_way_alipay:    //选择支付宝支付
			selectMode(PAY_MODE_ALIPAY);
			break;
		case R.id.ll_wechat:	//选择微信支付
			selectMode(PAY_MODE_WECHAT);
			break;
		case R.id.ll_web_bankcard:	//选择银行卡支付
			selectMode(PAY_MODE_UNION_ONE_KEY);
			break;
		case R.id.ll_underline:	//选择银行卡转账
			selectMode(PAY_MODE_UNDERLINE);
			break;
		case R.id.ll_arrive:	//选择货到付款
			selectMode(PAY_MODE_COD);
			break;
		case R.id.ll_allowLoan:	//选择允许账期
			selectMode(PAY_MODE_ALLOWLOAN);
			break;
		}
	}
	
	/**
	 * Example: a tap on the WeChat row calls selectMode(PAY_MODE_WECHAT); all six ticks are
	 * hidden, the WeChat tick is shown, selectedMode becomes 139 and confirm(139) runs.
	 */
	private void selectMode(int payMode) {
		//清空所有选中状态
    	imgCod.setVisibility(View.GONE);
    	imgAlipay.setVisibility(View.GONE);
    	imgWechat.setVisibility(View.GONE);
    	imgBankcard.setVisibility(View.GONE);
    	imgUnderline.setVisibility(View.GONE);
    	imgAllowLoan.setVisibility(View.GONE);
		//设置选中状态
		switch (payMode){
			case PAY_MODE_COD:
				imgCod.setVisibility(View.VISIBLE);
				break;
			case PAY_MODE_ALIPAY:
				imgAlipay.setVisibility(View.VISIBLE);
				break;
			case PAY_MODE_WECHAT:
				imgWechat.setVisibility(View.VISIBLE);
				break;
			case PAY_MODE_UNDERLINE:
				imgUnderline.setVisibility(View.VISIBLE);
				break;
			case PAY_MODE_ALLOWLOAN:
				imgAllowLoan.setVisibility(View.VISIBLE);
				break;
			case PAY_MODE_UNION_ONE_KEY:
				imgBankcard.setVisibility(View.VISIBLE);
				break;
		}
		//返回支付方式,对外部匹配
		selectedMode = payMode;
		// confirm runs before dismissDialog, so the dialog is still showing and referenced while
		// the subclass handles the pick.
		confirm(selectedMode);
		//移除dialog
		dismissDialog();
	}
	
	
	public boolean isShowPos() {
		return showPos;
	}

	/**
	 * Read only when createDialog runs, so it affects the next showDialog, not a dialog already on
	 * screen.
	 */
	public void setShowPos(boolean showPos) {
		this.showPos = showPos;
	}
	
}

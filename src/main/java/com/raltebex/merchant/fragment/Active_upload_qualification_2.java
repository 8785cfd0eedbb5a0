/*
 * Fragment shown after licence details are submitted. The next-step button posts a JSON event
 * carrying the upload-success action on EventBus and then finishes the host activity; the hotline
 * text opens the dialer with the configured number. The root view is cached and detached from its
 * old parent so it can be reused when the view is recreated.
 */
package com.raltebex.merchant.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.F;
import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 
  * @Description 提交营业执照成功页面
 */
public class Active_upload_qualification_2 extends BaseFragment implements View.OnClickListener{
	


	/**
	 * Inflated once and returned again on later onCreateView calls.
	 */
	public View rootView;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView==null){
			rootView = inflater.inflate(R.layout.fragment_upload_qualification_2, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view that still has a parent cannot be added to another one without an
		// IllegalStateException, so the cached root is detached here before reuse.
		if (rootView!=null && rootView.getParent() instanceof ViewGroup) {
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs on every onViewCreated, so the cached view gets its text and listeners reapplied
		// each time.
		initViews(view);
	}

	private void initViews(View view){
		((TextView)view.findViewById(R.id.tv_upload_suc)).setText(Html.fromHtml(getResources().getString(R.string.text_qualification_upload_success)));
		view.findViewById(R.id.btn_next_step_upload2).setOnClickListener(this);
		view.findViewById(R.id.tv_hotline).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step_upload2:
			//发起上传成功的通知

			EventBus.getDefault().post(
					new JsonHelp(new JSONObject())
					.put("do","com.raltebex.merchant.ACTION_UPLOAD_QUALIFICATION_SUCCESS")
					.getJsonObject());

			// The event is posted before finishing, so listeners receive it while the activity is
			// still closing.
			if (getActivity()!=null)
			getActivity().finish();
			break;

		case R.id.tv_hotline:
			//打电话
			Intent i=new Intent(Intent.ACTION_DIAL);
			i.setData(Uri.parse("tel:" +getString(R.string.hotline_num)));
			// ACTION_DIAL only fills in the dialer and needs no call permission; the
			// resolveActivity check avoids ActivityNotFoundException on devices without a dialer.
			if (i.resolveActivity(F.getApplication().getPackageManager())!=null) {
				startActivity(i);
			}

			break;
		}
	}
	

	
}

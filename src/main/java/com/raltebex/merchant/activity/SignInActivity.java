/*
 * Shows a monthly sign-in calendar with the user's points and lets the user sign in for the day.
 * onCreate registers for EventBus posts, sets up the views through initView and calls refresh,
 * which posts to SIGN_IN_DATA and hands the "data" object to bindData. bindData fills the shared
 * list, sets the texts and click handlers, and attaches a new SignInGridAdapter that reads that
 * list. A tap on the sign-in area calls requestSignIn when the user has not signed in yet; success
 * shows the points earned, refreshes, and broadcasts ACTION_USER_SIGN. An integral-exchange event
 * triggers refresh and a destroy event closes the screen.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.GridViewExtend;
import com.calnonia.test.R;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SignInActivity extends BaseActivity {
    public RecyclerView.Adapter adapter;
    public Context context;
    public GridViewExtend gridView;
    /**
     * Day entries for the grid, one JSONObject per cell; created empty in initView, cleared and
     * refilled by each bindData, and read directly by SignInGridAdapter.
     */
    public List<JSONObject> list;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltebex.merchant.R.layout.activity_sign_in);
        context = this;
        // Registers the activity so the @Subscriber method onEventBus receives posts; onDestroy
        // unregisters the same object.
        EventBus.getDefault().register(context);
        initView();
        // Runs after initView because bindData writes into list and gridView, which initView
        // creates.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    private void initView() {
        TextView textView = findViewById(R.id.tv_title);
        textView.setText(getResources().getString(com.raltebex.merchant.R.string.sign_in_title));
        View backBut = findViewById(R.id.iv_back);
        backBut.setVisibility(View.VISIBLE);
        backBut.setOnClickListener((view)-> {finish();});
        TextView signRule = findViewById(com.raltebex.merchant.R.id.tv_sign_rule);
        signRule.setOnClickListener((view)-> {
            Intent intent = new Intent(SignInActivity.this,ServiceAgreementActivity.class);
            intent.putExtra("tag",0x02);
            startActivity(intent);
        });
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.requestFocus();
        gridView = findViewById(com.raltebex.merchant.R.id.gv_sign_in);
        list = new LinkedList<>();
    }

    private void requestSignIn() {
        // A network state of 0 means no connection, and the call only shows the no-network toast.
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            JXHttpParams hm = new JXHttpParams();
            DialogUtil.show(getLoadingDialog());
            // Posts with empty params; error_code 1 passes the "data" object to onSignInSuccess,
            // 99 opens the re-login dialog, and any other code shows the server's "msg".
            HttpTool.post(URLS.SIGN_IN, hm, result -> {
                try {
                    // Dismissed before parsing, so the dialog closes even when the body is not
                    // valid JSON and the catch only logs.
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject json = new JSONObject(result);
                    // optInt gives 0 when "error_code" is missing or not numeric, so such replies
                    // fall to the default toast.
                    switch (json.optInt("error_code")) {
                        case 1:
                            onSignInSuccess(json.optJSONObject("data"));
                            break;
                        case 99:
                            Result.showReLoginDialog(SignInActivity.this, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                // Transport-level failure: the dialog is closed and a check-network toast is shown
                // instead of the server message.
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(com.raltebex.merchant.R.string.no_net_check);
            }, getSimpleName());
        } else
            ToastUtils.show(com.raltebex.merchant.R.string.no_net);
    }

    /**
     * Loads the calendar and point data; called from onCreate, after a successful sign-in, and on
     * the integral-exchange event, each time rebuilding the screen through bindData.
     */
    private void refresh() {
        if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
            JXHttpParams hm = new JXHttpParams();
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.SIGN_IN_DATA, hm, result -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject json = new JSONObject(result);
                    switch (json.optInt("error_code")) {
                        case 1:
                            bindData(json.optJSONObject("data"));
                            break;
                        case 99:
                            Result.showReLoginDialog(SignInActivity.this, json.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(json.optString("msg"));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(com.raltebex.merchant.R.string.no_net_check);
            }, getSimpleName());
        } else
            ToastUtils.show(com.raltebex.merchant.R.string.no_net);
    }

    /**
     * Dispatches on the "do" field; optString gives "" when it is missing, which falls to the
     * default case and is ignored.
     */
    @Subscriber
    public void onEventBus(JSONObject result) {
        switch (result.optString("do")) {
            case "com.raltebex.merchant.ACTION_ACTION_INTEGRAL_EXCHANGE_SUCCESS":
                refresh();
                break;
            case "com.raltebex.merchant.ACTION_DESTROY_SIGNINACTIVITY":
                finish();
                break;
            default:
                break;
        }

    }


    private void bindData(JSONObject data) {
        // A null "data" object leaves the previous list and views untouched.
        if (data == null) return;
        if (list != null) list.clear();
        JSONArray jsonArray = data.optJSONArray("signInList");
        // A missing "signInList" counts as length 0, so the grid ends up empty rather than
        // failing.
        int length = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < length; i++) {
            list.add(jsonArray.optJSONObject(i));
        }
        TextView myIntegral = findViewById(com.raltebex.merchant.R.id.tv_sign_my_integral);
        myIntegral.setText(data.optString("points"));

        TextView myIntegralExchange = findViewById(com.raltebex.merchant.R.id.tv_my_integral);
        // The lambda captures this bind's data, so IntegralDetailActivity gets the "points" value
        // from the last refresh.
        myIntegralExchange.setOnClickListener((View view) -> {Intent intent = new Intent(this,IntegralDetailActivity.class);intent.putExtra("integral",data.optString("points"));startActivity(intent);});

        TextView text1 = findViewById(com.raltebex.merchant.R.id.tv_sign_points_buy_wine);
        text1.setText(data.optString("content1"));

        TextView text2 = findViewById(com.raltebex.merchant.R.id.tv_sign_replace_cash);
        text2.setText(data.optString("content2"));

        TextView text3 = findViewById(com.raltebex.merchant.R.id.tv_sign_replace_coupon);
        text3.setText(data.optString("content3"));

        TextView dateView = findViewById(com.raltebex.merchant.R.id.tv_sign_date);
        // Joins the year value, the year unit string, the month value and the month unit string
        // into one label.
        dateView.setText(data.optString("year") + getResources().getString(com.raltebex.merchant.R.string.sign_in_year) + data.optString("month") + getResources().getString(com.raltebex.merchant.R.string.sign_in_month));

        TextView daysView = findViewById(com.raltebex.merchant.R.id.tv_sign_days);
        // The days value appears in the text and is also passed as the part to colour, so only the
        // count stands out.
        SpannableStringBuilder daysBuilder = highlightText(getResources().getString(com.raltebex.merchant.R.string.sign_in_continuous) + data.optString("days") + getResources().getString(com.raltebex.merchant.R.string.sign_in_day), data.optString("days"));
        daysView.setText(daysBuilder);

        TextView signInDays = findViewById(com.raltebex.merchant.R.id.tv_sign_in);
        TextView integralMall = findViewById(com.raltebex.merchant.R.id.tv_sign_integral);

        // Compared as strings; a value other than "true" or "false" leaves both labels unchanged.
        if (data.optString("alreadySignedIn").equals("true")) {
            signInDays.setText(getResources().getString(com.raltebex.merchant.R.string.sign_in_days));
            integralMall.setText(getResources().getString(com.raltebex.merchant.R.string.sign_in_go_integral_mall));
        } else if (data.optString("alreadySignedIn").equals("false")) {
            signInDays.setText(getResources().getString(com.raltebex.merchant.R.string.sign_in_name));
            integralMall.setText(getResources().getString(com.raltebex.merchant.R.string.sign_in_neck_integral));
        }

        LinearLayout signIn = findViewById(com.raltebex.merchant.R.id.ll_sign_in_click);
        // The handler checks the data captured at bind time, so after a sign-in it keeps the old
        // state until refresh rebinds and replaces it.
        signIn.setOnClickListener((view) -> {
            if (data.optString("alreadySignedIn").equals("true")) {
                ToastUtils.show("您今天已签到");
            } else if (data.optString("alreadySignedIn").equals("false")) {
                requestSignIn();
            }
        });

        // A new adapter is set on every bind; it reads the list that was just refilled above.
        SignInGridAdapter phoneAreaAdapter = new SignInGridAdapter();
        gridView.setAdapter(phoneAreaAdapter);
        phoneAreaAdapter.notifyDataSetChanged();


    }

    /**
     * The toast reads the success text, then "+" and increasePoints, then the points unit; for
     * increasePoints "5" the middle part is "+5".
     */
    private void onSignInSuccess(JSONObject data) {
        ToastUtils.show(getString(com.raltebex.merchant.R.string.sign_in_succeed) + "+" + data.optString("increasePoints") + getString(com.raltebex.merchant.R.string.sign_in_succeed_integral));
        refresh();
        // Broadcasts ACTION_USER_SIGN to other subscribers; this activity's own onEventBus has no
        // case for it.
        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_USER_SIGN").getJsonObject());
    }

    /**
     * Colours the first occurrence of target in source. For source "Streak 5 days" and target "5",
     * indexOf gives 7, the end is 7 + 1 = 8, and only the "5" is coloured.
     */
    private SpannableStringBuilder highlightText(String source, String target) {
        int startPosition = source.indexOf(target);
        int endPosition = startPosition + target.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(getResources().getColor(com.raltebex.merchant.R.color.color_fc4750));
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the start stays uncoloured and text
        // appended at the end takes the colour.
        builder.setSpan(orangeSpan, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }


    /**
     * Grid adapter over the outer activity's list; the inflater is built from context when the
     * adapter is created, so context must already be set, which onCreate does before any bind.
     */
    public class SignInGridAdapter extends BaseAdapter {
        public LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since the JSON entries carry no id of their
            // own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayViewHolder viewHolder = null;

            // A new cell is inflated only when there is no recycled view; its holder is stored in
            // the tag so recycled cells skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(com.raltebex.merchant.R.layout.item_sign_in, parent, false);

                viewHolder = new DayViewHolder();
                viewHolder.setDayText((TextView) convertView.findViewById(com.raltebex.merchant.R.id.tv_sign_day));
                viewHolder.setDayImage((ImageView) convertView.findViewById(com.raltebex.merchant.R.id.iv_sign_day));
                convertView.setTag(viewHolder);
            } else viewHolder = (DayViewHolder) convertView.getTag();

            final JSONObject data = list.get(position);
            viewHolder.getDayText().setText(data.optString("date"));
            // Days outside the current month are made INVISIBLE rather than GONE, so they still
            // take up their cell.
            if (data.optString("isCurrentMonth").equals("true")) {
                viewHolder.getDayText().setVisibility(View.VISIBLE);
                viewHolder.getDayImage().setVisibility(View.VISIBLE);
            } else if (data.optString("isCurrentMonth").equals("false")) {
                viewHolder.getDayText().setVisibility(View.INVISIBLE);
                viewHolder.getDayImage().setVisibility(View.INVISIBLE);
            }

            // "isSignIn" chooses between the gold and the grey coin image for the day.
            if (data.optString("isSignIn").equals("true")) {
                viewHolder.getDayImage().setImageResource(com.raltebex.merchant.R.drawable.sign_in_gold_golden);
            } else if (data.optString("isSignIn").equals("false")) {
                viewHolder.getDayImage().setImageResource(com.raltebex.merchant.R.drawable.sign_in_gold_grey);
            }
            return convertView;
        }

        /**
         * Caches a cell's day text and coin image; each setter returns the view it stored.
         */
        public class DayViewHolder {
            public TextView dayText;
            public ImageView dayImage;

            public TextView getDayText() {
                return this.dayText;
            }

            public ImageView getDayImage() {
                return this.dayImage;
            }

            public TextView setDayText(TextView dayText) {
                return this.dayText = dayText;
            }

            public ImageView setDayImage(ImageView dayImage) {
                return this.dayImage = dayImage;
            }
        }
    }
}

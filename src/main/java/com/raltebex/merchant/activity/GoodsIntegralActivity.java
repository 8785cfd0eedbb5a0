/*
 * Shows the product list of one integral record, passed as a JSON string in the "good" extra, with
 * a type label on each row and a button that scrolls back to the top. onCreate sets up the views
 * before parsing, so the anonymous RecyclerView adapter reads the goodDetail field on every call
 * instead of holding its own data. Until goodDetail is set, or if parsing fails, the adapter
 * reports zero rows. A scroll listener estimates how far the list has moved and shows the to-top
 * button once that distance exceeds 200dp.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.raltebex.merchant.util.SimpleHolder;
import com.calnonia.test.R;
import com.dordabex.libraryutil.module_util.ImageUtil;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsIntegralActivity extends BaseActivity {
    /**
     * Parsed payload: its "product_list" array supplies the rows and its "type" string selects
     * each row's label. Null when there was no extra or the string did not parse.
     */
    public JSONObject goodDetail;

    public Context context;

    private void initView(){
        TextView title=findViewById(R.id.tv_title);
        TextView backView= findViewById(R.id.btn_back);
        backView.setOnClickListener(v -> finish());
        backView.setVisibility(View.VISIBLE);
        title.setText(getString(com.raltebex.merchant.R.string.integral_detail_title));
        ImageView to_top=findViewById(com.raltebex.merchant.R.id.iv_to_top_integral);
        RecyclerView mRe=findViewById(com.raltebex.merchant.R.id.re_good_integral);
        // Checks goodDetail and product_list on each call, so getItemCount and onBindViewHolder
        // agree with whatever goodDetail holds at the time; no notify call is made after it is
        // assigned.
        RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<SimpleHolder>() {
            @Override
            public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
                if(goodDetail != null&&!goodDetail.isNull("product_list")&&goodDetail.optJSONArray("product_list")!=null) {
                    // The row position is stored as the item view's tag.
                    holder.itemView.setTag(position);
                    JSONObject product=goodDetail.optJSONArray("product_list").optJSONObject(position);
                    if(product!=null){
                        ((TextView) holder.find(com.raltebex.merchant.R.id.detail_remember)).setText(product.optString("product_name",""));
                        ImageUtil.showImg(GoodsIntegralActivity.this,(ImageView) holder.find(com.raltebex.merchant.R.id.img_good),product.optString("image_path",""));
                        // A positive value gets a plus sign and one colour, a negative value keeps
                        // its minus sign with a second colour, and zero gets a third; for example,
                        // 5 shows "+5" and -3 shows "-3".
                        int value=product.optInt("value",0);
                        String num_value="";
                        if(value>0){
                            num_value="+"+value;
                            ((TextView) holder.find(com.raltebex.merchant.R.id.detail_number)).setTextColor(getResources().getColor(com.raltebex.merchant.R.color.color_FF4A5B));
                        }else if(value<0){
                            num_value=value+"";
                            ((TextView) holder.find(com.raltebex.merchant.R.id.detail_number)).setTextColor(getResources().getColor(com.raltebex.merchant.R.color.color_66cc66));
                        }else{
                            num_value=value+"";
                            ((TextView) holder.find(com.raltebex.merchant.R.id.detail_number)).setTextColor(getResources().getColor(com.raltebex.merchant.R.color.color_666666));
                        }
                        ((TextView)holder.find(com.raltebex.merchant.R.id.detail_number)).setText(num_value);
                    }
                    // The label comes from the record-level type, so every row of one record shows
                    // the same text. A missing type reads as an empty string and falls through to
                    // the default literal.
                    String s = "";
                    switch (goodDetail.optString("type")) {
                        case "1":
                            s = getHostContext().getResources().getString(com.raltebex.merchant.R.string.integral_type1);
                            break;
                        case "2":
                            s = getHostContext().getResources().getString(com.raltebex.merchant.R.string.integral_type2);
                            break;
                        case "6":
                            s = getHostContext().getResources().getString(com.raltebex.merchant.R.string.integral_type6);
                            break;
                        case "103":
                            s = getHostContext().getResources().getString(com.raltebex.merchant.R.string.integral_type103);
                            break;
                        case "107":
                            s = getHostContext().getResources().getString(com.raltebex.merchant.R.string.integral_type107);
                            break;
                        default:
                            s = "其他";
                    }
                    ((TextView) holder.find(com.raltebex.merchant.R.id.btn_detail)).setText(s);
                }
            }

            @Override
            public int getItemCount() {
                if(goodDetail != null&&!goodDetail.isNull("product_list")&&goodDetail.optJSONArray("product_list")!=null) {
                    return goodDetail.optJSONArray("product_list").length();
                }
                return 0;
            }

            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each new row hides the time field and the back button inside the item layout and
                // limits the product name to two lines.
                View item = LayoutInflater.from(getHostContext()).inflate(com.raltebex.merchant.R.layout.item_integral_detail, parent, false);
                SimpleHolder holder = new SimpleHolder(item);
                holder.find(com.raltebex.merchant.R.id.detail_time).setVisibility(View.GONE);
                holder.find(R.id.btn_back).setVisibility(View.GONE);
                TextView tv=(TextView)holder.find(com.raltebex.merchant.R.id.detail_remember);
                tv.setMaxLines(2);

                return new SimpleHolder(item);
            }
        };
        mRe.setItemAnimator(new DefaultItemAnimator());
        // Uses context, which onCreate assigns before calling initView.
        mRe.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRe.setAdapter(mAdapter);
        mRe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because initView installs a LinearLayoutManager on this list.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见view的位置
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, and that case
                // is skipped. At position 0 the button is hidden.
                if (firstItemPosition >= 0) {

                    if (firstItemPosition != 0) {
                        View firstVisibleItem = linearLayoutManager.findViewByPosition(firstItemPosition);
                        // Estimates the scrolled distance from the height of the first visible
                        // row, using integer arithmetic. Example: first position 5, top -20 and
                        // item height 100 give 500 - (-20*100/100) = 520 px, which is then
                        // compared with 200dp converted to px.
                        int itemNum = firstVisibleItem.getHeight();
                        if ((firstItemPosition * itemNum - firstVisibleItem.getTop() * itemNum / firstVisibleItem.getHeight()) > ScreenUtil.dip2px(200.0f)) {
                            to_top.setVisibility(View.VISIBLE);
                        } else {
                            to_top.setVisibility(View.GONE);
                        }
                    } else {
                        to_top.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Tapping the button starts a smooth scroll to the first row and hides the button at once.
        to_top.setOnClickListener(v -> {
            mRe.smoothScrollToPosition(0);
            to_top.setVisibility(View.GONE);
        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltebex.merchant.R.layout.activity_integral_good);
        context = this;
        initView();
        // Parsing happens after initView, so the adapter is already attached when goodDetail is
        // assigned. A JSONException is only printed and leaves goodDetail null, which gives an
        // empty list.
        Intent intent = this.getIntent();
        if (null != intent.getExtras()) {
            String good = intent.getExtras().getString("good");
            try {
                goodDetail = new JSONObject(good);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns the context field set in onCreate; the adapter uses it for inflation and string
     * lookups.
     */
    private Context getHostContext(){
        return context;
    }
}

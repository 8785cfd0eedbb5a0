/*
 * Turns a JSONObject into a RecyclerView setup. initView reads the view-holder callbacks, an
 * optional layout manager, item animator and decoration from keys named by the constants below. It
 * then builds an adapter over the JSONArray under list and stores that adapter back in the same
 * object. notifyAdapter later finds the adapter there and refreshes the list. Because the adapter
 * re-reads list on every call, replacing the array and then notifying is enough to show new data.
 * An empty or missing list shows a single no-data row.
 */
package com.raltebex.merchant.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.function.BaseAction;
import com.base.function.BaseFunction;
import com.base.ui.UIView;
import com.raltebex.merchant.util.SimpleHolder;
import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecyclerUI {
    /**
     * Keys in the configuration JSONObject; the values under them are arbitrary objects read with
     * opt and cast, so a value of the wrong type fails with a ClassCastException.
     */
    public static final String adapter = "adapter";
    public static final String noDataText = "noDataText";
    public static final String layoutManager = "layoutManager";
    public static final String itemAnimator = "itemAnimator";
    public static final String itemDecoration = "itemDecoration";
    public static final String list = "list";
    public static final String onCreateViewHolder = "onCreateViewHolder";
    public static final String onBindViewHolder = "onBindViewHolder";
    public static final String getItemViewType = "getItemViewType";


    public interface OnCreateViewHolder extends BaseFunction.Function2<ViewGroup,Integer, SimpleHolder>{ }
    public interface GetItemViewType extends BaseFunction.Function1<Integer,Integer>{ }

    public interface OnBindViewHolder extends BaseAction.Action2<SimpleHolder,Integer>{ }


    /**
     * Does nothing when no adapter has been stored yet, for example when initView returned early.
     */
    public static void notifyAdapter(@NonNull UIView ui, JSONObject json) {
        Object object =  json.opt(adapter);
        if (object == null){
            return;
        }
        RecyclerView.Adapter adapter1 = (RecyclerView.Adapter)object;
        adapter1.notifyDataSetChanged();

    }


    /**
     * Both holder callbacks are required: if either is missing, it returns before touching the
     * list and no adapter is set.
     */
    public static void initView(@NonNull UIView ui, JSONObject json) {
        Object object =  json.opt(onCreateViewHolder);
        if (object == null){
            return;
        }
        OnCreateViewHolder onCreateViewHolder = (OnCreateViewHolder)object;
        object =  json.opt(onBindViewHolder);
        if (object == null){
            return;
        }
        OnBindViewHolder onBindViewHolder = (OnBindViewHolder)object;
        RecyclerView rv = (RecyclerView)ui.find(R.id.rv);

        object =  json.opt(layoutManager);
        if (object == null){
            // Default is a vertical, non-reversed list.
            rv.setLayoutManager(new LinearLayoutManager(ui.mView.getContext(), LinearLayoutManager.VERTICAL, false));;
        }else {
            rv.setLayoutManager((RecyclerView.LayoutManager) object);
        }
        object = json.opt(itemAnimator);
        if (object == null){
            rv.setItemAnimator(new DefaultItemAnimator());
        }else {
            rv.setItemAnimator((RecyclerView.ItemAnimator)object);
        }
        object = json.opt(itemDecoration);
        if (object != null){
            rv.addItemDecoration((RecyclerView.ItemDecoration)object);
        }

        RecyclerView.Adapter adapter = new RecyclerView.Adapter<SimpleHolder>() {
            @NonNull
            @Override
            public SimpleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                SimpleHolder sh = null;
                // View type -1 is reserved for the no-data row, so a custom getItemViewType must
                // not return it or its rows would be built and bound as no-data rows.
                if (i != -1){
                    sh = onCreateViewHolder.action(viewGroup,i);
                }else {
                    sh = new SimpleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.include_no_data,viewGroup,false));
                    // Marked not recyclable, so this holder is not put back in the pool for reuse
                    // as another row.
                    sh.setIsRecyclable(false);
                }
              return sh;
            }

            @Override
            public int getItemCount() {
                JSONArray data = json.optJSONArray(list);
                int size = data == null ? 0 : data.length();
                // An empty list still reports one item, the no-data row; e.g. three entries give
                // 3, none gives 1.
                size = size == 0 ? 1 : size;
                return size;
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleHolder viewHolder, int i) {
                if (viewHolder.getItemViewType() != -1){
                    onBindViewHolder.action(viewHolder,i);
                }else {
                    TextView tv = (TextView)viewHolder.find(R.id.tv_no_data);
                    tv.setText(json.optString(RecyclerUI.noDataText));
                }
            }

            @Override
            public int getItemViewType(int position) {
                JSONArray data = json.optJSONArray(list);
                int size = data == null ? 0 : data.length();
                if (size == 0){
                    return -1;
                }
                // Without a custom function every real row has type 0.
                Object object =  json.opt(RecyclerUI.getItemViewType);
                int itemViewType = 0;
                if (object != null){
                    GetItemViewType getItemViewType = (GetItemViewType)object;
                    itemViewType = getItemViewType.action(position);
                }
                return itemViewType;
            }
        };
        rv.setAdapter(adapter);

        JsonHelp jsonHelp = new JsonHelp(json);
        // Stored under the adapter key in the same configuration so notifyAdapter, which reads
        // that key, can reach it.
        jsonHelp.put(RecyclerUI.adapter,adapter);
    }
}

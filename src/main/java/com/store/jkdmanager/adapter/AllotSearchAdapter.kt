/*
 * Shows search results in a RecyclerView, one JSONObject per row, and opens a detail screen when
 * the user taps a product that has stock. Assigning mData replaces the list and redraws every row.
 * onBindViewHolder reads the name, barcode, stock quantity and image path from the row's JSON and
 * sets the tap handler. For an item with stock, that handler copies five fields into a new JSON
 * string and passes it as the "details" extra to AllotProductDetailActivity.
 */
package com.store.jkdmanager.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.view.TagTextView
import com.hjq.toast.ToastUtils
import com.dordabex.libraryutil.module_util.ImageUtil
import com.store.jkdmanager.R
import com.store.jkdmanager.allotion.AllotProductDetailActivity
import org.json.JSONException
import org.json.JSONObject

class AllotSearchAdapter(val mContext: Context) : RecyclerView.Adapter<AllotSearchAdapter.ViewHolder>() {

    /**
     * Only assigning a new list runs this setter and redraws the rows; changing the old list in
     * place does not call notifyDataSetChanged.
     */
    var mData: List<JSONObject> = ArrayList()
        set(value) {
            field = value;
            notifyDataSetChanged();
        }

    override fun getItemCount(): Int {
        return mData.size;
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.store_item_allot,
                parent,
                false
            )
        )
        return viewHolder;
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = mData.get(position)
        // The handler keeps a reference to this row's item, so each rebind replaces it with one
        // that reads the current row.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // optInt gives 0 when the key is missing or not numeric, so such items show the
                // toast instead of opening the detail screen.
                var uUStockQty = item.optInt("uUStockQty")
                if (uUStockQty > 0) {
                    var data1 = JSONObject()
                    try {
                        data1.put("productName", item.optString("productName"))
                        data1.put("productVariantId", item.optString("productVariantId"))
                        // The quantity is checked above as an int but passed on as a string.
                        data1.put("uUStockQty", item.optString("uUStockQty"))
                        data1.put("productImgPath", item.optString("productImgPath"))
                        // An item without needLogisticsCode sends 0.
                        data1.put("needLogisticsCode", item.optInt("needLogisticsCode", 0))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val intent = Intent(mContext, AllotProductDetailActivity::class.java)
                    intent.putExtra("details", data1.toString())
                    mContext.startActivity(intent)
                } else {
                    ToastUtils.show("该商品没有库存,请选择其他的商品")
                }
            }
        })
        // ViewHolder keeps no view references, so every bind looks each view up by id again.
        val tv_productName = viewHolder.itemView.findViewById<TagTextView>(R.id.tv_productName)
        tv_productName.text = item.optString("productName")
        viewHolder.itemView.findViewById<TextView>(R.id.barcode)
            .setText(item.optString("barCode"))
        viewHolder.itemView.findViewById<TextView>(R.id.tv_uUStockQty)
            .setText(item.optString("uUStockQty"))
        ImageUtil.showImg(
            mContext,
            viewHolder.itemView.findViewById<ImageView>(R.id.img_product_picture),
            item.optString("productImgPath")
        )
    }
}

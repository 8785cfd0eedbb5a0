/*
 * Lists stock-taking records (TakestockBean) in a RecyclerView and passes row taps to an optional
 * listener supplied by the caller. Assigning mData replaces the list and redraws every row. Each
 * bind stores the row's position as the tag of ll_item, and the listener receives that view, so it
 * can read the position back and find the tapped record in mData. Rows with status 1 and status 2
 * get their own label text, text color and background. Null text fields are shown as "-".
 */
package com.store.jkdmanager.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.calnonia.provider.IUserInfoProvider
import com.dordabex.libraryutil.module_util.DateUtils
import com.store.jkdmanager.R
import com.store.jkdmanager.bean.TakestockBean

class CheckAdapter(val mContext: Context, var mListener: View.OnClickListener? = null) :
        RecyclerView.Adapter<CheckAdapter.ViewHolder>() {

    @Autowired(name = "/provider2/userInfo")
    lateinit var mIUserInfoProvider: IUserInfoProvider

    /**
     * Only assigning a new list runs this setter and redraws the rows; changing the list in place
     * does not.
     */
    var mData: List<TakestockBean> = mutableListOf()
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
                        R.layout.store_checking_item,
                        parent,
                        false
                )
        )
        return viewHolder;
    }

    @SuppressLint("SetTextI18n", "NewApi")
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = mData.get(position)
        // The tag is reset on every bind, so a recycled view carries the position of the row it
        // now shows, not an earlier one.
        viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_item).tag = position
        // Status values other than 1 and 2 match no branch, so the status label's text, color and
        // background are not set during this bind.
        when (item.status) {
            //初始为待盘点
            1 -> {
                viewHolder.itemView.findViewById<TextView>(R.id.tv_statusext).text = "待盘点"
                viewHolder.itemView.findViewById<TextView>(R.id.tv_statusext).setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                viewHolder.itemView.findViewById<TextView>(R.id.tv_statusext).setBackgroundResource(R.drawable.store_b_back)
            }//盘点中
            2 -> {
                viewHolder.itemView.findViewById<TextView>(R.id.tv_statusext).text = "盘点中"
                viewHolder.itemView.findViewById<TextView>(R.id.tv_statusext).setTextColor(ContextCompat.getColor(mContext, R.color.color_fc4750))
                viewHolder.itemView.findViewById<TextView>(R.id.tv_statusext).setBackgroundResource(R.drawable.store_line_red)
            }

        }

        // String resources act as labels placed before each value; a null value shows as the label
        // followed by "-".
        viewHolder.itemView.findViewById<TextView>(R.id.tv_takestocksn).text = mContext.resources.getString(R.string.takestocksn) + (item.takestocksn ?: "-")
        viewHolder.itemView.findViewById<TextView>(R.id.takeTypeAndTakeResult).text = item.taketypeandtakeresult
        viewHolder.itemView.findViewById<TextView>(R.id.superiorbatchsn).text = mContext.resources.getString(R.string.superiorbatchsn) + (item.superiorbatchsn ?: "-")
        viewHolder.itemView.findViewById<TextView>(R.id.takestockname).text = item.takestockname ?: "-"
        // The "-" fallback only covers a null result from DateUtils.dateToStrLong1; createtime is
        // passed to it unchanged.
        viewHolder.itemView.findViewById<TextView>(R.id.createtime).text = mContext.resources.getString(R.string.createtime) + (DateUtils.dateToStrLong1(item.createtime) ?: "-")

        // The listener is passed ll_item itself, whose tag holds the position; when mListener is
        // null, a tap does nothing.
        viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener { v: View? ->
            mListener?.onClick(v)
        }

    }
}

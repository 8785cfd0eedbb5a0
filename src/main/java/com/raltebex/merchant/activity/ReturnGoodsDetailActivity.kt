/*
 * Shows the detail of one return request for an order. onCreate reads the order id from the
 * intent, builds the title bar and the list's header and footer, then sends a GET request. On
 * success the response's "data" object is parsed with Gson into OrderReturnDetail, which fills the
 * header text views, the product list adapter and the image grid adapter, and its logs drive a
 * three-step progress indicator. The adapters must exist before the response arrives, and the
 * parsed detail is kept so image taps can open a large-image dialog.
 */
package com.raltebex.merchant.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.utils.ToastUtil
import com.google.gson.Gson
import com.raltebex.merchant.R
import com.raltebex.merchant.adapter.AfterSaleAdapter
import com.raltebex.merchant.adapter.PictureUploadAdapter
import com.base.BaseActivity
import com.raltebex.merchant.bean.Image
import com.raltebex.merchant.bean.Logs
import com.raltebex.merchant.bean.OrderReturnDetail
import com.raltebex.merchant.bean.Result
import com.raltebex.merchant.bean.ReturnGoods
import com.raltebex.merchant.dialog.DialogGoodsDescribeShowBigImage
import com.dordabex.libraryutil.module_util.DialogUtil
import com.raltebex.merchant.http.HttpTool
import com.raltebex.merchant.util.URLS
import com.raltebex.merchant.view.GridViewExtend
import com.dordabex.libraryutil.module_util.JXHttpParams
import com.dordabex.libraryutil.module_util.NetworkUtil
import com.noober.background.view.BLImageView
import com.noober.background.view.BLView
import org.json.JSONObject
import java.io.IOException

class ReturnGoodsDetailActivity : BaseActivity() {
    private var returnGoodsList: ArrayList<ReturnGoods>? = null
    private var images: ArrayList<Image>? = null
    private var orderId: String? = null
    private var afterSaleAdapter: AfterSaleAdapter? = null
    private var pictureUploadAdapter: PictureUploadAdapter? = null
    /**
     * Holds the last parsed detail so onClick can hand its url list to the image dialog; it stays
     * null until a successful response has been parsed.
     */
    private var returnDetail: OrderReturnDetail? = null

    companion object {
        /**
         * 售后日志中的状态值
         */
        const val CHECK_STATE_PASS = 2
        /**
         * showLogs compares each log entry's value against these constants, and a value matching
         * none of them leaves the progress views unchanged.
         */
        const val CHECK_STATE_NO_PASS = 3
        const val CHECK_STATE_CANCELL = 4
        const val CHECK_STATE_SUCCESS = 6
    }

    /**
     * Parses the "data" JSON and copies each field into the header views, so the labels are only
     * as current as the latest response. A field that is null leaves its view as initListViews set
     * it.
     */
    private fun showReturnDetail(dataStr: String) {

        returnDetail = Gson().fromJson(dataStr, OrderReturnDetail::class.java)
        returnDetail?.let { returnDetail ->
            findViewById<TextView>(R.id.tv_orderSn).text =
                    getString(R.string.text_string_return_goods_ordersn, returnDetail.sn)
            findViewById<TextView>(R.id.tv_creat_time).text = returnDetail.createTime
            findViewById<TextView>(R.id.tv_after_ordernum).text = returnDetail.orderSn
            findViewById<TextView>(R.id.tv_after_ordermoney).text = returnDetail.totalMoney.toString()
            findViewById<TextView>(R.id.tv_after_sale_type).text = returnDetail.returnType
            findViewById<TextView>(R.id.tv_after_sale_reason).text = returnDetail.contentType
            // The discount row is unhidden only for a positive amount, so a discount of 0 keeps
            // the layout's default visibility.
            if (returnDetail.discountMoney > 0){
                findViewById<LinearLayout>(R.id.ll_zhekou).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_zhikou).text = returnDetail.discountMoney.toString()
            }
            // initListViews hides this EditText, so it reappears only when the content is non-null
            // and non-empty.
            returnDetail.content?.let {
                if (!TextUtils.isEmpty(it)){
                    findViewById<EditText>(R.id.ed_return_content).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.ed_return_content).text = Editable.Factory.getInstance().newEditable(it)
                }
            }
            // A fresh list is built on each call, replacing what the adapter showed before; the !!
            // depends on initListViews having created the adapter earlier in onCreate.
            returnDetail.prodList?.let {
                returnGoodsList = ArrayList()
                returnGoodsList!!.addAll(it)
                afterSaleAdapter!!.setData(returnGoodsList)
            }

            // Each url is wrapped in an Image with only its path set, so the grid adapter receives
            // the same order and count as the urls.
            returnDetail.urls?.let { it ->
                images = ArrayList()
                for (url in it){
                    val image = Image()
                    image.path = url
                    images!!.add(image)
                }
                pictureUploadAdapter!!.setData(images)
            }
            // Logs are applied last because they touch only the progress-step views in the header.
            returnDetail.logs?.let { showLogs(it) }
        }
    }

    /**
     * The back view closes the activity directly, and the title is fixed text.
     */
    private fun initTitleBar() {
        findViewById<TextView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<TextView>(R.id.tv_title).setText("退货 售后")
    }

    /**
     * Adds the header and footer to the list before setting its adapter, then toggles views inside
     * them to switch the shared after-sale layout into read-only return mode. ListView's view
     * lookup also searches its header and footer views, so the lookups below find them before
     * layout.
     */
    private fun initListViews() {
        val headerView: View = LayoutInflater.from(this).inflate(R.layout.layout_header_aftersale, null)
        val footerView: View = LayoutInflater.from(this).inflate(R.layout.layout_footer_after_sale, null)
        findViewById<ListView>(R.id.mListView).addHeaderView(headerView)
        findViewById<ListView>(R.id.mListView).addFooterView(footerView)
        findViewById<TextView>(R.id.tv_creat_time).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cly_header_state).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_after_ordernum_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_after_ordernum).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.cly_footer_return).visibility = View.VISIBLE

        // The submit button, upload prompt and content box are hidden because this screen only
        // displays an existing request.
        findViewById<TextView>(R.id.tv_after_sale_commit).visibility = View.GONE
        findViewById<TextView>(R.id.tv_picture_upload).visibility = View.GONE
        findViewById<TextView>(R.id.tv_picture_warn).visibility = View.GONE
        findViewById<EditText>(R.id.ed_return_content).visibility = View.GONE
        // This is the starting state of the progress indicator: step 1 is enabled but not
        // selected, and steps 2 and 3 are disabled. showLogs selects steps as log entries arrive.
        findViewById<BLView>(R.id.view_state_1).isSelected = true
        findViewById<BLImageView>(R.id.iv_after_sale_check_state_1).isEnabled = true
        findViewById<BLImageView>(R.id.iv_after_sale_check_state_2).isEnabled = false
        findViewById<BLImageView>(R.id.iv_after_sale_check_state_3).isEnabled = false
        findViewById<BLImageView>(R.id.iv_after_sale_check_state_1).isSelected = false
        findViewById<TextView>(R.id.tv_beizhu_tips).setText("备注信息")
        findViewById<TextView>(R.id.tv_after_sale_type_tip).setText("退货类型")
        findViewById<TextView>(R.id.tv_after_sale_reason_tip).setText("退货原因")
        // Both adapters are created here, before initData sends its request, because
        // showReturnDetail dereferences them with !!.
        afterSaleAdapter = AfterSaleAdapter(this, 2)
        pictureUploadAdapter =  PictureUploadAdapter(this, 1)
        findViewById<ListView>(R.id.mListView).adapter = afterSaleAdapter
        findViewById<GridViewExtend>(R.id.gv_picture).adapter = pictureUploadAdapter

        // The activity is the listener for both the reason text and the picture grid, and onClick
        // dispatches by view id.
        findViewById<TextView>(R.id.tv_after_sale_reason).setOnClickListener(this)
        pictureUploadAdapter!!.setOnClickListener(this)
    }

    /**
     * Loads the return detail for orderId. With no network it returns without a request and
     * without any message.
     */
    private fun initData(){
        // 0 表示当前无网络
        if (NetworkUtil.getCurrentNetworkInfo(mContext) == 0) {
            return
        }

        val params: MutableMap<String, Any> = JXHttpParams()
        // When the intent had no ORDER_ID, the request is sent without an orderId parameter.
        orderId?.let { params.put("orderId", it) }
        // The loading dialog is dismissed in both the success and the IOException callbacks, so it
        // never outlives the request.
        DialogUtil.show(loadingDialog)
        HttpTool.get(URLS.GET_RETURNORDERDETAIL, params, object : HttpTool.SuccessBack {
            override fun callBack(json: String?) {
                DialogUtil.dismiss(loadingDialog)
                val jsonObject = JSONObject(json)
                // An error_code of 1 renders the data, 99 asks the user to log in again, and any
                // other value shows the server's msg as a toast.
                when (jsonObject.optInt("error_code")) {
                    1 -> {
                        val data = jsonObject.optJSONObject("data")
                        data?.let {
                            showReturnDetail(data.toString())
                        }
                    }
                    99 -> Result.showReLoginDialog(this@ReturnGoodsDetailActivity, jsonObject
                                .optString("msg"))
                    else -> ToastUtil.toast(jsonObject.optString("msg"))
                }
            }
        }, object : HttpTool.ErrBack {
            // A network failure only closes the loading dialog, leaving the screen in its initial
            // state.
            override fun callBack(e: IOException?) {
               DialogUtil.dismiss(loadingDialog)
            }

        }, simpleName)
    }


    /**
     * Reads the image index stored as a tag under R.id.id_object on the tapped view and opens the
     * large-image dialog at that index. The url list it passes is null if no detail has loaded
     * yet.
     */
    override fun onClick(view: View) {
       when(view.id){
           R.id.cl_root_picture -> {
               val position : Int = view.getTag(R.id.id_object) as Int
               DialogGoodsDescribeShowBigImage(this,position,returnDetail?.urls).show()
           }
       }
    }

    /**
     * Views and adapters are set up before initData, because the response handler writes into
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_after_sales)
        orderId = intent.getStringExtra("ORDER_ID")
        initTitleBar()
        initListViews()
        initData()
    }

    /**
     * Only log indices 0, 1 and 2 are read, and any later entries are ignored. For example, logs
     * with values [create, 2, 6] select all three steps. Logs [create, 4] instead deselect step 1
     * and overwrite the creation labels with the cancellation entry.
     */
    private fun showLogs(logList : ArrayList<Logs>) {
        for (index in logList.indices){
            when(index){
                0 ->{
                    findViewById<BLView>(R.id.view_state_1).isSelected = true
                    findViewById<BLImageView>(R.id.iv_after_sale_check_state_1).isSelected = true
                    findViewById<TextView>(R.id.tv_state_creat).text = logList[index].name
                    findViewById<TextView>(R.id.tv_state_creat_time).text = logList[index].time
                }
                // The second entry's value decides whether the connector lines and step 2 are
                // selected or cleared. A cancel value instead rewrites step 1.
                1 ->{
                    val value = logList[index].value
                    when (value) {
                        CHECK_STATE_NO_PASS -> {
                            findViewById<BLView>(R.id.view_state_12).isSelected = false
                            findViewById<BLImageView>(R.id.iv_after_sale_check_state_2).isSelected = false
                            findViewById<BLView>(R.id.view_state_21).isSelected = false
                            findViewById<TextView>(R.id.tv_state_check).text = logList[index].name
                            findViewById<TextView>(R.id.tv_state_check_time).text = logList[index].time
                        }
                        CHECK_STATE_PASS -> {
                            findViewById<BLView>(R.id.view_state_12).isSelected = true
                            findViewById<BLImageView>(R.id.iv_after_sale_check_state_2).isSelected = true
                            findViewById<BLView>(R.id.view_state_21).isSelected = true
                            findViewById<TextView>(R.id.tv_state_check).text = logList[index].name
                            findViewById<TextView>(R.id.tv_state_check_time).text = logList[index].time
                            findViewById<TextView>(R.id.tv_state_check).text = logList[index].name
                            findViewById<TextView>(R.id.tv_state_check_time).text = logList[index].time
                        }
                        CHECK_STATE_CANCELL -> {
                            findViewById<BLView>(R.id.view_state_1).isSelected = false
                            findViewById<BLImageView>(R.id.iv_after_sale_check_state_1).isSelected = false
                            findViewById<TextView>(R.id.tv_state_creat).text = logList[index].name
                            findViewById<TextView>(R.id.tv_state_creat_time).text = logList[index].time
                        }
                        else -> {
                        }
                    }
                }
                // The third entry selects step 3 only for value 6 and clears it for 4. Its time
                // and name are written to the finish labels for every value.
                2 ->{
                    val value = logList[index].value
                    when (value) {
                        CHECK_STATE_CANCELL -> {
                            findViewById<BLView>(R.id.view_state_22).isSelected = false
                            findViewById<BLImageView>(R.id.iv_after_sale_check_state_3).isSelected = false
                        }
                        CHECK_STATE_SUCCESS -> {
                            findViewById<BLView>(R.id.view_state_22).isSelected = true
                            findViewById<BLImageView>(R.id.iv_after_sale_check_state_3).isSelected = true
                        }
                        else -> {
                        }
                    }
                    findViewById<TextView>(R.id.tv_state_finish_time).text = logList[index].time
                    findViewById<TextView>(R.id.tv_state_finish).text = logList[index].name
                }
            }
        }
    }
}

/*
 * Lets a merchant file a return request for one order. On create it fetches the order's returnable
 * products and two sets of reason choices, then shows them in a list with a header and a footer.
 * The screen collects per-item quantities, a return type, a return reason, a description and up to
 * nine photos. Photos come from the camera or an album picker after a permission request; they are
 * uploaded as multipart and the server paths are appended to imageList. Submitting validates, asks
 * for confirmation, posts the form as JSON, broadcasts a refresh event over EventBus and closes.
 */
package com.raltebex.merchant.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.base.utils.ToastUtil;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.AfterSaleAdapter;
import com.raltebex.merchant.adapter.PictureUploadAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.AddOrderReturn;
import com.raltebex.merchant.bean.AddReturnGoodsParmarm;
import com.raltebex.merchant.bean.AfterSaleReason;
import com.raltebex.merchant.bean.Image;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.ReturnGoods;
import com.raltebex.merchant.dialog.AfterSalesResonDialog;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.raltebex.merchant.util.ImageUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.RXPermissionUtil;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.view.GridViewExtend;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.dordabex.libraryutil.module_util.ThreadPoolUtils;
import com.dordabex.libraryutil.module_util.parser.JsonHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 售后
 */
public class AfterSalesActivity extends BaseActivity {
    public View ivOrderCheck;
    public View llOrder;
    public TextView tvReturnReason;
    public GridViewExtend gridView;
    public TextView tvOrderId;
    public TextView tvReturnType;
    public TextView tvDescCount;
    public ImageView ivToType;
    public ImageView ivToContent;
    @BindView(R.id.listview)
    public ListView mListView;
    @BindView(R.id.tv_after_sale_commit)
    public TextView tv_after_sale_commit;

    public AfterSaleAdapter afterSaleAdapter;
    public PictureUploadAdapter pictureAdapter;
    /**
     * Products from the server; the edit listener writes productNo straight onto these same
     * objects, and validateAndSubmit reads the counts back from them.
     */
    public List<ReturnGoods> returnGoodsList = new ArrayList<>();

    /**
     * Uploaded images, each holding the server path. Its size limits how many more the album
     * picker may select, and entries with isdefault set are left out of the submitted urls.
     */
    public List<Image> imageList = new ArrayList<>();
    /**
     * Choices filled from the server response. The reason dialogs index into these lists by
     * position, and the chosen item's key, not its position, is stored in contentType or
     * returnType.
     */
    public List<AfterSaleReason> contentTypeList = new ArrayList<>();
    public List<AfterSaleReason> returnTypeList = new ArrayList<>();

    /**
     * 退货原因 key
     */
    public int contentType = -1;
    /**
     * 退货类型 key
     */
    public int returnType = -1;
    /**
     * Set by openCamera to where the camera app should write, then read back when the result with
     * request code 1 arrives.
     */
    public Uri photoUri;
    public String orderId;
    /**
     * 退货订单数据
     */
    public AddOrderReturn addOrderReturn;
    /**
     * Combined cap for camera and album images.
     */
    public static final int PICTURE_MAX = 9;

    //相册选择请求码
    public static final int REQUEST_CODE_CHOOSE = 0x17;
    public EditText etDesc;

    public List<String> selectedPaths;
    /**
     * Built once by initChoiceDialog and reused for later shows.
     */
    public Dialog choiceDialog;
    public String extra;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // ButterKnife.bind must run before initView, which uses the bound list view and commit
        // button. initView must run before initData, whose response callback writes into the
        // adapter and header views that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sales);
        ButterKnife.bind(this);
        orderId = getIntent().getStringExtra("ORDER_ID");
        initTitleBar();
        initView();
        initData();

    }

    private void initTitleBar() {
        TextView tvBack = findViewById(R.id.iv_back);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(v1 -> finish());
        ((TextView) findViewById(com.calnonia.test.R.id.tv_title)).setText("退货 售后");
    }

    private void initData() {
        // A value of 0 from this check is treated as no connection: it toasts and returns before
        // any request is made.
        if (NetworkUtil.getCurrentNetworkInfo(mContext) == 0) {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtil.toast(R.string.no_net_check);
            return;
        }
        HashMap params = new JXHttpParams();
        // With no ORDER_ID extra the screen stays empty, with no request and no message.
        if (orderId == null)
            return;
        params.put("orderId", orderId);
        DialogUtil.show(getLoadingDialog());
        // In the response, error_code 1 means success, 99 opens the re-login dialog, and any other
        // value toasts msg. On success only a non-null data object is parsed. A JSONException is
        // only printed, and a transport error just hides the loading dialog.
        HttpTool.get(URLS.GET_POST_ADDRETURNORDER, params, result -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject mJSONObject = new JSONObject(result);
                int error_code = mJSONObject.optInt("error_code");
                String msg = mJSONObject.optString("msg");
                if (error_code != 1) {
                    if (error_code != 99) {
                        ToastUtil.toast(msg);
                    } else {
                        Result.showReLoginDialog(AfterSalesActivity.this, msg);
                    }
                } else if (mJSONObject.optJSONObject("data") != null) {
                    parseReturnOrder(mJSONObject.optJSONObject("data").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, ex -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());
    }

    private void parseReturnOrder(String str) {
        addOrderReturn = JSON.parseObject(str, AddOrderReturn.class);
        // The three lists are filled only when products is non-empty, so an order with no products
        // also leaves both reason lists empty. The adapter is set in either case.
        if (addOrderReturn != null && !addOrderReturn.products.isEmpty()) {
            returnGoodsList.addAll(addOrderReturn.products);
            contentTypeList.addAll(addOrderReturn.contentType);
            returnTypeList.addAll(addOrderReturn.returnType);
        }

        afterSaleAdapter.setData(returnGoodsList);
        tvOrderId.setText(getString(R.string.text_string_jinhuo, addOrderReturn.orderSn));
    }


    private void initView() {
        // Header and footer are inflated without a parent and added to the ListView before
        // setAdapter, which older ListView versions require.
        View mViewHeader = LayoutInflater.from(this).inflate(R.layout.layout_header_aftersale, null);
        View mViewFooter = LayoutInflater.from(this).inflate(R.layout.layout_footer_after_sale, null);
        mViewHeader.findViewById(R.id.tv_goods_num).setVisibility(View.GONE);
        tvOrderId = mViewHeader.findViewById(R.id.tv_shoporder_id);
        ivOrderCheck = mViewHeader.findViewById(R.id.iv_order_check);
        tvReturnReason = mViewFooter.findViewById(R.id.tv_return_back_reason);
        tvReturnType = mViewFooter.findViewById(R.id.tv_zhuanghuo_reason);
        llOrder = mViewHeader.findViewById(R.id.ll_order);

        gridView = mViewFooter.findViewById(R.id.grid_view);
        etDesc = mViewFooter.findViewById(R.id.et_after_sales_desc);
        etDesc.setEnabled(true);
        tvDescCount = mViewFooter.findViewById(R.id.tv_after_sales_desc_count);

        ivToType = mViewFooter.findViewById(R.id.iv_to_type);
        ivToContent = mViewFooter.findViewById(R.id.iv_to_content);

        ivToType.setVisibility(View.VISIBLE);
        ivToContent.setVisibility(View.VISIBLE);
        mListView.addHeaderView(mViewHeader);
        mListView.addFooterView(mViewFooter);

        afterSaleAdapter = new AfterSaleAdapter(this, 1);
        pictureAdapter = new PictureUploadAdapter(this);

        // The order-check icon starts selected; the order row starts enabled but not selected.
        ivOrderCheck.setSelected(true);
        llOrder.setEnabled(true);
        llOrder.setSelected(false);

        mListView.setAdapter(afterSaleAdapter);
        gridView.setAdapter(pictureAdapter);

        // The activity itself is the click listener for these views, the picture grid items and
        // the choice dialog buttons; onClick tells them apart by view id.
        tvReturnReason.setOnClickListener(this);
        tv_after_sale_commit.setOnClickListener(this);
        tvReturnType.setOnClickListener(this);

        pictureAdapter.setOnClickListener(this);
        // The adapter tags each quantity field with its row position under R.id.id_id, which
        // indexes returnGoodsList. Empty text counts as 0, so clearing the field sets productNo to
        // 0. Only the ed_after_quality field updates the product.
        afterSaleAdapter.setItemOnEditListener((object, des) -> {
            if (object instanceof EditText) {
                int position = (int) object.getTag(R.id.id_id);
                EditText tv_des = (EditText) object;
                ReturnGoods goods = returnGoodsList.get(position);
                int count = TextUtils.isEmpty(des) ? 0 : Integer.parseInt(des);
                if (object.getId() == R.id.ed_after_quality) {
                    goods.productNo = count;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_picture_default:
                showChoiceImgDialog();
                break;
            case R.id.iv_picture_deleted:
                // The delete icon carries its index into imageList under R.id.id_id's sibling tag
                // id_object; the grid is then reset with the shortened list.
                int position = (int) v.getTag(R.id.id_object);
                imageList.remove(position);
                pictureAdapter.setData(imageList);
                break;
            case R.id.ll_camera:
                // The bottom sheet is closed before the permission request so it does not stay on
                // screen behind the camera.
                DialogUtil.dismiss(choiceDialog);
                requestCameraPermission(Manifest.permission.CAMERA);
                break;
            case R.id.ll_album:
                DialogUtil.dismiss(choiceDialog);
                requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.btn_cancel:
                DialogUtil.dismiss(choiceDialog);
                break;
            case R.id.tv_after_sale_commit:
                validateAndSubmit();
                break;
            case R.id.tv_return_back_reason:
                //退货原因等
                AfterSalesResonDialog afterSalesResonDialog = new AfterSalesResonDialog(this, contentTypeList, contentType);
                afterSalesResonDialog.setCancleListener(v1 -> {
                    afterSalesResonDialog.dismiss();
                });
                afterSalesResonDialog.setChooseCallBack(response -> {
                    AfterSaleReason reason = contentTypeList.get(response);
                    tvReturnReason.setText(reason.getValue());
                    contentType = reason.getKey();
                    afterSalesResonDialog.dismiss();
                });
                afterSalesResonDialog.show();

                break;
            case R.id.tv_zhuanghuo_reason:
                // Same flow as the reason picker, but it reads from returnTypeList and stores the
                // result in returnType.
                AfterSalesResonDialog afterSalesResonDialog1 = new AfterSalesResonDialog(this, returnTypeList, returnType);
                afterSalesResonDialog1.setCancleListener(v1 -> {
                    afterSalesResonDialog1.dismiss();
                });
                afterSalesResonDialog1.setChooseCallBack(response -> {
                    AfterSaleReason reason = returnTypeList.get(response);
                    tvReturnType.setText(reason.getValue());
                    returnType = reason.getKey();
                    afterSalesResonDialog1.dismiss();
                });
                afterSalesResonDialog1.show();
                break;
        }
    }


    /**
     * 确认提交
     */
    private void confirmSubmit(AddReturnGoodsParmarm m) {

        // The dialog is not cancelable, so it closes only through its buttons; only the positive
        // button goes on to submitReturn.
        BaseCommonDialog dialog2 = new BaseCommonDialog(this, R.style.dialog_common, true);
        dialog2.setMessage("退货的过程中产生的配送费用，一部分可能需\n" +
                "要您来承担，您确认提交吗？");
        dialog2.setTitle("您是否确认退货");
        dialog2.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            submitReturn(m);
        });
        dialog2.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        dialog2.setCancelable(false);
        DialogUtil.show(dialog2);
    }

    /**
     * 提交退货
     */
    private void submitReturn(AddReturnGoodsParmarm m) {
        // Fills the fields that validateAndSubmit did not set: the order number from the fetched
        // order, the two chosen keys, the description text and the non-default image paths.
        m.orderSn = addOrderReturn.orderSn;
        m.contentType = contentType;
        m.returnType = returnType;
        m.content = etDesc.getText().toString();
        m.origin = 1;
        m.urls = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            Image bean = imageList.get(i);
            if (!bean.isdefault) {
                m.urls.add(bean.path);
            }
        }
        HashMap params = new JXHttpParams();
        // The whole form object goes as one JSON string under the "form" parameter.
        params.put("form", JsonHelper.objectToJson(m).toString());

        DialogUtil.show(getLoadingDialog());
        // Posts to the same endpoint the screen loaded from with GET. error_code is handled as in
        // initData. On success it posts a JSON event whose "do" names the return-list action, so
        // subscribers can refresh, and then closes this screen.
        HttpTool.post(URLS.GET_POST_ADDRETURNORDER, params, result -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject mJSONObject = new JSONObject(result);
                int error_code = mJSONObject.optInt("error_code");
                String msg = mJSONObject.optString("msg");
                if (error_code != 1) {
                    if (error_code != 99) {
                        ToastUtil.toast(msg);
                    } else {
                        Result.showReLoginDialog(AfterSalesActivity.this, msg);
                    }
                } else {
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_RETURNLIST").getJsonObject());
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, ex -> DialogUtil.dismiss(getLoadingDialog()), getSimpleName());

    }

    /**
     * 提交校验数据
     */
    private void validateAndSubmit() {

        // Keeps only products with any nonzero count among worthlessNo, productNo and brokenNo.
        // For example, of three products where only one has productNo 2, prodList holds that one.
        // The checks then run in order: items, type, reason, images. The first failure toasts and
        // stops.
        AddReturnGoodsParmarm m = new AddReturnGoodsParmarm();
        m.prodList = new ArrayList<>();
        for (int i = 0; i < returnGoodsList.size(); i++) {
            ReturnGoods bean = returnGoodsList.get(i);
            if (bean.worthlessNo != 0 || bean.productNo != 0 || bean.brokenNo != 0) {
                m.prodList.add(bean);
            }
        }
        if (m.prodList.size() == 0) {
            ToastUtil.toast("请编辑退货商品的数量");
            return;
        }
        if (returnType == -1) {
            ToastUtil.toast("请选择退货类型");
            return;
        }
        if (contentType == -1) {
            ToastUtil.toast("请选择退货原因");
            return;
        }
        // Counts every entry in imageList, including any marked isdefault.
        if (imageList.isEmpty()) {
            ToastUtil.toast("请上传退货的图片至少1张");
            return;
        }
        confirmSubmit(m);
    }

    private void openAlbum() {
        // With four images already uploaded, maxSelectable is 9 - 4 = 5. The chosen paths come
        // back in onActivityResult under REQUEST_CODE_CHOOSE. The selection and check listeners
        // only log.
        Matisse.from(this)
                .choose(MimeType.ofImage(),
                        false)
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(PICTURE_MAX - imageList.size())    /*总数最多9张*/
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine()) //图片加载引擎
                .setOnSelectedListener((uriList, pathList) -> {
                    JXLog.e("onSelected", "onSelected: pathList=" + pathList);
                })
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(isChecked -> {
                    JXLog.e("isChecked", "onCheck: isChecked=" + isChecked);
                })
                .forResult(REQUEST_CODE_CHOOSE);
    }


    public void showChoiceImgDialog() {
        // Returns early when the sheet is already open, so a second tap does not show it twice.
        if (choiceDialog != null && choiceDialog.isShowing()) {
            return;
        }
        initChoiceDialog();

        if (choiceDialog != null) {
            Window window = choiceDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.main_menu_animstyle);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.x = 0;
                // Setting y to the display height, with full width and height, places the sheet at
                // the bottom of the screen, where the window animation style slides it in.
                wl.y = getWindowManager().getDefaultDisplay().getHeight();
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
                choiceDialog.onWindowAttributesChanged(wl);
            }
            choiceDialog.show();
        }
    }

    private void initChoiceDialog() {
        if (choiceDialog == null) {
            // A tap on the blank area closes the sheet; the camera, album and cancel rows go
            // through onClick.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_img_choice, null);
            view.findViewById(R.id.view_blank_dialog).setOnClickListener(v -> {
                choiceDialog.dismiss();
            });
            LinearLayout ll_camera = view.findViewById(R.id.ll_camera);
            ll_camera.setOnClickListener(this);
            LinearLayout ll_album = view.findViewById(R.id.ll_album);
            ll_album.setOnClickListener(this);
            TextView tv_cancel = view.findViewById(R.id.btn_cancel);
            tv_cancel.setOnClickListener(this);
            choiceDialog = new Dialog(mContext, R.style.dialogWindowStyle);
            choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            choiceDialog.setCancelable(true);
            choiceDialog.setCanceledOnTouchOutside(true);
            choiceDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void requestStoragePermission(String... permissions) {
        RXPermissionUtil permissionUtil = new RXPermissionUtil();
        // Only this listener opens the album, so the picker is launched only through
        // RXPermissionUtil's grant callback.
        permissionUtil.setOnPermissionListener(() -> {
            //业务处理
            openAlbum();
        });
        permissionUtil.requestRxPermissions(this, "请为《示例商城》打开读写外部存储权限", permissions);
    }


    private void requestCameraPermission(String... permissions) {
        RXPermissionUtil permissionUtil = new RXPermissionUtil();
        // Likewise, the camera is opened only from RXPermissionUtil's grant callback.
        permissionUtil.setOnPermissionListener(() -> {
            //业务处理
            openCamera();

        });
        permissionUtil.requestRxPermissions(this, "请为《示例商城》打开相机权限", permissions);
    }

    //开启相机
    private void openCamera() {
        // The capture is written to ImageUtils.FILE_PATH. saveBitmapToFile later writes the scaled
        // PNG to the same path, replacing the original capture.
        File tempFile = new File(ImageUtils.FILE_PATH);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(tempFile);//将File对象转换成Uri
            } else {
                photoUri = FileProvider.getUriForFile(this, "com.raltebex.merchant.fileprovider", tempFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Request code 1 matches the camera case in onActivityResult. If no camera app
            // resolves the intent, nothing is launched.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture is ignored, and photoUri keeps its last value.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (!EmptyUtil.isEmpty(photoUri)) {
                    try {
                        // The full captured image is decoded, and the stream is closed in finally
                        // even if decoding throws. The bitmap is then scaled into a PNG file and
                        // uploaded alone.
                        InputStream in = getContentResolver().openInputStream(photoUri);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        File photofile = saveBitmapToFile(bitmap);
                        uploadImageFile(photofile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE:
                // All picked paths are uploaded together in a single multipart request.
                selectedPaths = Matisse.obtainPathResult(data);
                JXLog.d("Matisse", "mSelected: " + selectedPaths.size());
                uploadImages(selectedPaths);
                break;
            default:
                break;
        }
    }

    /**
     * 异步压缩单张图片后上传
     *
     * @param path 图片路径
     */
    private void compressAndUpload(final String path) {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. The image is scaled using the 1024 limit; a null bitmap
                // ends the task without an upload. Otherwise the bitmap is written to a file and
                // uploaded from that thread.
                Bitmap bitmap = ImageUtils.compressImageFromFile(path, 1024.0F);
                if (bitmap == null) {
                    return;
                }
                JXLog.d("压缩后图片大小==" + bitmap.getByteCount());
                File file = ImageUtils.compressImage(bitmap);
                uploadImageFile(file);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param f 文件
     */
    private void uploadImageFile(File f) {
        // Unlike initData, a missing connection here returns without a toast.
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            return;
        }

        DialogUtil.show(getLoadingDialog());
        // The body starts with HttpTool's common part and category "1", then one part named "file"
        // with a timestamped .png file name.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addPart(HttpTool.getRequestBody().build())
                .addFormDataPart("category", "1");
        RequestBody fileBody;
        fileBody = RequestBody.create(HttpTool.MEDIA_TYPE_PNG, f);
        builder.addFormDataPart("file", "img" + System.currentTimeMillis() + ".png", fileBody);

        HttpTool.uploadImages(URLS.UPLOAD, builder, result -> {
            com.dordabex.libraryutil.module_util.DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject json = new JSONObject(result);
                // status must be the string "1". Each files entry with a non-empty path is
                // appended in order, then the grid is refreshed. Any other status shows the
                // failure toast, and a parse exception is only printed.
                if ("1".equals(json.optString("status"))) {
                    JSONArray filesData = json.optJSONArray("files");
                    for (int i = 0; i < filesData.length(); i++) {
                        String imgpath = filesData.optJSONObject(i).optString("path");
                        if (imgpath != null && !"".equals(imgpath)) {
                            Image image = new Image();
                            image.path = imgpath;
                            imageList.add(image);
                        }
                    }
                    ToastUtils.show(R.string.text_upload_complete1);
                    pictureAdapter.setData(imageList);
                } else {
                    ToastUtils.show(R.string.text_upload_fail1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ex -> {
            ToastUtils.show(R.string.text_upload_fail1);
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

    /**
     * 把bitmap转成file
     * 并压缩
     *
     * @param bitmap
     * @return
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        File file = null;
        try {
            // The bitmap is scaled, then written as PNG; the quality argument of 100 has no effect
            // for PNG, which is lossless. Only the immediate parent directory is created. The
            // returned File is null only if compressScale throws.
            Bitmap reset = ImageUtils.compressScale(bitmap);
            // 首先保存图片
            file = new File(ImageUtils.FILE_PATH);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }

            FileOutputStream fos = new FileOutputStream(file);
            if (reset.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void uploadImages(List<String> pathList) {
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            return;
        }
        DialogUtil.show(getLoadingDialog());
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addPart(HttpTool.getRequestBody().build())
                .addFormDataPart("category", "1");
        // Parts are named file0, file1 and so on. Each file name is "img", then the current
        // milliseconds, then the index; for example, the second file gets "img<millis>1.png".
        for (int j = 0; j < pathList.size(); j++) {
            String path = pathList.get(j);
            File fileUrl = new File(path);
            RequestBody fileBody = RequestBody.create(HttpTool.MEDIA_TYPE_PNG, fileUrl);
            String filename = "file" + j;
            builder.addFormDataPart(filename, "img" + System.currentTimeMillis() + j + ".png", fileBody);
        }
        // The response is handled as in uploadImageFile: each returned path with content is
        // appended to imageList in array order.
        HttpTool.uploadImages(URLS.UPLOAD, builder, result -> {
            DialogUtil.dismiss(getLoadingDialog());
            try {
                JSONObject json = new JSONObject(result);
                if ("1".equals(json.optString("status"))) {
                    JSONArray filesData = json.optJSONArray("files");
                    for (int i = 0; i < filesData.length(); i++) {
                        String imgpath = filesData.optJSONObject(i).optString("path");
                        if (imgpath != null && !"".equals(imgpath)) {
                            Image image = new Image();
                            image.path = imgpath;
                            imageList.add(image);
                        }
                    }
                    ToastUtils.show(R.string.text_upload_complete1);
                    pictureAdapter.setData(imageList);
                } else {
                    ToastUtils.show(R.string.text_upload_fail1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ex -> {
            ToastUtils.show(R.string.text_upload_fail1);
            DialogUtil.dismiss(getLoadingDialog());
        }, getSimpleName());
    }

}

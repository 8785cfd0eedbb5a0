/*
 * Offers a popup with cancel, Baidu Map and Gaode map rows that hand a delivery's destination to
 * whichever navigation app is installed. initView looks up the three row layouts, and initListener
 * wires them. Each map row reads the coordinates and address text from the DeliverysBean given to
 * the constructor. For Baidu Map the point is first converted with the Baidu SDK converter from
 * the COMMON type and sent as a bdapp intent, while for Gaode it goes unchanged into an
 * androidamap URI. If the target app is missing, the row shows a toast and opens the store page
 * when something can handle it, then the popup closes.
 */
package com.module.nrmdelivery.center.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.base.view.BasePopupWindow;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.center.bean.DeliverysBean;
import com.dordabex.libraryutil.module_util.ToolsComment;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class GpsPopupWindow extends BasePopupWindow {

    public LinearLayout cancelLayout;
    public LinearLayout baiduLayout;
    public LinearLayout gaodeLayout;
    public Context context;
    public Double latitude;
    public Double longitude;
    public GeoCoder geoCoder;
    public String address;
    public DeliverysBean deliverysBean;

    public GpsPopupWindow(Context context) {
        super(context);
        this.context=context;
    }
    /**
     * Only this constructor sets deliverysBean, which both map-row listeners dereference, so any
     * popup whose map rows can be clicked must be built with it.
     */
    public GpsPopupWindow(Context context, DeliverysBean deliverysBean) {
        super(context);
        this.context=context;
        this.deliverysBean=deliverysBean;
    }

    @Override
    public int getContentViews() {
        return R.layout.module_gps_popuwindow;
    }

    @Override
    public void initData() {


    }

    /**
     * Dereferences the three layouts assigned in initView, so initView has to run before this
     * method.
     */
    @Override
    public void initListener() {
        cancelLayout.setOnClickListener(view -> dismiss());
        baiduLayout.setOnClickListener(v -> {
            // A click is acted on only when ToolsComment.isValidClick(1000L) returns true;
            // otherwise nothing happens and the popup stays open.
            if (ToolsComment.isValidClick(1000L)){
                // The stored point is converted to Baidu's system before it goes into the
                // direction URI, while the Gaode branch below sends the same point unconverted.
                LatLng gcj02_bd09 = Gcj02_bd09(deliverysBean.getLatitude(), deliverysBean.getLongitude());
                boolean baiduMap = isAppInstalled(context, "com.baidu.BaiduMap");

                //打开百度地图
                if(baiduMap){
                    try {
                        // Intent.getIntent parses the intent: URI, including the bdapp scheme and
                        // target package after #Intent; if it throws URISyntaxException no
                        // activity starts, but the popup still closes below.
                        Intent intent = Intent.getIntent("intent://map/direction?" +
                                "destination=latlng:"+gcj02_bd09.latitude+","+gcj02_bd09.longitude+"|name:"+ deliverysBean.getAddressdescription()+ // 终点
                                "&mode=riding&&src=appname#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        context.startActivity(intent); // 启动调用

                    } catch (URISyntaxException e) {
                        e.getMessage();
                    }

                }else{
                //跳转到应用商店
                    Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // resolveActivity returns null when no installed app handles market: links;
                    // then only the toast is shown and startActivity is skipped, so no
                    // ActivityNotFoundException is raised.
                    if (it.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(it);
                    }
                }
                // Runs whether or not the app was installed, so every accepted click closes the
                // popup.
                GpsPopupWindow.this.dismiss();
            }
        });
        gaodeLayout.setOnClickListener(v -> {
            if(ToolsComment.isValidClick(1000L)){
            boolean aMaphInstalled = isAppInstalled(context, "com.autonavi.minimap");
            if (aMaphInstalled ){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("androidamap://navi?sourceApplication=" + "示例应用"
                        +
                        "&poiname=" +deliverysBean.getAddressdescription()
                        +
                        "&lat=" + deliverysBean.getLatitude()
                        +
                        "&lon=" + deliverysBean.getLongitude()
                        +
                        "&dev=" + 0 + "&style=" + 3));
                context.startActivity(intent);
            }else{
                //进入应用商店
                Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id="+"com.autonavi.minimap");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                if (it.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(it);
                }
            }
            dismiss();
        }
        });
    }

    @Override
    public void initView(View view) {
        cancelLayout = (LinearLayout) view.findViewById(R.id.module_gps_cancel);
        gaodeLayout = (LinearLayout) view.findViewById(R.id.gps_gaode_ll);
        baiduLayout=(LinearLayout)view.findViewById(R.id.gps_baidu_ll);
    }

    public static double xPi = 52.35987755982988;


    /**
     * Takes latitude and longitude separately and returns them as a two-element array in
     * {latitude, longitude} order, built from a radius and angle corrected with xPi.
     */
    public static double[] bd09_To_Gcj02(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[] { gg_lat, gg_lng };
    }

    //国测局转百度
    public  LatLng Gcj02_bd09(double lat, double lon) {
        LatLng latLng = new LatLng(lat, lon);
        CoordinateConverter converter= new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
// latLng待转换坐标
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;

    }
    // 百度转国测局
    public LatLng bd09_Gcj02(double lat, double lon) {
        LatLng latLng=new LatLng(lat,lon);
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BD09LL);
// latLng待转换坐标
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }



    /**
     * 检测是否安装指定的包名
     * @param packageName 包名
     */
    private boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }
}

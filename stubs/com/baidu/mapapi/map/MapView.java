// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: there is no map engine, so the view is a plain grey
// area with the word 地图 and the markers that the page placed on it, drawn as red dots by their order.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xdd, 0xe6, 0xdd));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.GRAY);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("地图", getWidth() / 2f, getHeight() / 2f, paint);
        paint.setColor(Color.RED);
        int n = map.overlays.size();
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(getWidth() * (i + 1f) / (n + 1), getHeight() / 3f, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }
}

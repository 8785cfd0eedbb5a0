/*
 * Runs a red-packet catching game on a transparent SurfaceView. Once Glide delivers the packet
 * image, a single worker thread plays a one-second zoom-in "go" intro. It then drops `total`
 * packets from the top at shrinking intervals, and a touched packet flies toward a counter in the
 * top-right corner. Shared game data lives in mData (clickTime, startTime, createTime, xEnd, yEnd,
 * numberClick), each packet is a JSONObject in reds, and lock guards both between the UI touch
 * thread and the worker. When every packet has been thrown and the list is empty, the loop stops
 * and CallBack receives the number collected. setData must run before the surface is created,
 * because surfaceCreated reads image_path.
 */
package com.raltebex.merchant.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.base.utils.JsonHelp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raltebex.merchant.R;
import com.raltebex.merchant.app.AppContext;
import com.dordabex.libraryutil.module_util.ScreenUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RedView extends SurfaceView implements SurfaceHolder.Callback {
    public JSONObject mData;
    public SurfaceHolder mHolder;
    public Bitmap red;
    public Bitmap go;
    /**
     * Number of packets dropped in one game, from redNumber in setData; with 0 the game ends right
     * after the intro.
     */
    public int total;
    /**
     * Static, so every RedView's loop reads and clears the same flag, and isRun() reports it to
     * other code.
     */
    public static boolean isRun;
    /**
     * Stays true while the intro plays; drawPre clears it once more than 1000 ms have passed since
     * startTime.
     */
    public boolean isPre; // 开始倒计时
    public int width, height;
    public ExecutorService drawService;
    public CallBack callBack;
    /**
     * Each entry holds x, y, rotate, ySpeed, scale, bitmap, createTime and a left state: 0
     * falling, 1 flying to the counter, 2 collected, 3 fell off screen.
     */
    public List<JSONObject> reds = new LinkedList<>();//用户操作抢红包动画
    /**
     * Guards reds and writes to mData, which the touch listener and the game loop both use.
     */
    public final Integer lock = 0;
    public int hasRed;//已扔出的红包数量
    public Paint mPaint;

    public RedView(Context context) {
        super(context);
        init();
    }

    public RedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 设置数据
     *
     * @param mData
     */
    public void setData(JSONObject mData) {
        // A null argument becomes an empty object, so total reads as 0 and image_path as empty.
        if (mData == null) {
            mData = new JSONObject();
        }
        this.mData = mData;
        total = mData.optInt("redNumber");
    }

    /**
     * 初始化数据
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // One worker runs the whole loop, so spawning, moving and drawing never overlap each
        // other.
        drawService = Executors.newSingleThreadExecutor();
        isPre = true;
        go = BitmapFactory.decodeResource(getResources(), R.drawable.img_red_go);
        mData = new JSONObject();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Keeping the surface on top with a translucent format lets the transparent clears show
        // the views behind it.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setOnTouchListener((v, event) -> {
            JsonHelp mJson = new JsonHelp(mData);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Each handled event restamps clickTime, so a hit test runs only when more
                    // than 100 ms separate consecutive events.
                    if (System.currentTimeMillis() - mData.optLong("clickTime") > 100) {
                        synchronized (lock) {
                            int size = reds.size();
                            for (int i = 0; i < size; i++) {
                                JSONObject item = reds.get(i);
                                // Breaks at the first hit, so one event catches at most one
                                // packet; touchRed itself accepts only falling packets (left 0).
                                if (item.optInt("left") < 2 && touchRed(event.getX(), event.getY(), item)) {
                                    break;
                                }
                            }
                        }
                    }
                // Down and move fall through to here without a break, so they also update
                // clickTime.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    synchronized (lock) {
                        mJson.put("clickTime", System.currentTimeMillis());
                    }
                    break;
            }
            return true;
        });
    }

    /**
     * 开始游戏
     */
    private void startGame() {
        // Rescales the packet image to 50 dp wide, keeping its aspect ratio; e.g. a 200 px image
        // where 50 dp is 150 px gets scale 0.75.
        float scale = (float) ScreenUtil.dip2px(50) / red.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        red = Bitmap.createBitmap(red, 0, 0, red.getWidth(), red.getHeight(), matrix, true);
        synchronized (mHolder) {
            try {
                Canvas canvas = mHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    drawBackground(canvas);
                    mHolder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isRun = true;
        // surfaceDestroyed shuts the executor down, so a recreated surface needs a fresh executor
        // before submitting.
        if (drawService.isShutdown()) {
            drawService = Executors.newSingleThreadExecutor();
        }
        drawService.submit(() -> {
            synchronized (lock) {
                // startTime is stamped on the worker just before the loop, so drawPre times the
                // intro from here.
                new JsonHelp(mData)
                        .put("startTime", System.currentTimeMillis());
            }
            // Spins without sleeping; positions come from elapsed time, so motion speed does not
            // depend on how often frames are drawn.
            while (isRun) {
                runGame();
            }
        });
    }

    /**
     * Called once Glide delivers the packet image, or fails to; only then does the game start.
     */
    public SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            red = resource;
            startGame();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            red = BitmapFactory.decodeResource(getResources(), R.drawable.hb);
            startGame();
        }
    };

    /**
     * 获取红包
     *
     * @param touchX
     * @param touchY
     */
    private boolean touchRed(float touchX, float touchY, @NonNull JSONObject redData) {
        int x = redData.optInt("x");
        int y = redData.optInt("y");
        int left = redData.optInt("left");
        int yEnd = mData.optInt("yEnd");
        int xEnd = mData.optInt("xEnd");
        Bitmap bitmap = (Bitmap) redData.opt("bitmap");
        // Tests the touch against the packet's unrotated bitmap box. On a hit the packet switches
        // to state 1 with speeds aimed at xEnd/yEnd: a touch at (300, 900) with xEnd 600 and yEnd
        // 20 gives ySpeed -88 and xSpeed -20.
        if (left == 0 && touchX > x && touchX < x + bitmap.getWidth() && touchY > y && touchY < y + bitmap.getHeight()) {
            JsonHelp json = new JsonHelp(redData)
                    .put("left", 1)
                    .put("ySpeed", (yEnd - touchY) / 10);
            float xs = ((xEnd - touchX) / 10 - 50);
            json.put("xSpeed", xs)
                    .put("xS", xs)
                    .put("xTouch", touchX)
                    .put("yTouch", touchY)
                    .put("createTime", System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * 游戏逻辑
     */
    private void runGame() {
        // Until the intro ends only drawPre runs; after that each pass spawns, draws and then
        // checks for the end.
        if (isPre) {
            drawPre();
        } else {
            createData();
            drawGame();
            checkGame();
        }
    }

    public static boolean isRun() {
        return isRun;
    }

    private void checkGame() {
        // Ends only when all packets were thrown and drawRed has removed them all, each collected
        // or fallen off.
        if (hasRed == total && reds.size() <= 0) {
            isRun = false;
            if (callBack != null) {
                // Posted through AppContext.handler instead of being called on the worker thread;
                // it passes the collected count.
                AppContext.handler.post(() -> callBack.callBack(mData.optInt("numberClick")));
            }
        }
    }

    /**
     * 创建红包
     */
    public void createData() {
        JsonHelp json = new JsonHelp(mData);
        // The divisor 2.18 - 0.9 × hasRed / total shrinks toward 1.28, so later packets appear
        // sooner and fall faster. A packet crosses the screen in about 1200 × divisor ms. With
        // total 10 the first waits about 311 ms and falls for about 2.6 s; the sixth (hasRed 5)
        // waits about 247 ms.
        float ySpeed = (height + red.getHeight()) / (2.18f - 0.9f / total * hasRed) / 12;
        float time = (2.18f - 0.9f / total * hasRed) / 7 * 1000;
        synchronized (lock) {
            // With total 0 no packet is created, and checkGame ends the game at once.
            if (hasRed < total && System.currentTimeMillis() - mData.optLong("createTime") > time) {
                reds.add(new JsonHelp(new JSONObject())
                        .put("x", Math.random() * (width - red.getWidth()))
                        .put("ySpeed", ySpeed)
                        .put("rS", time / 3)
                        .put("bitmap", red)
                        .put("scale", 1)
                        .put("createTime", System.currentTimeMillis())
                        .getJsonObject());
                hasRed++;
                json.put("createTime", System.currentTimeMillis());
            }
        }
    }

    /**
     * 绘制游戏画面
     */
    private void drawGame() {
        synchronized (mHolder) {
            try {
                Canvas canvas = mHolder.lockCanvas();
                if (canvas != null) {
                    drawBackground(canvas);
                    drawUI(canvas);
                    drawRed(canvas);
                }
                mHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void drawBackground(@NonNull Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * 绘制ui界面
     *
     * @param canvas
     */
    private void drawUI(@NonNull Canvas canvas) {
        //绘制点击红包
        int marginRight = ScreenUtil.dip2px(14) * 3 + ScreenUtil.dip2px(4) * 2;
        int marginTop = ScreenUtil.dip2px(8);
        // Places the counter icon top-right, leaving 50 dp (3 × 14 dp + 2 × 4 dp) for the
        // collected count drawn to its right.
        float x = width - red.getWidth() - marginRight;
        float y = marginTop;
        // surplus counts packets not yet thrown, not those on screen; length is its digit count,
        // used to size the white box.
        int surplus = total - hasRed;
        int length = String.valueOf(surplus).length();
        canvas.save();
        canvas.clipRect(x, y, x + red.getWidth(), y + red.getHeight());
        // Shrinks the icon to 70% about its top-right corner, clipped to its full-size box, so it
        // stays anchored to the margin.
        canvas.scale(.7f, .7f, x + red.getWidth(), y);
        canvas.drawBitmap(red, x, y, mPaint);
        canvas.restore();
        //绘制红包数量
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(ScreenUtil.dip2px(14));
        canvas.drawText(String.valueOf(mData.optInt("numberClick")), x + red.getWidth(), y + red.getHeight() * 0.175f + ScreenUtil.dip2px(14), mPaint);
        //绘制剩余红包
        canvas.drawText(String.format(Locale.CHINA, "还剩余%d个红包", surplus), ScreenUtil.dip2px(8), ScreenUtil.dip2px(8) + ScreenUtil.dip2px(14), mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        // A white box behind the remaining number, three 14 dp widths after the left margin and 8
        // dp wide per digit; 12 left gives a 16 dp box.
        canvas.drawRect(ScreenUtil.dip2px(8) + ScreenUtil.dip2px(14) * 3,
                ScreenUtil.dip2px(8),
                ScreenUtil.dip2px(8) + ScreenUtil.dip2px(14) * 3 + ScreenUtil.dip2px(16) * length * 0.5f,
                ScreenUtil.dip2px(8) + ScreenUtil.dip2px(14) * 5 / 4, mPaint);
        mPaint.setColor(Color.RED);
        canvas.drawText(String.valueOf(surplus), ScreenUtil.dip2px(8) + ScreenUtil.dip2px(14) * 3, ScreenUtil.dip2px(8) + ScreenUtil.dip2px(14), mPaint);
        synchronized (lock) {
            // Each frame publishes the icon's top-left corner as the target that touchRed and
            // changeRed aim flying packets at.
            new JsonHelp(mData)
                    .put("xEnd", x)
                    .put("yEnd", y);
        }
    }

    /**
     * 绘制开始动画
     */
    private void drawPre() {
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(ScreenUtil.dip2px(60));
        //绘制倒计时
        synchronized (mHolder) {
            try {
                // The frame drawn once more than 1000 ms have passed switches isPre off, handing
                // the loop to the game.
                long time = System.currentTimeMillis() - mData.optLong("startTime");
                isPre = time <= 1000;
                Canvas canvas = mHolder.lockCanvas();
                if (canvas != null) {
                    drawBackground(canvas);
                    canvas.save();
                    canvas.clipRect(width / 2 - go.getWidth() / 2, height / 2 - go.getHeight() / 2, width / 2 + go.getWidth() / 2, height / 2 + go.getHeight() / 2);
                    // The go image grows from nothing to full size over the second, centred; at
                    // 500 ms it is drawn at half scale.
                    float base = time / 1000f;
                    canvas.scale(base, base, width / 2, height / 2);
                    canvas.drawBitmap(go, width / 2 - go.getWidth() / 2, height / 2 - go.getHeight() / 2, paint);
                    canvas.restore();
                }
                mHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绘制红包下落
     *
     * @param canvas
     */
    private void drawRed(@NonNull Canvas canvas) {
        synchronized (lock) {
            Iterator<JSONObject> iterator = reds.iterator();
            while (iterator.hasNext()) {
                JSONObject red = iterator.next();
                // Moving and drawing both run under lock, so a touch cannot change a packet
                // mid-frame; states 2 and 3 are dropped here.
                if (red.optInt("left") < 2) {
                    changeRed(red);
                    drawRed(canvas, red);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    private void drawRed(@NonNull Canvas canvas, @NonNull JSONObject redData) {
        Bitmap bitmap = (Bitmap) redData.opt("bitmap");
        int x = redData.optInt("x");
        int y = redData.optInt("y");
        int left = redData.optInt("left");
        int rotate = redData.optInt("rotate");
        // Falling packets are only rotated, while flying ones are also scaled down inside their
        // original box.
        switch (left) {
            case 0:
                canvas.save();
                canvas.rotate(-rotate, x + bitmap.getWidth() / 2, y + bitmap.getHeight() / 2);
                canvas.drawBitmap(bitmap, x, y, mPaint);
                canvas.restore();
                break;
            case 1:
                float scale = 1f;
                if (redData.has("scale")) {
                    scale = Float.parseFloat(redData.optString("scale"));
                }
                canvas.save();
                canvas.clipRect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
                canvas.scale(scale, scale, x + bitmap.getWidth() / 2, y + bitmap.getHeight() / 2);
                canvas.rotate(-rotate, x + bitmap.getWidth() / 2, y + bitmap.getHeight() / 2);
                canvas.drawBitmap(bitmap, x, y, mPaint);
                canvas.restore();
                break;
        }

    }

    /**
     * 改变红包位置
     *
     * @param redData
     */
    private void changeRed(@NonNull JSONObject redData) {
        JsonHelp mData = new JsonHelp(redData);
        int y = redData.optInt("y");
        int yEnd = this.mData.optInt("yEnd");
        // These values are read back with optInt, so stored fractional speeds and angles become
        // whole numbers here.
        float speedY = redData.optInt("ySpeed");
        float speedX = redData.optInt("xSpeed");
        int left = redData.optInt("left");
        float rotate = redData.optInt("rotate");
        float rS = redData.optInt("rS");
        // Positions are recomputed from time since createTime, not stepped per frame.
        Long time = System.currentTimeMillis() - redData.optLong("createTime");
        switch (left) {
            case 0:
                // Below the bottom edge a packet goes to state 3; otherwise y starts one bitmap
                // height above the top and grows linearly with time.
                if (y > height) {
                    mData.put("left", 3);
                } else {
                    mData.put("y", speedY * time / 100 - red.getHeight())
                            .put("rotate", Math.sin(time / rS) * 36);
                }
                break;
            case 1:
                int xtouch = redData.optInt("xTouch");
                int ytouch = redData.optInt("yTouch");
                // Reaching the counter's height ends the flight: the packet becomes state 2 and
                // numberClick in mData rises by one.
                if (y <= yEnd) {
                    mData.put("left", 2);
                    new JsonHelp(this.mData).put("numberClick", this.mData.optInt("numberClick") + 1);
                } else {
                    // Spins 15 degrees per frame and moves from the touch point by speed × time /
                    // 50. xSpeed is xS + time / 10, so from xS -20 it turns positive after 200 ms.
                    // scale shrinks linearly, to half at 500 ms.
                    mData.put("rotate", rotate + 15f)
                            .put("x", xtouch + speedX * time / 50)
                            .put("y", ytouch + speedY * time / 50)
                            .put("xSpeed", redData.optInt("xS") + time / 10)
                            .put("scale", 1 - 0.5f * time / 500);
                }
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // width and height set spawn positions, fall speed and the centre of the intro.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //加载红包图片后开启游戏线程
        try {
            // Loads image_path into target, whose callbacks start the game; a synchronous failure
            // falls back to the built-in packet image.
            Glide.with(getContext())
                    .asBitmap()
                    .load(mData.optString("image_path"))
                    .into(target);
        } catch (Exception c) {
            red = BitmapFactory.decodeResource(getResources(), R.drawable.hb);
            startGame();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //停止游戏循环
        isRun = false;
        // shutdown lets the current pass finish, and the loop then exits because isRun is false.
        drawService.shutdown();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the number of packets collected when the game ends.
     */
    public interface CallBack {
        void callBack(int number);
    }
}

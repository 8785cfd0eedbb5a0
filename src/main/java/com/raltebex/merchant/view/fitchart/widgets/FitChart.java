/*
 * A circular gauge view. It draws a background ring with six scale labels placed along it, then
 * arcs for one or more values that grow through an animation. setValue and setValues turn each
 * value into a sweep angle over minValue..maxValue (the full range is 360 degrees), starting from
 * -90 degrees, and start a two-second decelerating animation. The animator calls setAnimationSeek,
 * which stores progress from 0 to 1 and invalidates. onDraw then draws the ring and labels and has
 * a renderer, chosen by animationMode, build each value's partial path.
 */
package com.raltebex.merchant.view.fitchart.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.raltebex.merchant.R;
import com.dordabex.libraryutil.module_util.ScreenUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FitChart extends View {
    public static final float INITIAL_ANIMATION_PROGRESS = 0f;
    public static final int ANIMATION_DURATION = 2000;

    public static final int DESIGN_MODE_SWEEP_ANGLE = 216;
    public static final float MAXIMUM_SWEEP_ANGLE = 360f;

    public static final float SCREEN_WIDTH_SCALE = 0.85f;
    public static final float STROKE_SIZE_SCALE = 0.06f;
    /**
     * Static and overwritten by every constructor with the current screen width, so all instances
     * share the latest value.
     */
    public static int SCREEN_WIDTH = 720;
    /**
     * For example, a screen width of 1080 gives (int)(1080 * 0.85 + 0.5) = (int)918.5 = 918
     * pixels.
     */
    public static int CHART_WIDTH = 612;
    public static final int ANIMATION_MODE_LINEAR = 0;
    public static final int ANIMATION_MODE_OVERDRAW = 1;
    public static final int START_ANGLE = -90;
    public static final int DEFAULT_MIN_VALUE = 0;
    public static final int DEFAULT_MAX_VALUE = 100;
    public static final int DEFAULT_VIEW_RADIUS = 0;
    /**
     * The minimum of the chart
     */
    public float minValue = DEFAULT_MIN_VALUE;

    /**
     * The maximum of the chart
     */
    public float maxValue = DEFAULT_MAX_VALUE;

    public RectF drawingArea;
    public float strokeSize;
    /**
     * Drawn in reverse order by renderValues, so the first value is painted last and ends up on
     * top.
     */
    public List<FitChartValue> chartValues;
    public int valueStrokeColor;
    public int backStrokeColor;
    //深槽的画笔
    public Paint backStrokePaint;
    //深槽刻度的画笔
    public Paint backStrokeTextPaint;



    //动画的进度
    public float animationProgress = INITIAL_ANIMATION_PROGRESS;
    /**
     * Total sweep the animation covers; the progress value from 0 to 1 scales it.
     */
    public float maxSweepAngle = MAXIMUM_SWEEP_ANGLE;

    //动画模式
    public AnimationMode animationMode = AnimationMode.LINEAR;
    public Paint valueDesignPaint;
    /**
     * Labels placed around the ring by renderBack; setIndicator replaces them in place.
     */
    public String[]  indicator = {"0","200000","1000000","1500000","2000000","3000000"};

    /**
     * Instantiates a new fit chart view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public FitChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SCREEN_WIDTH = ScreenUtil.getSceneWidth();
        CHART_WIDTH = (int)(ScreenUtil.getSceneWidth() * SCREEN_WIDTH_SCALE + 0.5);
        initializeView(attrs);
    }

    /**
     * Instantiates a new fit chart view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public FitChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        SCREEN_WIDTH = ScreenUtil.getSceneWidth();
        CHART_WIDTH = (int)(ScreenUtil.getSceneWidth() * SCREEN_WIDTH_SCALE + 0.5);
        initializeView(attrs);
    }

    /**
     * Instantiates a new fit chart view.
     *
     * @param context
     *            the context
     */
    public FitChart(Context context) {
        super(context);
        SCREEN_WIDTH = ScreenUtil.getSceneWidth();
        CHART_WIDTH = (int)(ScreenUtil.getSceneWidth() * SCREEN_WIDTH_SCALE + 0.5);
        initializeView(null);
    }

    /**
     * The stroke width is fixed at 25 px, independent of the strokeSize used by the design-mode
     * paint.
     */
    private Paint buildPaintForValue() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(25f);
        paint.setStrokeCap(Paint.Cap.ROUND);

        return paint;
    }

    private float calculateAnimationSeek() {
        // For example, a sweep of 180 at progress 0.5 gives 90 + (-90) = 0, the angle where the
        // animated arc currently ends.
        return (maxSweepAngle * animationProgress) + START_ANGLE;
    }

    private void calculateDrawableArea() {
        // The rect is inset by twice the stroke size on every side. For example, width 612 with
        // strokeSize 36.72 gives left 73.44 and right 538.56.
        float allStroke = strokeSize * 2f;
        float horizontalSize = getWidth() - allStroke;
        float verticalSize = getHeight() - allStroke;

        float left = allStroke;
        float top = allStroke;
        float right = horizontalSize;
        float bottom = verticalSize;

        drawingArea = new RectF(left, top, right, bottom);
    }

    private float calculateSweepAngle(float value) {
        // Sorting the bounds lets min and max be set in either order. For example, range 0..100
        // gives 3.6 degrees per unit, so a value of 25 gives 90 degrees. Equal bounds divide by
        // zero and give an infinite or NaN angle. Values outside the range give angles below 0 or
        // above 360.
        float max = Math.max(minValue, maxValue);

        float min = Math.min(minValue, maxValue);

        float nivelation = 360f / (max - min);

        return (value - min) * nivelation;
    }

    private Paint getPaint() {
        // Anti-aliasing is used only outside the layout editor.
        if (!isInEditMode()) {
            return new Paint(Paint.ANTI_ALIAS_FLAG);

        } else {
            return new Paint();
        }
    }

    private float getViewRadius() {
        // Before the first size change, drawingArea is null and the radius is 0.
        return drawingArea != null ? drawingArea.width() / 2f : DEFAULT_VIEW_RADIUS;
    }

    private void initializeBackground() {
        // A background set from XML is kept; only a view without one gets the default color.
        if (!isInEditMode() && getBackground() == null) {
            setBackgroundColor(getContext().getResources().getColor(R.color.default_back_color));
        }
    }

    private void initializeView(AttributeSet attrs) {
        chartValues = new ArrayList<>();

        initializeBackground();
        readAttributes(attrs);
        preparePaints();
    }

    private void playAnimation() {
        // The property name "animationSeek" makes the animator call setAnimationSeek by
        // reflection, so renaming that setter stops the animation.
        ObjectAnimator animationSeek = ObjectAnimator.ofFloat(this, "animationSeek", INITIAL_ANIMATION_PROGRESS, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setTarget(this);
        animatorSet.play(animationSeek);
        animatorSet.start();
    }

    /**
     * 初始化画笔
     */
    private void preparePaints() {
        // The colors and strokeSize come from readAttributes, so this must run after it, as
        // initializeView arranges.
        backStrokePaint = getPaint();
        backStrokePaint.setColor(backStrokeColor);
        backStrokePaint.setStyle(Paint.Style.STROKE);
        backStrokePaint.setStrokeWidth(10f);

        valueDesignPaint = getPaint();
        valueDesignPaint.setColor(valueStrokeColor);
        valueDesignPaint.setStyle(Paint.Style.STROKE);
        valueDesignPaint.setStrokeCap(Paint.Cap.ROUND);
        valueDesignPaint.setStrokeWidth(strokeSize);
    }

    private void prepareTextPaints(){
        backStrokeTextPaint = getPaint();
        backStrokeTextPaint.setStyle(Paint.Style.FILL);
        // Sizes scale with screen width relative to 720. At 1080, the text size is 60 and the
        // stroke width is 3240 / 720 = 4, since integer division drops the fraction.
        backStrokeTextPaint.setStrokeWidth(SCREEN_WIDTH * 3 / 720);
        backStrokeTextPaint.setTextSize(SCREEN_WIDTH * 40f / 720);
        backStrokeTextPaint.setAntiAlias(true);

        backStrokeTextPaint.setColor(getResources().getColor(R.color.text_color));
    }

    private void readAttributes(AttributeSet attrs) {
        Resources resources = getContext().getResources();

        valueStrokeColor = resources.getColor(R.color.default_chart_value_color);
        backStrokeColor = resources.getColor(R.color.color_65D3EE);

        // The default stroke is 6% of the chart width (for example 918 gives 55.08), before any
        // XML value overrides it.
        strokeSize = CHART_WIDTH * STROKE_SIZE_SCALE;

        if (attrs != null) {
            Context context = getContext();
            Resources.Theme theme = context.getTheme();
            // Both default-style arguments receive DEFAULT_VIEW_RADIUS, which is 0, so no default
            // style is applied.
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.FitChart, DEFAULT_VIEW_RADIUS, DEFAULT_VIEW_RADIUS);

            strokeSize = a.getDimensionPixelSize(R.styleable.FitChart_strokeSize, (int) strokeSize);
            valueStrokeColor = a.getColor(R.styleable.FitChart_valueStrokeColor, valueStrokeColor);
            backStrokeColor = a.getColor(R.styleable.FitChart_backStrokeColor, backStrokeColor);

            // A value of 0, or a missing attribute, selects LINEAR; any other integer selects
            // OVERDRAW.
            int mode = a.getInteger(R.styleable.FitChart_animationMode, 0);

            if (mode == ANIMATION_MODE_LINEAR) {
                animationMode = AnimationMode.LINEAR;

            } else {
                animationMode = AnimationMode.OVERDRAW;
            }

            a.recycle();
        }
    }

    private void renderBack(Canvas canvas) {
        //渲染刻度 + 外层深槽
        Path p = new Path();
        float radius = getViewRadius();
        // The ring radius is half the drawing area's width.
        p.addCircle(drawingArea.centerX(), drawingArea.centerY(), radius, Path.Direction.CCW);
        canvas.drawPath(p, backStrokePaint);

        //渲染刻度文字
        Path textPath = new Path();
        textPath.addCircle(drawingArea.centerX()  , drawingArea.centerY(), radius, Path.Direction.CW);
        // 6.28 approximates 2π, so this is the circle's length along the text path.
        float Circumference = (float) (radius * 6.28);
        // The negative vertical offset moves the text off the path. At width 1080 it is -45; below
        // 720 the larger ratio applies, so 480 gives -24.
        int fontOffset = -(SCREEN_WIDTH / 24);
        if(SCREEN_WIDTH < 720){
            fontOffset = -(SCREEN_WIDTH / 20);
        }
        prepareTextPaints();
        // Each label starts at a fraction of the circumference measured along the path. For
        // example, 0.027 puts a label about 10 degrees along the path, 0.745 about 268 degrees,
        // and 9 / 16.5 about 196 degrees.
        canvas.drawTextOnPath(indicator[0], textPath, (float)(Circumference * 0.745) , fontOffset, backStrokeTextPaint);
        canvas.drawTextOnPath(indicator[1], textPath, (float)(Circumference * 0.85) , fontOffset, backStrokeTextPaint);
        canvas.drawTextOnPath(indicator[2], textPath, (float)(Circumference * 0.027) , fontOffset, backStrokeTextPaint);
        canvas.drawTextOnPath(indicator[3], textPath, (float)(Circumference * 0.206) , fontOffset, backStrokeTextPaint);
        canvas.drawTextOnPath(indicator[4], textPath, (float)(Circumference * 0.375) , fontOffset, backStrokeTextPaint);
        canvas.drawTextOnPath(indicator[5], textPath, (float)(Circumference *9/ 16.5) , fontOffset, backStrokeTextPaint);
    }

    private void renderValue(Canvas canvas, FitChartValue value) {
        //渲染内部动态圆环

        if (!isInEditMode()) {
            // Every value uses the same seek, derived from the shared maxSweepAngle.
            float animationSeek = calculateAnimationSeek();
            Renderer renderer = RendererFactory.getRenderer(animationMode, value, drawingArea);
            // A new renderer is built for each value on every frame, and a null path is skipped.
            Path path = renderer.buildPath(animationProgress, animationSeek);

            if (path != null) {
                canvas.drawPath(path, value.getPaint());
            }

        } else {
            // In the layout editor, a fixed 216-degree arc from the top is drawn instead of real
            // values, which is why renderValues passes null here.
            Path p = new Path();
            p.addArc(drawingArea, START_ANGLE, DESIGN_MODE_SWEEP_ANGLE);

            canvas.drawPath(p, valueDesignPaint);
        }
    }

    private void renderValues(Canvas canvas) {
        if (!isInEditMode()) {
            for (int i = chartValues.size() - 1; i >= 0; i--) {
                FitChartValue value = chartValues.get(i);
                renderValue(canvas, value);
            }

        } else {
            renderValue(canvas, null);
        }
    }

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * Gets the min point
     *
     * @return The min value
     */
    public float getMinValue() {
        return minValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        renderBack(canvas);

        renderValues(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are overridden, so layout sizes are ignored and the view is always a
        // CHART_WIDTH square.
        setMeasuredDimension(CHART_WIDTH, CHART_WIDTH);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // drawingArea is set only here, and onDraw reads it without a null check, so drawing
        // relies on a size change coming first.
        calculateDrawableArea();
    }

    /**
     * Sets the animation mode.
     *
     * @param animationMode
     *            the new the animation mode
     */
    public void setAnimationMode(AnimationMode animationMode) {
        this.animationMode = animationMode;
    }

    /**
     * Called from the Animation, only for internal purpose
     *
     * @param animationSeek
     *            the new animation seek
     */
    public void setAnimationSeek(float animationSeek) {
        // invalidate triggers a redraw on every animation frame.
        this.animationProgress = animationSeek;
        invalidate();
    }

    /**
     * The arguments map in order to the six fixed label positions in renderBack.
     */
    public void setIndicator(String l1,String l2,String l3,String l4,String l5,String l6){
        indicator[0] = l1;
        indicator[1] = l2;
        indicator[2] = l3;
        indicator[3] = l4;
        indicator[4] = l5;
        indicator[5] = l6;
    }

    /**
     * Change the max point of the chart
     *
     * @param maxValue
     *            The new max value
     */
    public void setMaxValue(float maxValue) {
        // Only values set afterwards use the new bound; existing sweep angles are not
        // recalculated.
        this.maxValue = maxValue;
    }

    /**
     * Change the min point of the chart
     *
     * @param minValue
     *            The new min value
     */
    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /**
     * Sets a new chartValues for the chart
     *
     * @param value
     *            The new value;
     */
    public void setValue(float value) {
        chartValues.clear();

        FitChartValue chartValue = new FitChartValue(value, valueStrokeColor);
        chartValue.setPaint(buildPaintForValue());
        chartValue.setStartAngle(START_ANGLE);
        chartValue.setSweepAngle(calculateSweepAngle(value));
        chartValues.add(chartValue);

        // Setting the total sweep to this value's sweep makes the animation end exactly at the
        // value's angle.
        maxSweepAngle = chartValue.getSweepAngle();

        playAnimation();
    }

    /**
     * Sets a new list of chartValues for the chart
     *
     * @param values
     *            The list of values
     */
    public void setValues(Collection<FitChartValue> values) {
        chartValues.clear();
        // Sweeps accumulate and the arcs are laid end to end. For example, values 25 and 50 on
        // 0..100 give one arc from -90 sweeping 90 and another from 0 sweeping 180, so
        // maxSweepAngle ends at 270.
        maxSweepAngle = 0f;

        float startAngle = START_ANGLE;

        for (FitChartValue value : values) {
            float sweepAngle = calculateSweepAngle(value.getValue());

            // The caller's objects are modified: their paint, start angle and sweep angle are
            // overwritten.
            value.setPaint(buildPaintForValue());
            value.setStartAngle(startAngle);
            value.setSweepAngle(sweepAngle);

            chartValues.add(value);

            startAngle += sweepAngle;
            maxSweepAngle += sweepAngle;
        }

        playAnimation();
    }

}

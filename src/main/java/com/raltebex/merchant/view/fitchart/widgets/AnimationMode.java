package com.raltebex.merchant.view.fitchart.widgets;

/**
 * 绘制方式
 */
public enum AnimationMode {
    //线性
    LINEAR,
    //画圆
    OVERDRAW
}

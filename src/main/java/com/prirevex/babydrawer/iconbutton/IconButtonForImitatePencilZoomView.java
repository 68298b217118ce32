/*
 * Draws a target of three concentric circles whose size and opacity both follow animationAlpha,
 * and forwards touch positions in parent coordinates. setOnAdded fades and grows the target in,
 * and setOnRemoved fades and shrinks it out. Each cancels both animators first and reports its end
 * through OnAnimationOverListener. Touches reach the OnClickListener only while index is 0, and
 * the view consumes them in every case.
 */
package com.prirevex.babydrawer.iconbutton;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

/**
 * 仿制一个图形
 */
@SuppressLint("NewApi")
public class IconButtonForImitatePencilZoomView extends View {
    /**
     * Filled in by each constructor; its density sets the ring's stroke width in onDraw.
     */
    private DisplayMetrics drawDisplayMetrics;

    public IconButtonForImitatePencilZoomView(Context context) {
        super(context);
        // All three constructors set the same default circle color and load the display metrics,
        // so they must be kept in step.
        animationBackgroundColor = 0xFF36AC02;
        drawDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(drawDisplayMetrics);
    }

    public IconButtonForImitatePencilZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationBackgroundColor = 0xFF36AC02;
        drawDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(drawDisplayMetrics);
    }

    public IconButtonForImitatePencilZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animationBackgroundColor = 0xFF36AC02;
        drawDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(drawDisplayMetrics);
    }

    public interface OnClickListener {
        /**
         * 按下后显示
         */
        void onDown(float x, float y);

        /**
         * 释放/取消选择
         */
        void onUp(float x, float y);

        /**
         * Called on every ACTION_MOVE with the same parent-space coordinates as onDown and onUp.
         */
        void onMove(float x, float y);
    }

    private IconButtonForImitatePencilZoomView.OnClickListener onClickListener;

    public void setOnClickedListener(IconButtonForImitatePencilZoomView.OnClickListener l) {
        onClickListener = l;
    }

    /**
     * 动画结束监听
     */
    public interface OnAnimationOverListener {
        /**
         * 结束过程
         */
        void onEndOver(View button);

        /**
         * 开始过程
         */
        void onStartOver(View button);
    }

    private OnAnimationOverListener onAnimationOverListener;

    public void setOnAnimationOverListener(OnAnimationOverListener l) {
        onAnimationOverListener = l;
    }

    /**
     * 动画的背景颜色
     */
    private int animationBackgroundColor;
    /**
     * 用于动画播放的透明度
     */
    private int animationAlpha = 0;
    /**
     * 只有为0时才响应触摸
     */
    private int index = 0;

    /**
     * Any value other than 0 makes onTouchEvent swallow touches without calling the listener.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Only stores the color used for the outer disc. The view's own background is left unchanged
     * because super is not called.
     */
    @Override
    public void setBackgroundColor(int color) {
        animationBackgroundColor = color;
    }

    /**
     * 动画
     */
    private ValueAnimator animationValueAnimatorStart = null;
    private ValueAnimator animationValueAnimatorEnd = null;

    public void setOnAdded(int delay) {
        // Both animators are cancelled so a fade in and a fade out never write animationAlpha
        // together.
        if (animationValueAnimatorStart != null) {
            animationValueAnimatorStart.cancel();
            animationValueAnimatorStart.removeAllListeners();
        }
        if (animationValueAnimatorEnd != null) {
            animationValueAnimatorEnd.cancel();
            animationValueAnimatorEnd.removeAllListeners();
        }
        // The fade runs from the current alpha, so calling this halfway through a fade out resumes
        // from that partial value. It takes 500 ms and decelerates.
        animationValueAnimatorStart = ValueAnimator.ofInt(animationAlpha, 255).setDuration(500);
        animationValueAnimatorStart.setInterpolator(new DecelerateInterpolator(2));
        animationValueAnimatorStart.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animationAlpha = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
                IconButtonForImitatePencilZoomView.this.invalidate();
                // Reaching 255 ends the run: cancel stops further frames, so onStartOver is
                // reported once for it.
                if (animationAlpha == 255) {
                    animationValueAnimatorStart.cancel();
                    animationValueAnimatorStart.removeAllListeners();
                    if (onAnimationOverListener != null) {
                        onAnimationOverListener.onStartOver(IconButtonForImitatePencilZoomView.this);
                    }
                }
            }
        });
        // The delay, in milliseconds as ValueAnimator takes it, lets a caller stagger the start of
        // the fade.
        animationValueAnimatorStart.setStartDelay(delay);
        animationValueAnimatorStart.start();
    }

    public void setOnRemoved(int delay) {
        if (animationValueAnimatorStart != null) {
            animationValueAnimatorStart.cancel();
            animationValueAnimatorStart.removeAllListeners();
        }
        if (animationValueAnimatorEnd != null) {
            animationValueAnimatorEnd.cancel();
            animationValueAnimatorEnd.removeAllListeners();
        }
        // Fading out takes 250 ms, half the fade in, and also starts from whatever alpha the view
        // has now.
        animationValueAnimatorEnd = ValueAnimator.ofInt(animationAlpha, 0).setDuration(250);
        animationValueAnimatorEnd.setInterpolator(new DecelerateInterpolator(2));
        animationValueAnimatorEnd.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animationAlpha = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
                IconButtonForImitatePencilZoomView.this.invalidate();
                // At 0 the target has vanished. Cancelling stops the run, and onEndOver is
                // reported once.
                if (animationAlpha == 0) {
                    animationValueAnimatorEnd.cancel();
                    animationValueAnimatorEnd.removeAllListeners();
                    if (onAnimationOverListener != null) {
                        onAnimationOverListener.onEndOver(IconButtonForImitatePencilZoomView.this);
                    }
                }
            }
        });
        animationValueAnimatorEnd.setStartDelay(delay);
        animationValueAnimatorEnd.start();
    }

    /**
     * 一些绘制用到的变量
     */
    private Paint paint;

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景圆
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(animationBackgroundColor);
        // Alpha is set after the color because setColor also replaces the alpha with the color's
        // own top byte.
        paint.setAlpha(animationAlpha);
        // Radii scale with alpha. In a 100 px wide view at full alpha, the outer disc is 30 px,
        // the white dot 10 px and the ring 20 px; at alpha 128 each is about half that.
        canvas.drawCircle(getWidth() * 0.5F, getHeight() * 0.5F, getWidth() * 0.3F * (animationAlpha / 255.0F), paint);
        //背景圆的第二层
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(animationAlpha);
        canvas.drawCircle(getWidth() * 0.5F, getHeight() * 0.5F, getWidth() * 0.1F * (animationAlpha / 255.0F), paint);
        //设置的对象
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(drawDisplayMetrics.density);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(animationAlpha);
        canvas.drawCircle(getWidth() * 0.5F, getHeight() * 0.5F, getWidth() * 0.2F * (animationAlpha / 255.0F), paint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when no listener is set or index is not 0, so views below
        // never get them.
        if (onClickListener == null) {
            return true;
        }
        if (index != 0) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Adding the view's own X and Y turns the local touch point into the parent's
                // space; a view at x 40 touched at 10 reports 50.
                onClickListener.onDown(getX() + event.getX(), getY() + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onClickListener.onMove(getX() + event.getX(), getY() + event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onClickListener.onUp(getX() + event.getX(), getY() + event.getY());
                break;
        }
        return true;
    }
}

/*
 * Draws a centered icon over a yellow highlight whose opacity rises while pressed and falls on
 * release, and reports a click on release inside the view. setIconValue renders the icon bitmap
 * once. onTouchEvent starts a ValueAnimator toward the target alpha, and this class, as the update
 * listener, stores each value and redraws.
 */
package com.prirevex.babydrawer.iconbutton;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.prirevex.babydrawer.draw.helper.DrawHelper;

/**
 * 一个带背景的图标
 */
@SuppressLint("NewApi")
public class IconButtonForRoundView extends View implements ValueAnimator.AnimatorUpdateListener {
    public IconButtonForRoundView(Context context) {
        super(context);
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(drawDisplayMetrics);
    }

    public IconButtonForRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(drawDisplayMetrics);
    }

    public IconButtonForRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(drawDisplayMetrics);
    }

    /**
     * 一些绘制用到的变量
     */
    private Paint paint;
    private Matrix matrix;
    /**
     * Initialised at declaration, so it already exists when each constructor fills it with the
     * display metrics right after super returns.
     */
    private DisplayMetrics drawDisplayMetrics = new DisplayMetrics();

    public void setIconValue(int width, int height, String value) {
        // width and height are in dp; at density 3, 24 by 24 becomes a 72 by 72 px bitmap. The
        // bitmap is kept and reused on every draw until the next call.
        animationIconBitmap = DrawHelper.getDrawCartoonBitmap(value, (int) (width * drawDisplayMetrics.density), (int) (height * drawDisplayMetrics.density), 0);
        this.invalidate();
    }

    /**
     * 事假监听
     */
    private IconButtonForRoundView.OnClickListener onClickListener;

    public void setOnClickListener(IconButtonForRoundView.OnClickListener l) {
        onClickListener = l;
    }

    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * 动画绘制图标
     */
    private Bitmap animationIconBitmap;

    /**
     * 用于动画播放的透明度
     */
    private int animationAlpha = 0;
    /**
     * 动画运行器
     */
    private ValueAnimator animationValueAnimator = null;

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景颜色
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x66FFDB00);
        // animationAlpha replaces the color's own alpha, so the highlight is invisible at 0 and
        // strongest at 0x96 while pressed.
        paint.setAlpha(animationAlpha);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
        //绘制图标
        if (animationIconBitmap != null) {
            matrix = new Matrix();
            // Centers the icon: in a 100 px view, a 72 px icon is shifted by 14 px on each side.
            matrix.postTranslate((getWidth() - animationIconBitmap.getWidth()) * 0.5F, (getHeight() - animationIconBitmap.getHeight()) * 0.5F);
            // Reset clears the highlight's color and alpha so the icon is drawn fully opaque.
            paint.reset();
            canvas.drawBitmap(animationIconBitmap, matrix, paint);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The previous animator is cancelled so press and release fades never write
                // animationAlpha together. Each new one starts from the current alpha, so a quick
                // tap reverses mid-fade.
                if (animationValueAnimator != null) {
                    animationValueAnimator.cancel();
                    animationValueAnimator.removeAllListeners();
                }
                animationValueAnimator = ValueAnimator.ofInt(animationAlpha, 0x96).setDuration(500);
                animationValueAnimator.setInterpolator(new DecelerateInterpolator(2));
                animationValueAnimator.addUpdateListener(this);
                animationValueAnimator.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (animationValueAnimator != null) {
                    animationValueAnimator.cancel();
                    animationValueAnimator.removeAllListeners();
                }
                // Release and cancel both fade the highlight out over 500 ms; only a release
                // strictly inside the bounds also reports a click.
                animationValueAnimator = ValueAnimator.ofInt(animationAlpha, 0).setDuration(500);
                animationValueAnimator.setInterpolator(new DecelerateInterpolator(2));
                animationValueAnimator.addUpdateListener(this);
                animationValueAnimator.start();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() > 0 && event.getX() < getWidth()
                        && event.getY() > 0 && event.getY() < getHeight()) {
                    if (onClickListener != null) {
                        onClickListener.onClick(null);
                    }
                }
                break;
        }
        // Returning true for every event keeps the later UP and CANCEL events coming to this view.
        return true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Shared by the press and release animators: the Integer value from ofInt is parsed back
        // to an int, and the view is redrawn.
        animationAlpha = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
        this.invalidate();
    }
}

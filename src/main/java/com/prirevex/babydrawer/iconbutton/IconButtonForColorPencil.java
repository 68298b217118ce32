/*
 * A single palette pencil that draws its cartoon and moves vertically between two offsets. The
 * container sets miny, maxy, color and cartoon and listens for its click. It then calls
 * setStartDispley to slide the pencil to maxy when selected or back to miny otherwise.
 */
package com.prirevex.babydrawer.iconbutton;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.prirevex.babydrawer.draw.helper.DrawHelper;

/**
 * 一个颜色选择笔
 */
public class IconButtonForColorPencil extends View {
    public IconButtonForColorPencil(Context context) {
        super(context);
    }

    public IconButtonForColorPencil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButtonForColorPencil(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 事假监听
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }

    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * 最小的Y坐标
     */
    public int miny;

    public void setMiny(int y) {
        this.miny = y;
    }

    /**
     * 最大的Y坐标
     */
    public int maxy;

    public void setMaxy(int y) {
        this.maxy = y;
    }

    /**
     * 颜色值
     */
    public int color;

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 卡通图形
     */
    public String cartoon;

    /**
     * Only the cartoon affects drawing, so only this setter invalidates.
     */
    public void setCartoon(String cartoon) {
        this.cartoon = cartoon;
        invalidate();
    }

    /**
     * 开始显示动画
     */
    private ValueAnimator animationValueAnimatorStart = null;

    @SuppressLint("NewApi")
    public void setStartDispley(Boolean visible) {
        // Cancelling the running slide keeps two animators from setting Y at once when the
        // selection changes quickly.
        if (animationValueAnimatorStart != null) {
            animationValueAnimatorStart.cancel();
            animationValueAnimatorStart.removeAllListeners();
        }
        // The slide starts from the current Y rather than from either end, so a reversal mid-move
        // continues from where the pencil is. It lasts 500 ms and slows toward the target.
        animationValueAnimatorStart = ValueAnimator.ofInt((int) getY(), visible ? maxy : miny).setDuration(500);
        animationValueAnimatorStart.setInterpolator(new DecelerateInterpolator(2));
        animationValueAnimatorStart.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt yields Integer values, so parsing the text gives back the same int, which
                // becomes the view's Y.
                setY(Integer.parseInt(valueAnimator.getAnimatedValue().toString()));
            }
        });
        animationValueAnimatorStart.start();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cartoon != null) {
            // The bitmap is built at the view's size on every draw and recycled once drawn.
            Bitmap canvasIconBitmap = DrawHelper.getDrawCartoonBitmap(cartoon, getWidth(), getHeight(), 0);
            canvas.drawBitmap(canvasIconBitmap, new Matrix(), new Paint());
            canvasIconBitmap.recycle();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Only an UP strictly inside the view counts. The pencil passes itself so the
                // container can tell which one was tapped.
                if (event.getX() > 0 && event.getX() < getWidth()
                        && event.getY() > 0 && event.getY() < getHeight()) {
                    if (onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                }
                break;
        }
        // Returning true for every event, DOWN included, is what lets the UP reach this view.
        return true;
    }
}

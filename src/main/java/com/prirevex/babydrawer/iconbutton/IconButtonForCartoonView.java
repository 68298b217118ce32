/*
 * Shows a cartoon image that swaps while the finger is down and reports a click on release.
 * setIconFocus sets the resting image and setIconPress the pressed one. onTouchEvent copies one of
 * them into iconBitmapDrawed and invalidates, and onDraw renders whatever that field holds.
 */
package com.prirevex.babydrawer.iconbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirevex.babydrawer.draw.helper.DrawHelper;

/**
 * 一个动画图标按钮
 */
public class IconButtonForCartoonView extends View {
    public IconButtonForCartoonView(Context context) {
        super(context);
    }

    public IconButtonForCartoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButtonForCartoonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
     * 按下时的图像
     */
    private String iconBitmapPress;

    public void setIconPress(String value) {
        iconBitmapPress = value;
    }

    /**
     * 默认显示的图像
     */
    private String iconBitmapFocus;

    public void setIconFocus(String value) {
        iconBitmapFocus = value;
        // The resting image is also shown right away; setIconPress does not redraw, because its
        // image only appears on the next ACTION_DOWN.
        iconBitmapDrawed = iconBitmapFocus;
        invalidate();
    }

    /**
     * 动画绘制图像
     */
    private String iconBitmapDrawed;

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the current image is null, for example when the view is pressed
        // before setIconPress has been called.
        if (iconBitmapDrawed != null) {
            // A bitmap sized to the view is built on every draw and recycled as soon as the canvas
            // has drawn it.
            Bitmap canvasIconBitmap = DrawHelper.getDrawCartoonBitmap(iconBitmapDrawed, getWidth(), getHeight(), 0);
            canvas.drawBitmap(canvasIconBitmap, new Matrix(), new Paint());
            canvasIconBitmap.recycle();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                iconBitmapDrawed = iconBitmapPress;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                iconBitmapDrawed = iconBitmapFocus;
                invalidate();
                // The click fires only for an ACTION_UP strictly inside the bounds. Lifting on an
                // edge or outside, or a cancel, restores the image without a click.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() > 0 && event.getX() < getWidth()
                        && event.getY() > 0 && event.getY() < getHeight()) {
                    if (onClickListener != null) {
                        onClickListener.onClick(null);
                    }
                }
                break;
        }
        // Returning true for every event, DOWN included, is what makes this view receive the later
        // UP and CANCEL events.
        return true;
    }
}

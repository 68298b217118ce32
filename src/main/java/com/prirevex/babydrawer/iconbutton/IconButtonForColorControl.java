/*
 * Lays out one IconButtonForColorPencil per ColorObject in a row and keeps a single pencil
 * selected. setColors stores the list and rebuilds every child. Each pencil's click slides it into
 * view, slides the others back, and passes its color to the SelectChangeHander.
 */
package com.prirevex.babydrawer.iconbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

/**
 * 供颜色选择使用的水平容器
 */
public class IconButtonForColorControl extends AbsoluteLayout {
    /**
     * One entry of the palette: the pencil's color value and the cartoon string it draws.
     */
    public class ColorObject {
        public int color;
        public String cartoon;
    }

    public IconButtonForColorControl(Context context) {
        super(context);
    }

    public IconButtonForColorControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButtonForColorControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 颜色数组
     */
    private ArrayList<ColorObject> colors;

    public void setColors(ArrayList<ColorObject> colors) {
        this.colors = colors;
        init();
    }

    public ArrayList<ColorObject> getColors() {
        return this.colors;
    }

    /**
     * 颜色选择的监听函数
     */
    public interface SelectChangeHander {
        void onSelect(int color);
    }

    private SelectChangeHander selectChangeHander;

    public void setOnSelectChangeHander(SelectChangeHander hander) {
        this.selectChangeHander = hander;
    }

    /**
     * 初始化
     */
    private void init() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Sizes are dp scaled by density and truncated. At density 2 a pencil is 56 by 200 px,
        // rests at y -100 and slides to y -40 when selected, so part of it always sits above the
        // top edge.
        int w = (int) (28 * displayMetrics.density);
        int h = (int) (100 * displayMetrics.density);
        int miny = (int) (-50 * displayMetrics.density);
        int maxy = (int) (-h * 0.2);

        // Clearing first means every child is a pencil made here, which the cast in the click
        // handler relies on.
        this.removeAllViews();
        for (int i = 0; i < colors.size(); i++) {
            ColorObject color = colors.get(i);
            IconButtonForColorPencil pencil = new IconButtonForColorPencil(getContext());
            pencil.setMiny(miny);
            pencil.setMaxy(maxy);
            pencil.setColor(color.color);
            pencil.setCartoon(color.cartoon);
            pencil.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h,
                    getWidth() / colors.size() * i, miny));
            pencil.setOnClickListener(new IconButtonForColorPencil.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < IconButtonForColorControl.this.getChildCount(); j++) {
                        IconButtonForColorPencil nowpencil
                                = (IconButtonForColorPencil) IconButtonForColorControl.this.getChildAt(j);
                        // The pencil passes itself as the view, so this matches the tapped child;
                        // every other pencil is told to retract.
                        if (nowpencil.equals(view)) {
                            nowpencil.setStartDispley(true);
                            if (IconButtonForColorControl.this.selectChangeHander != null) {
                                IconButtonForColorControl.this.selectChangeHander.onSelect(nowpencil.color);
                            }
                        } else {
                            nowpencil.setStartDispley(false);
                        }
                    }
                }
            });
            this.addView(pencil);
        }
    }
}

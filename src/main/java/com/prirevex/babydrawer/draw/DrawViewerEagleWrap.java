/*
 * Lays out a cartoon's vector elements as repeating groups and paints each group from one entry of
 * a list of objects. Starting at the base class's start index, each run of `space` elements is one
 * group. The first element of a group takes the next list entry and paints the shared background
 * bitmap. The second paints that entry's picture. The next four print its phonetic, name and two
 * example strings. Bounds, group size, background, matrix values and the list are read from
 * base-class getters on every call. The faded strings get their opacity from the view's current
 * horizontal scale.
 */
package com.prirevex.babydrawer.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.draw.helper.DrawHelper;

import java.util.List;

public class DrawViewerEagleWrap extends DrawViewerEagleBase {

    private Path drawEaglePath;
    private Paint drawEaglePaint;
    private Matrix drawEagleObjectMatrix;
    private DrawVectorRectangle drawEagleRectgRadient;
    /**
     * Set again for every element; true when that element's rectangle overlaps the view's bounds.
     */
    private Boolean drawEagleVisible;
    /**
     * Opacity for the faded strings; it is recomputed from the current zoom for each element.
     */
    private int drawEagleAlpha;
    private int drawEagleArrayCount;
    private int drawEagleArrayAdd;
    private int drawEagleABC_start;
    private int drawEagleABC_space;
    private Bitmap drawEagleShapeBackground;
    /**
     * View matrix values; only the horizontal scale entry is read, for opacity and shadow size.
     */
    private float[] drawMatrixValues;
    private Paint.FontMetrics drawEagleFontMetrics;
    /**
     * Carries one list entry from a group's first element to the five that follow it, so slots 1–5
     * always draw data picked by the most recent slot 0.
     */
    private EagleObject drawEagleObject;
    private List<EagleObject> drawEagleList;
    /**
     * Width-to-height ratios of the target rectangle (old) and of the picture (new), compared to
     * choose which side fills the rectangle.
     */
    private float drawEagleObjectScaleOld;
    private float drawEagleObjectScaleNew;

    private DisplayMetrics drawDisplayMetrics = new DisplayMetrics();

    /**
     * Fills the display metrics once from the default display, so they reflect the display as it
     * was at construction.
     */
    public DrawViewerEagleWrap(Context context) {
        super(context);
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(drawDisplayMetrics);
    }

    @Override
    public void setDrawCartoonShape(Canvas canvas, DrawCartoon drawOBJ, DrawVectorRectangle drawRect, int drawOBJID) {
        // A null cartoon draws nothing and leaves all working fields unchanged.
        if (drawOBJ == null) return;
        // 样例图片，数据共6种，图文匹配读卡形式，首字问题
        drawEagleABC_start = getDrawVectorStart();
        drawEagleABC_space = getDrawVectorSpace();
        drawEagleShapeBackground = getShapeBg();
        drawMatrixValues = getDrawMatrixValues();
        // Starts one below zero so the first group's slot-0 element advances it to list index 0.
        drawEagleArrayAdd = -1;
        drawEagleArrayCount = drawOBJ.datas.size();
        // Path, Paint and Matrix are created on the first call only and reused by every later
        // frame; each is reset before use.
        if (drawEaglePath == null) drawEaglePath = new Path();
        if (drawEaglePaint == null) drawEaglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (drawEagleObjectMatrix == null) drawEagleObjectMatrix = new Matrix();
        drawEagleList = getList();
        // Elements before the start index are not drawn here, and a group size of zero makes the
        // modulo below throw ArithmeticException.
        for (int i = drawEagleABC_start; i < drawEagleArrayCount; i++) {
            drawEaglePath.reset();
            drawEagleRectgRadient = DrawHelper.getVectorRectangle(drawOBJ.datas.get(i), drawEaglePath, null, drawRect);
            // Opacity grows by 25.5 for each unit of horizontal scale above 1, so scale 2 gives 25
            // and scale 11 or more gives 255. At scale 1 or below the value is 0 or negative, and
            // the faded strings are skipped.
            drawEagleAlpha = (int) (255 * (0.1f * (drawMatrixValues[Matrix.MSCALE_X] - 1)));
            drawEagleVisible = false;
            // The rectangle counts as visible if any part lies inside 0..width by 0..height. One
            // fully left of or above the view fails the first two tests.
            if (drawEagleRectgRadient.x + drawEagleRectgRadient.width > 0 &&
                    drawEagleRectgRadient.y + drawEagleRectgRadient.height > 0 &&
                    drawEagleRectgRadient.x < getWidth() && drawEagleRectgRadient.y < getHeight())
                drawEagleVisible = true;

            // Slot within the group; for example, with start 2 and space 6, elements 2 and 8 are
            // slot 0, and element 7 is slot 5 of the first group. Slots of 6 or more draw nothing.
            if ((i - drawEagleABC_start) % drawEagleABC_space == 0) {
                // 贴图大写字母
                drawEagleArrayAdd++;
                // The list needs one entry per group, or get throws IndexOutOfBoundsException. A
                // null entry suppresses drawing for the whole group.
                drawEagleObject = drawEagleList.get(drawEagleArrayAdd);
                if (drawEagleVisible && drawEagleObject != null) {
                    drawEagleObjectMatrix.reset();
                    // Stretches the background independently on each axis to exactly cover the
                    // rectangle, so its aspect ratio is not kept.
                    drawEagleObjectMatrix.preScale((float) (drawEagleRectgRadient.width / drawEagleShapeBackground.getWidth()), (float) (drawEagleRectgRadient.height / drawEagleShapeBackground.getHeight()));
                    drawEagleObjectMatrix.postTranslate((float) drawEagleRectgRadient.x, (float) drawEagleRectgRadient.y);
                    // Clears alpha, shadow and text settings left on the shared paint by an
                    // earlier string element.
                    drawEaglePaint.reset();
                    canvas.drawBitmap(drawEagleShapeBackground, drawEagleObjectMatrix, drawEaglePaint);
                }
            } else if ((i - drawEagleABC_start) % drawEagleABC_space == 1) {
                // 单词图片
                if (drawEagleVisible && drawEagleObject != null) {
                    drawEagleObjectMatrix.reset();
                    drawEagleObjectScaleOld = ((float) drawEagleRectgRadient.width) / ((float) drawEagleRectgRadient.height);
                    drawEagleObjectScaleNew = ((float) drawEagleObject.picture.getWidth()) / ((float) drawEagleObject.picture.getHeight());
                    // Fits the picture inside the rectangle, keeping its aspect ratio and centring
                    // it on the other axis. Example: rectangle 200×100 (ratio 2), picture 400×100
                    // (ratio 4): scale is 200/400 = 0.5, drawn height 50, shifted down (100 −
                    // 50)/2 = 25.
                    if (drawEagleObjectScaleNew > drawEagleObjectScaleOld) {
                        // 宽放大满
                        drawEagleObjectMatrix.preScale((float) (drawEagleRectgRadient.width / drawEagleObject.picture.getWidth()), (float) (drawEagleRectgRadient.width / drawEagleObject.picture.getWidth()));
                        drawEagleObjectMatrix.postTranslate((float) drawEagleRectgRadient.x, (float) (drawEagleRectgRadient.y + (drawEagleRectgRadient.height - drawEagleRectgRadient.width / drawEagleObjectScaleNew) * 0.5f));
                    } else {
                        // 高放大满
                        drawEagleObjectMatrix.preScale((float) (drawEagleRectgRadient.height / drawEagleObject.picture.getHeight()), (float) (drawEagleRectgRadient.height / drawEagleObject.picture.getHeight()));
                        drawEagleObjectMatrix.postTranslate((float) (drawEagleRectgRadient.x + (drawEagleRectgRadient.width - drawEagleRectgRadient.height * drawEagleObjectScaleNew) * 0.5f), (float) drawEagleRectgRadient.y);
                    }
                    drawEaglePaint.reset();
                    canvas.drawBitmap(drawEagleObject.picture, drawEagleObjectMatrix, drawEaglePaint);
                }
            } else if ((i - drawEagleABC_start) % drawEagleABC_space == 2) {
                // 贴图淡显小写
                if (drawEagleVisible && drawEagleObject != null && drawEagleAlpha > 0) {
                    drawEaglePaint.reset();
                    drawEaglePaint.setAntiAlias(true);
                    drawEaglePaint.setTypeface(drawEagleObject.typeface);
                    drawEaglePaint.setColor(drawEagleObject.color);
                    // setColor has already applied the object colour's own alpha; this overrides
                    // it, capped at 255.
                    drawEaglePaint.setAlpha(drawEagleAlpha > 255 ? 255 : drawEagleAlpha);
                    // Text is 60% of the rectangle height; for example, 100 px gives 60 px.
                    drawEaglePaint.setTextSize((float) drawEagleRectgRadient.height * 0.6f);
                    // Shadow blur and offsets equal the zoom scale, so the shadow grows with zoom.
                    // The name and example strings use half this value.
                    drawEaglePaint.setShadowLayer(drawMatrixValues[Matrix.MSCALE_X], drawMatrixValues[Matrix.MSCALE_X], drawMatrixValues[Matrix.MSCALE_X], Color.GRAY);
                    drawEaglePaint.setTextAlign(Paint.Align.CENTER);
                    drawEagleFontMetrics = drawEaglePaint.getFontMetrics();
                    // Centres the text box vertically; top is negative and bottom positive.
                    // Example: y 0, height 100, top −50, bottom 10: (100 − 10 − 50)/2 = 20, minus
                    // top gives baseline 70, so the text spans 20 to 80.
                    canvas.drawText(drawEagleObject.phonetic, (float) (drawEagleRectgRadient.x + drawEagleRectgRadient.width * 0.5), (float) (drawEagleRectgRadient.y + (drawEagleRectgRadient.height - drawEagleFontMetrics.bottom + drawEagleFontMetrics.top) / 2.0 - drawEagleFontMetrics.top), drawEaglePaint);
                }
            } else if ((i - drawEagleABC_start) % drawEagleABC_space == 3) {
                // 文字大写
                if (drawEagleVisible && drawEagleObject != null) {
                    drawEaglePaint.reset();
                    drawEaglePaint.setAntiAlias(true);
                    drawEaglePaint.setTypeface(drawEagleObject.typeface);
                    drawEaglePaint.setColor(drawEagleObject.color);
                    drawEaglePaint.setTextSize((float) drawEagleRectgRadient.height * 0.6f);
                    drawEaglePaint.setShadowLayer(drawMatrixValues[Matrix.MSCALE_X] * 0.5f, drawMatrixValues[Matrix.MSCALE_X] * 0.5f, drawMatrixValues[Matrix.MSCALE_X] * 0.5f, Color.GRAY);
                    drawEaglePaint.setTextAlign(Paint.Align.CENTER);
                    drawEagleFontMetrics = drawEaglePaint.getFontMetrics();
                    canvas.drawText(drawEagleObject.name, (float) (drawEagleRectgRadient.x + drawEagleRectgRadient.width * 0.5), (float) (drawEagleRectgRadient.y + (drawEagleRectgRadient.height - drawEagleFontMetrics.bottom + drawEagleFontMetrics.top) / 2.0 - drawEagleFontMetrics.top), drawEaglePaint);
                }
            } else if ((i - drawEagleABC_start) % drawEagleABC_space == 4) {
                // 文字淡显小写实例1
                if (drawEagleVisible && drawEagleObject != null && drawEagleAlpha > 0) {
                    drawEaglePaint.reset();
                    drawEaglePaint.setAntiAlias(true);
                    drawEaglePaint.setTypeface(drawEagleObject.typeface);
                    drawEaglePaint.setColor(drawEagleObject.color);
                    drawEaglePaint.setAlpha(drawEagleAlpha > 255 ? 255 : drawEagleAlpha);
                    drawEaglePaint.setTextSize((float) drawEagleRectgRadient.height * 0.6f);
                    drawEaglePaint.setShadowLayer(drawMatrixValues[Matrix.MSCALE_X] * 0.5f, drawMatrixValues[Matrix.MSCALE_X] * 0.5f, drawMatrixValues[Matrix.MSCALE_X] * 0.5f, Color.GRAY);
                    drawEaglePaint.setTextAlign(Paint.Align.CENTER);
                    drawEagleFontMetrics = drawEaglePaint.getFontMetrics();
                    canvas.drawText(drawEagleObject.examples1, (float) (drawEagleRectgRadient.x + drawEagleRectgRadient.width * 0.5), (float) (drawEagleRectgRadient.y + (drawEagleRectgRadient.height - drawEagleFontMetrics.bottom + drawEagleFontMetrics.top) / 2.0 - drawEagleFontMetrics.top), drawEaglePaint);
                }
            } else if ((i - drawEagleABC_start) % drawEagleABC_space == 5) {
                // 文字淡显小写实例2
                if (drawEagleVisible && drawEagleObject != null && drawEagleAlpha > 0) {
                    drawEaglePaint.reset();
                    drawEaglePaint.setAntiAlias(true);
                    drawEaglePaint.setTypeface(drawEagleObject.typeface);
                    drawEaglePaint.setColor(drawEagleObject.color);
                    drawEaglePaint.setAlpha(drawEagleAlpha > 255 ? 255 : drawEagleAlpha);
                    drawEaglePaint.setTextSize((float) drawEagleRectgRadient.height * 0.6f);
                    drawEaglePaint.setShadowLayer(drawMatrixValues[Matrix.MSCALE_X] * 0.5f, drawMatrixValues[Matrix.MSCALE_X] * 0.5f, drawMatrixValues[Matrix.MSCALE_X] * 0.5f, Color.GRAY);
                    drawEaglePaint.setTextAlign(Paint.Align.CENTER);
                    drawEagleFontMetrics = drawEaglePaint.getFontMetrics();
                    canvas.drawText(drawEagleObject.examples2, (float) (drawEagleRectgRadient.x + drawEagleRectgRadient.width * 0.5), (float) (drawEagleRectgRadient.y + (drawEagleRectgRadient.height - drawEagleFontMetrics.bottom + drawEagleFontMetrics.top) / 2.0 - drawEagleFontMetrics.top), drawEaglePaint);
                }
            }
        }
    }
}

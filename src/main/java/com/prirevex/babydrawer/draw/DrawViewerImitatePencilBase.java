/*
 * Keeps a shape bitmap and an element range for subclasses, and turns off the selection layer when
 * built. Otherwise it draws cartoon shapes exactly as its parent does.
 */
package com.prirevex.babydrawer.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;

public class DrawViewerImitatePencilBase extends DrawViewerCartoonInView {

    public Bitmap imitateShape;
    /**
     * Start index of the element range; subclasses read it as inclusive and the end index as
     * exclusive.
     */
    public int imitateDrawFrom;
    public int imitateDrawTo;

    public DrawViewerImitatePencilBase(Context context, Bitmap shape, int from, int to) {
        super(context);
        imitateShape = shape;
        imitateDrawFrom = from;
        imitateDrawTo = to;

        // 无选框
        setSelectLayerEnable(false);
    }

    @Override
    public void setDrawCartoonShape(Canvas canvas, DrawCartoon drawOBJ, DrawVectorRectangle drawRect, int drawOBJID) {
        super.setDrawCartoonShape(canvas, drawOBJ, drawRect, drawOBJID);
    }
}

/*
 * Paints only the cartoon elements from `from` up to but not including `to`, through DrawHelper
 * with a user-defined fill type and a size of 4 dp converted to pixels. Once setGameOver(true) is
 * called, each later draw paints nothing for this cartoon until the flag is set back to false.
 */
package com.prirevex.babydrawer.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.draw.helper.DrawHelper;

public class DrawViewerImitatePencilInCartoon extends DrawViewerImitatePencilBase {

    /**
     * Game-over flag, read on every draw; false until setGameOver changes it.
     */
    private Boolean isOver = false;

    public DrawViewerImitatePencilInCartoon(Context context, Bitmap shape, int from, int to) {
        super(context, shape, from, to);
    }

    @Override
    public void setDrawCartoonShape(Canvas canvas, DrawCartoon drawOBJ, DrawVectorRectangle drawRect, int drawOBJID) {
        if (!isOver) {
            // A fresh Path and Paint per draw, both reset for each element so no element inherits
            // another's settings.
            Path sunPath = new Path();
            sunPath.setFillType(Path.FillType.EVEN_ODD);
            Paint sunPaint = new Paint();
            for (int i = imitateDrawFrom; i < imitateDrawTo; i++) {
                sunPath.reset();
                sunPaint.reset();
                // The last argument is 4 density-independent pixels in pixels; for example,
                // density 2.0 gives 8.
                DrawHelper.setDrawVectorShape(sunPath, sunPaint, canvas, drawOBJ.datas.get(i), drawRect, drawOBJID, DrawHelper.FillTypeUserdefined, 4 * drawDisplayMetrics.density);
            }
        }
    }

    public void setGameOver(Boolean value) {
        isOver = value;
        // Requests a redraw so the new flag takes effect on the next pass.
        invalidate();
    }
}

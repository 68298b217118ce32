/*
 * Tests how DrawHelper reads a cartoon from its JSON text, how the layers are laid out when screen
 * margins are added, and the hit test that picks the layer under a point.
 */
package com.prirevex.babydrawer.draw.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.base.DrawVector;
import com.prirevex.babydrawer.draw.base.DrawVectorColorGradient;
import com.prirevex.babydrawer.draw.base.DrawVectorColorSolid;
import com.prirevex.babydrawer.draw.base.DrawVectorPathCubicTo;
import com.prirevex.babydrawer.draw.base.DrawVectorPathLineTo;
import com.prirevex.babydrawer.draw.base.DrawVectorPathMoveTo;
import com.prirevex.babydrawer.draw.base.DrawVectorPathQuadTo;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawHelperTest {
    /**
     * The header [2,1] gives a ratio of 2. The first layer is closed and filled with a solid
     * colour, using move, line, quad and cubic joins. The second is open, has a gradient border
     * and no fill, and uses two straight joins.
     */
    private static final String CARTOON = "[[2,1],"
            + "[[1],[0],[1,[[[0,16711680]],[1]]],[1,-0.5,-0.5],[2,0.5,-0.5],[3,0,0,0.5,0.5],[6,0,0,0.1,0.1,0.2,0.25]],"
            + "[[0],[2,[[0],[[0,255],[0,65280]],[1,1],[0,255],[1,0,0,1,0,0]]],[0],[1,0.1,0.1],[2,0.4,0.4]]]";

    @Test
    public void getDataReadsEachJoinKindAndEachColourKind() {
        DrawCartoon cartoon = DrawHelper.getData(CARTOON, false);
        assertEquals(2.0, cartoon.ratio, 0);
        DrawVector first = cartoon.datas.get(0);
        assertEquals(1, first.seal);
        assertNull(first.originalBorder);
        assertTrue(first.originalBackground instanceof DrawVectorColorSolid);
        assertEquals(-0.5f, ((DrawVectorPathMoveTo) first.joins.get(0)).x, 0);
        assertEquals(0.5f, ((DrawVectorPathLineTo) first.joins.get(1)).x, 0);
        assertEquals(0.5f, ((DrawVectorPathQuadTo) first.joins.get(2)).y2, 0);
        assertEquals(0.25f, ((DrawVectorPathCubicTo) first.joins.get(3)).y3, 0);
        DrawVector second = cartoon.datas.get(1);
        assertEquals(0, second.seal);
        assertTrue(second.originalBorder instanceof DrawVectorColorGradient);
        assertNull(second.originalBackground);
    }

    @Test
    public void withMarginsTheDrawingStaysInsideTheFrameItAdds() {
        // With a 640x360 screen given, the ratio becomes the screen's, and one extra layer appears
        // at index 0, in front of the two layers of the cartoon.
        DrawCartoon cartoon = DrawHelper.getData(CARTOON, 640, 360, 1f, false);
        assertEquals(640 / 360.0, cartoon.ratio, 1e-6);
        assertEquals(3, cartoon.datas.size());
        DrawVectorRectangle screen = new DrawVectorRectangle(320, 180, 640, 360);
        // That added first layer spans the full screen width, starting at x 0.
        DrawVectorRectangle frame = DrawHelper.getVectorRectangle(cartoon.datas.get(0), null, null, screen);
        assertEquals(0, frame.x, 1e-3);
        assertEquals(640, frame.width, 1e-3);
        for (int i = 1; i < 3; i++) {
            DrawVectorRectangle layer = DrawHelper.getVectorRectangle(cartoon.datas.get(i), null, null, screen);
            // The cartoon's own layers stay within 80..560 across and 80..280 down, a margin of 80
            // px on each side of the 640x360 screen.
            assertTrue(layer.x >= 80 - 1e-3 && layer.x + layer.width <= 560 + 1e-3);
            assertTrue(layer.y >= 80 - 1e-3 && layer.y + layer.height <= 280 + 1e-3);
        }
    }

    @Test
    public void getSelectLayerFindsTheLayerUnderAPointAndMinusOneOutsideEveryLayer() {
        // Layer 0 covers x from -0.5 to 0 and y from -0.5 to 0.5, and layer 1 covers the square
        // from 0.1 to 0.3.
        DrawCartoon cartoon = DrawHelper.getData("[[1,1],[[1],[0],[0],[1,-0.5,-0.5],[2,0,-0.5],[2,0,0.5],[2,-0.5,0.5]],"
                + "[[1],[0],[0],[1,0.1,0.1],[2,0.3,0.1],[2,0.3,0.3],[2,0.1,0.3]]]", false);
        float[] identity = {1, 0, 0, 0, 1, 0, 0, 0, 1};
        // On a 100x100 view, (70,70) falls in layer 1, (20,70) in layer 0, and (90,10) in neither.
        assertEquals(1, DrawHelper.getSelectLayer(cartoon, true, 0, 1, identity, 100, 100, 70, 70, 1, false));
        assertEquals(0, DrawHelper.getSelectLayer(cartoon, true, 0, 1, identity, 100, 100, 20, 70, 1, false));
        assertEquals(-1, DrawHelper.getSelectLayer(cartoon, true, 0, 1, identity, 100, 100, 90, 10, 1, false));
        // from layer 1 every second layer: one layer is left, and it is tested
        assertEquals(1, DrawHelper.getSelectLayer(cartoon, true, 1, 2, identity, 100, 100, 70, 70, 1, false));
    }
}

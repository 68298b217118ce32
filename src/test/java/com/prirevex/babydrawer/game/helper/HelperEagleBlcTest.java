/*
 * Tests the card layout that HelperEagleBlc builds for an 800 by 480 drawing, which
 * DrawHelper.getData parses back into a DrawCartoon of layers. layout passes the type, the card
 * count, the rows, the columns and an optional JSON lines array. cell maps one layer into the unit
 * rectangle, so its position and size read as fractions of the drawing.
 */
package com.prirevex.babydrawer.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.draw.helper.DrawHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperEagleBlcTest {

    private static DrawCartoon layout(String type, int count, int rows, int coloums, String lines) throws Exception {
        return DrawHelper.getData(HelperEagleBlc.getEagleBlcType(type, count, rows, coloums, 800, 480,
                lines == null ? null : new JSONArray(lines)), false);
    }

    private static DrawVectorRectangle cell(DrawCartoon cartoon, int layer) {
        return DrawHelper.getVectorRectangle(cartoon.datas.get(layer), null, null, new DrawVectorRectangle(0, 0, 1, 1));
    }

    @Test
    public void eachCardGetsOneCellOfSixLayersAfterTheTwoBackgrounds() throws Exception {
        // Two background layers come first and then six per card, so 3 cards give 2 + 18 = 20
        // layers for both types.
        assertEquals(2 + 3 * 6, layout("abc", 3, 1, 3, null).datas.size());
        assertEquals(2 + 3 * 6, layout("wrap", 3, 2, 2, null).datas.size());
        // The ratio is width over height, 800 / 480 ≈ 1.667.
        assertEquals(800.0 / 480, layout("wrap", 3, 2, 2, null).ratio, 1e-6);
    }

    @Test
    public void aLinesEntryLimitsItsRow() throws Exception {
        // The lines entry caps row 0 at one card, so even with 3 columns the second card moves
        // down to row 1 in the first column: it has the same x, and its top lies below the bottom
        // of the first card.
        DrawCartoon cartoon = layout("wrap", 4, 2, 3, "[{\"row\":0,\"num\":1}]");
        assertEquals(2 + 4 * 6, cartoon.datas.size());
        DrawVectorRectangle first = cell(cartoon, 2);
        DrawVectorRectangle second = cell(cartoon, 2 + 6);
        assertEquals(first.x, second.x, 1e-6);
        assertTrue(second.y > first.y + first.height);
    }

    @Test
    public void theTwoTypesLayTheCellOutDifferently() throws Exception {
        // Layer 2 is the first card's cell and layer 3 its first part; abc makes the part half as
        // wide and 0.7 as tall as the cell, while wrap makes it as tall as the cell.
        DrawVectorRectangle abcCell = cell(layout("abc", 1, 1, 1, null), 2);
        DrawVectorRectangle abcPart = cell(layout("abc", 1, 1, 1, null), 3);
        DrawVectorRectangle wrapPart = cell(layout("wrap", 1, 1, 1, null), 3);
        assertEquals(abcCell.width * 0.5, abcPart.width, 1e-6);
        assertEquals(abcCell.height * 0.7, abcPart.height, 1e-6);
        assertEquals(abcCell.height, wrapPart.height, 1e-6);
    }
}

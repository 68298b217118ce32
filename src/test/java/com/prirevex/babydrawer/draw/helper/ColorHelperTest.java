/*
 * Checks how ColorHelper turns a JSON colour array into no colour, a solid colour or a gradient.
 */
package com.prirevex.babydrawer.draw.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prirevex.babydrawer.draw.base.DrawVectorColorGradient;
import com.prirevex.babydrawer.draw.base.DrawVectorColorSolid;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorHelperTest {

    @Test
    public void solidAndGradientColoursKeepTheirAlphaAndPositions() throws Exception {
        assertNull(ColorHelper.getColorForJson(new JSONArray("[0]")));
        // The colour 1122867 is 0x112233, and with alpha 0.5 it comes out as 0x7f112233.
        DrawVectorColorSolid solid = (DrawVectorColorSolid) ColorHelper.getColorForJson(new JSONArray("[1,[[[0,1122867]],[0.5]]]"));
        assertEquals(0x7f112233, solid.color);
        DrawVectorColorGradient gradient = (DrawVectorColorGradient) ColorHelper.getColorForJson(
                new JSONArray("[2,[[1],[[0,16711680],[0,255]],[1,0],[0,51],[1,0,0,1,5,6]]]"));
        assertEquals(1, gradient.type);
        assertArrayEquals(new int[] {0xffff0000, 0x000000ff}, gradient.colors);
        // Alphas 1 and 0 give 0xffff0000 and 0x000000ff, positions 0 and 51 become 0 and 0.2
        // (51/255), and the sixth matrix value, 6, is kept as given.
        assertArrayEquals(new float[] {0f, 0.2f}, gradient.positions, 1e-6f);
        assertEquals(6f, gradient.matrix[5], 0);
    }
}

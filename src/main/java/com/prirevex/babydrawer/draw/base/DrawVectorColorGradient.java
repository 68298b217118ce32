/*
 * Public holder for a gradient: type code, color ints, positions and matrix floats.
 */
package com.prirevex.babydrawer.draw.base;

public class DrawVectorColorGradient
{
    public int type;
    public int[] colors;
    public float[] positions;
    public float[] matrix;
}

/*
 * Wraps a single int color value as a public field.
 */
package com.prirevex.babydrawer.draw.base;

public class DrawVectorColorSolid
{
    public int color;
}

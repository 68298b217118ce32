/*
 * Cubic path segment holding three public float x/y points.
 */
package com.prirevex.babydrawer.draw.base;

public class DrawVectorPathCubicTo
{
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public float x3;
    public float y3;
}

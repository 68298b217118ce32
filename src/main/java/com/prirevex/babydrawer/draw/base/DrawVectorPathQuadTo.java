/*
 * Quadratic path segment holding two public float x/y points.
 */
package com.prirevex.babydrawer.draw.base;

public class DrawVectorPathQuadTo
{
    public float x1;
    public float y1;
    public float x2;
    public float y2;
}

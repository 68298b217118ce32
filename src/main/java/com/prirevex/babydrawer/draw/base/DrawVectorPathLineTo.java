/*
 * Line-to path segment holding one public float x/y target point.
 */
package com.prirevex.babydrawer.draw.base;

public class DrawVectorPathLineTo
{
    public float x;
    public float y;
}

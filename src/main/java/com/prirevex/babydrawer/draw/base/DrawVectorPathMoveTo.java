/*
 * Move-to path segment holding one public float x/y point.
 */
package com.prirevex.babydrawer.draw.base;

public class DrawVectorPathMoveTo
{
    public float x;
    public float y;
}

/*
 * Mutable holder for a rectangle as x, y, width and height in doubles; the no-argument constructor
 * leaves all four at zero.
 */
package com.prirevex.babydrawer.draw.base;

public class DrawVectorRectangle
{
    public double x;
    public double y;
    public double width;
    public double height;

    public DrawVectorRectangle()
    {
    }

    public DrawVectorRectangle(double x, double y, double width, double height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}

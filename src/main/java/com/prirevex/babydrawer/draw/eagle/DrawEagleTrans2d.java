/*
 * A view pose: position, scale and rotation in degrees, all doubles.
 */
package com.prirevex.babydrawer.draw.eagle;

/** 座標轉移 */
public class DrawEagleTrans2d {

    public double x;
    public double y;
    public double scale;
    public double rotation;
}

/*
 * Public holder: untyped joins list, seal int, and original/user pairs for border and background.
 */
package com.prirevex.babydrawer.draw.base;

import java.util.ArrayList;

public class DrawVector {
    public ArrayList<Object> joins;
    public int seal;
    public Object originalBorder;
    public int userBorder;
    public Object originalBackground;
    public int userBackground;
}

/*
 * Holds a list of DrawVector entries and a double ratio, both public.
 */
package com.prirevex.babydrawer.draw.base;

import java.util.ArrayList;

/** 數據集 */
public class DrawCartoon {
    public ArrayList<DrawVector> datas;
    public double ratio;
}

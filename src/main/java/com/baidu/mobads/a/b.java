/*
 * Parses one fixed decimal string two ways: a() returns the whole value as a double, and b()
 * returns the integer before the dot, each falling back to 0 if parsing fails.
 */
package com.baidu.mobads.a;

public class b {

    public final static Boolean a = false;
    public final static Boolean b = false;

    public static double a() {
        double vd = 0;
        try {
            vd = Double.parseDouble("8.7023");
        } catch (Exception e) {
        }
        return vd;
    }

    public static int b() {
        int major = 0;
        try {
            String[] parts = "8.7023".split("\\.");
            major = Integer.valueOf(parts[0]);
        } catch (Exception e) {
        }
        return major;
    }
}

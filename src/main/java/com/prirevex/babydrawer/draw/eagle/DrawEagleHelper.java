/*
 * Animates a view pose (x, y, scale, rotation) between two DrawEagleTrans2d values.
 * setEagleFlyingIni must run first: it stores the endpoints in a DrawEagleFlying, precomputes a
 * hyperbolic zoom-and-pan curve and picks a duration in ms. setEagleFlyingUpdate then takes
 * elapsed ms on each frame and writes the pose into eagleTranslate2d. If setup yields NaN, as it
 * does with equal start and end points, a fixed 1500 ms quadratic ease-in-out is used instead.
 */
package com.prirevex.babydrawer.draw.eagle;

/** 工具 */
public class DrawEagleHelper {

    /**
     * Curve constant used by both setup and update, so it must not change between them.
     */
    public static double EagleRho = 1.4;  //曲率

    /**
     * Linear map from path length S to base seconds, clamped to 0.8955 below 0.3 and to 2.2388
     * above 5.3. S = 2.3 gives 0.8955 + 2·0.36/1.34 ≈ 1.4328. NaN fails both tests and stays NaN,
     * which setup uses to detect the slideshow case.
     */
    public static double setModerateTime(double time) {
        if (time < 0.3)
            time = 0.8955223880597014;
        else if (time > 5.3)
            time = 2.2388059701492535;  //0.8955223880597014 + (5 - 0.3) * 0.36 / 1.34
        else
            time = 0.8955223880597014 + (time - 0.3) * 0.36 / 1.34;
        return time;
    }

    /** 旋轉向量 */
    public static double setCorrectRotation(double rotateFrom, double rotateTo) {
        // When the two angles are more than 180 apart, shifts rotateTo once by 360 toward
        // rotateFrom, keeping the same orientation: from 170 and to −20 gives 340. A rotateTo of
        // exactly 0 becomes 360 only when rotateFrom is positive.
        if (Math.abs(rotateTo - rotateFrom) > 180) {
            if (rotateTo < 0)
                rotateTo = rotateTo + 360;
            else if (rotateTo > 0)
                rotateTo = rotateTo - 360;
            else {
                if (rotateFrom > 0)
                    rotateTo = 360;
            }
        }
        return rotateTo;
    }

    /** 赋予初值 */
    public static void setEagleFlyingIni(float ini_width, DrawEagleFlying eagleFlying, DrawEagleTrans2d ini_from, DrawEagleTrans2d ini_to) {
        // These are references, not copies: the differences are taken once here but update rereads
        // eagleFrom, so the passed objects must stay unchanged for the whole animation.
        eagleFlying.eagleWindowWidth = ini_width;
        eagleFlying.eagleFrom = ini_from;
        eagleFlying.eagleTo = ini_to;

        eagleFlying.eagleXdifference = eagleFlying.eagleTo.x - eagleFlying.eagleFrom.x;
        eagleFlying.eagleYdifference = eagleFlying.eagleTo.y - eagleFlying.eagleFrom.y;
        eagleFlying.eagleScaledifference = eagleFlying.eagleTo.scale - eagleFlying.eagleFrom.scale;
        eagleFlying.eagleRotatedifference = eagleFlying.eagleTo.rotation - eagleFlying.eagleFrom.rotation;

        eagleFlying.eagleFromScale = eagleFlying.eagleWindowWidth / eagleFlying.eagleFrom.scale;
        eagleFlying.eagleToScale = eagleFlying.eagleWindowWidth / eagleFlying.eagleTo.scale;
        eagleFlying.eagleDistance = Math.sqrt(Math.pow(eagleFlying.eagleXdifference, 2) + Math.pow(eagleFlying.eagleYdifference, 2));
        eagleFlying.eagledifferScale = eagleFlying.eagleToScale * eagleFlying.eagleToScale - eagleFlying.eagleFromScale * eagleFlying.eagleFromScale;
        // With w0 and w1 the window width over scale at each end and u1 the distance, A and B are
        // (w1² − w0² ± ρ⁴u1²)/(2ρ²u1·w0 or w1), ro = ln(−A + √(A²+1)), and eagleS is the path
        // length. A zero distance divides by zero and leaves eagleS NaN.
        eagleFlying.eagleAllScale = Math.pow(EagleRho, 4) * Math.pow(eagleFlying.eagleDistance, (2));
        eagleFlying.eagleDistanceRho = 2 * EagleRho * EagleRho * eagleFlying.eagleDistance;
        eagleFlying.eagleAllScaleA = (eagleFlying.eagledifferScale + eagleFlying.eagleAllScale) / (eagleFlying.eagleFromScale * eagleFlying.eagleDistanceRho);
        eagleFlying.eagleAllScaleB = (eagleFlying.eagledifferScale - eagleFlying.eagleAllScale) / (eagleFlying.eagleToScale * eagleFlying.eagleDistanceRho);
        eagleFlying.eagleRo = Math.log(-eagleFlying.eagleAllScaleA + Math.sqrt(eagleFlying.eagleAllScaleA * eagleFlying.eagleAllScaleA + 1));
        eagleFlying.eagleS = (Math.log(-eagleFlying.eagleAllScaleB + Math.sqrt(eagleFlying.eagleAllScaleB * eagleFlying.eagleAllScaleB + 1)) - eagleFlying.eagleRo) / EagleRho;
        eagleFlying.eagleUnitStepInX = eagleFlying.eagleXdifference / eagleFlying.eagleDistance; //normalized 後的 X
        eagleFlying.eagleUnitStepInY = eagleFlying.eagleYdifference / eagleFlying.eagleDistance; //normalized 後的 Y

        // Base time is stretched by 1.5× per 180° of turn, capped at 5 s, then converted to ms. S
        // = 2.3 with a 90° turn gives 1.4328 × 1.75, or 2507.5 ms.
        eagleFlying.eagleFlyingTime = Math.min(setModerateTime(eagleFlying.eagleS) * (1 + 1.5 * Math.abs(eagleFlying.eagleRotatedifference) / 180), 5);
        eagleFlying.eagleFlyingTime = eagleFlying.eagleFlyingTime * 1000;
        // Slideshow fallback. The ease fields are not set on this path and keep their old values.
        if (Double.isNaN(eagleFlying.eagleFlyingTime)) {
            eagleFlying.eagleFlyingTime = 1500;
            eagleFlying.eagleSlideShow = true;   //if nan, then slideshow mode
        } else {
            // Ease-in share, with x = max(T − 1500, 0)/1750: 0.5 − 0.11x² below x = 1, then 0.5 +
            // 0.11((x−1)(x−3) − 1). Both pieces give 0.39 at x = 1, and the share falls to 0.28 at
            // the 5000 ms cap. T = 2507.5 gives x ≈ 0.576 and a share of ≈ 0.4635.
            eagleFlying.eagleEaseUntil = 0.5 - (Math.max(eagleFlying.eagleFlyingTime - 1500, 0) / 1750 < 1 ? 0.11 * (Math.max(eagleFlying.eagleFlyingTime - 1500, 0) / 1750) * (Math.max(eagleFlying.eagleFlyingTime - 1500, 0) / 1750) : -0.11 * ((Math.max(eagleFlying.eagleFlyingTime - 1500, 0) / 1750 - 1) * (Math.max(eagleFlying.eagleFlyingTime - 1500, 0) / 1750 - 3) - 1));
            eagleFlying.eagleEaseUntil = eagleFlying.eagleEaseUntil * eagleFlying.eagleFlyingTime;
            // Chosen so the speed at the end of ease-in, 2E/easeTime, equals the middle slope (T −
            // 2E)/(T − 2·easeTime). E ≈ 1162 and T = 2507.5 give ≈ 1206 ms. With T = 1500,
            // easeTime is 750, which leaves no linear middle.
            eagleFlying.eagleEaseTime = 2.0 * eagleFlying.eagleEaseUntil * eagleFlying.eagleFlyingTime / (eagleFlying.eagleFlyingTime + 2.0 * eagleFlying.eagleEaseUntil);
            eagleFlying.eagleSlideShow = false;   // false not slideshow mode
        }
    }

    /** 更新值 */
    public static void setEagleFlyingUpdate(double block_time, DrawEagleFlying eagleFlying) {
        // Expects elapsed ms of zero or more; only the upper end is clamped.
        if (block_time > eagleFlying.eagleFlyingTime) {
            block_time = eagleFlying.eagleFlyingTime;   // past the end: stay at the target
        }
        if (eagleFlying.eagleSlideShow) { //paint slideshow
            // Time is scaled to 0..2. The first half eases in with 0.5·d·t², and the second eases
            // out with −0.5·d·((t−1)(t−3) − 1), reaching d/2 at the midpoint and d at the end.
            // 1125 of 1500 ms gives 0.875·d.
            eagleFlying.eagleChangeTime = block_time / (eagleFlying.eagleFlyingTime * 0.5);
            if (eagleFlying.eagleChangeTime < 1) {
                eagleFlying.eagleChangeX = 0.5 * eagleFlying.eagleXdifference * eagleFlying.eagleChangeTime * eagleFlying.eagleChangeTime + eagleFlying.eagleFrom.x;
                eagleFlying.eagleChangeY = 0.5 * eagleFlying.eagleYdifference * eagleFlying.eagleChangeTime * eagleFlying.eagleChangeTime + eagleFlying.eagleFrom.y;
                eagleFlying.eagleChangeScale = 0.5 * eagleFlying.eagleScaledifference * eagleFlying.eagleChangeTime * eagleFlying.eagleChangeTime + eagleFlying.eagleFrom.scale;
            } else {
                eagleFlying.eagleChangeTime = eagleFlying.eagleChangeTime - 1;
                eagleFlying.eagleChangeX = -0.5 * eagleFlying.eagleXdifference * (eagleFlying.eagleChangeTime * (eagleFlying.eagleChangeTime - 2) - 1) + eagleFlying.eagleFrom.x;
                eagleFlying.eagleChangeY = -0.5 * eagleFlying.eagleYdifference * (eagleFlying.eagleChangeTime * (eagleFlying.eagleChangeTime - 2) - 1) + eagleFlying.eagleFrom.y;
                eagleFlying.eagleChangeScale = -0.5 * eagleFlying.eagleScaledifference * (eagleFlying.eagleChangeTime * (eagleFlying.eagleChangeTime - 2) - 1) + eagleFlying.eagleFrom.scale;
            }
            eagleFlying.eagleChangeRotation = eagleFlying.eagleRotatedifference * block_time / eagleFlying.eagleFlyingTime + eagleFlying.eagleFrom.rotation;
        } else {   //paint easing
            // Eased progress in ms: a quadratic ease-in up to eagleEaseUntil, a linear middle, and
            // a mirrored ease-out that ends at exactly T. The middle branch is reached only when T
            // > 2·eagleEaseTime, so its divisor is nonzero there.
            eagleFlying.eagleChangeTime = block_time < eagleFlying.eagleEaseTime ? eagleFlying.eagleEaseUntil * Math.pow(block_time / eagleFlying.eagleEaseTime, 2) : block_time < eagleFlying.eagleFlyingTime - eagleFlying.eagleEaseTime ? (block_time - eagleFlying.eagleEaseTime) * (eagleFlying.eagleFlyingTime - 2.0 * eagleFlying.eagleEaseUntil) / (eagleFlying.eagleFlyingTime - 2.0 * eagleFlying.eagleEaseTime) + eagleFlying.eagleEaseUntil : -eagleFlying.eagleEaseUntil * ((block_time - eagleFlying.eagleFlyingTime + eagleFlying.eagleEaseTime) / eagleFlying.eagleEaseTime) * ((block_time - eagleFlying.eagleFlyingTime + eagleFlying.eagleEaseTime) / eagleFlying.eagleEaseTime - 2) + (eagleFlying.eagleFlyingTime - eagleFlying.eagleEaseUntil);
            eagleFlying.eagleChangeTime = eagleFlying.eagleChangeTime / eagleFlying.eagleFlyingTime;
            // The scratch fields evaluate the offset along the line, u = w0/ρ²·(cosh ro·tanh(ρSt +
            // ro) − sinh ro), which is 0 at t = 0.
            eagleFlying.eagleChangeEaseUntil = eagleFlying.eagleRo;
            eagleFlying.eagleChangeTemp = eagleFlying.eagleFromScale * (0.5 * (Math.exp(eagleFlying.eagleChangeEaseUntil) + Math.exp(-eagleFlying.eagleChangeEaseUntil)));
            eagleFlying.eagleChangeEaseUntil = EagleRho * eagleFlying.eagleS * eagleFlying.eagleChangeTime + eagleFlying.eagleRo;
            eagleFlying.eagleChangeTemp = eagleFlying.eagleChangeTemp * ((0.5 * (Math.exp(eagleFlying.eagleChangeEaseUntil) - Math.exp(-eagleFlying.eagleChangeEaseUntil))) / (0.5 * (Math.exp(eagleFlying.eagleChangeEaseUntil) + Math.exp(-eagleFlying.eagleChangeEaseUntil)))) / (EagleRho * EagleRho);
            eagleFlying.eagleChangeEaseUntil = eagleFlying.eagleRo;
            eagleFlying.eagleChangeEaseTime = eagleFlying.eagleChangeTemp - eagleFlying.eagleFromScale * (0.5 * (Math.exp(eagleFlying.eagleChangeEaseUntil) - Math.exp(-eagleFlying.eagleChangeEaseUntil))) / (EagleRho * EagleRho);
            eagleFlying.eagleChangeX = eagleFlying.eagleFrom.x + eagleFlying.eagleChangeEaseTime * eagleFlying.eagleUnitStepInX;
            eagleFlying.eagleChangeY = eagleFlying.eagleFrom.y + eagleFlying.eagleChangeEaseTime * eagleFlying.eagleUnitStepInY;
            // Width w = w0·cosh ro / cosh(ρSt + ro) is turned into a scale as window width / w,
            // which gives eagleFrom.scale at t = 0.
            eagleFlying.eagleChangeEaseUntil = eagleFlying.eagleRo;
            eagleFlying.eagleChangeTemp = eagleFlying.eagleFromScale * (0.5 * (Math.exp(eagleFlying.eagleChangeEaseUntil) + Math.exp(-eagleFlying.eagleChangeEaseUntil)));
            eagleFlying.eagleChangeEaseUntil = EagleRho * eagleFlying.eagleS * eagleFlying.eagleChangeTime + eagleFlying.eagleRo;
            eagleFlying.eagleChangeScale = eagleFlying.eagleWindowWidth / (eagleFlying.eagleChangeTemp / (0.5 * (Math.exp(eagleFlying.eagleChangeEaseUntil) + Math.exp(-eagleFlying.eagleChangeEaseUntil))));
            // Rotation follows eased t. Java % keeps the sign, so the result lies strictly between
            // −360 and 360.
            eagleFlying.eagleChangeRotation = setCorrectRotation(eagleFlying.eagleFrom.rotation, eagleFlying.eagleFrom.rotation + eagleFlying.eagleChangeTime * eagleFlying.eagleRotatedifference) % 360;
        }
        // Created once and then reused, so callers holding it see every update.
        if (eagleFlying.eagleTranslate2d == null)
            eagleFlying.eagleTranslate2d = new DrawEagleTrans2d();
        eagleFlying.eagleTranslate2d.x = eagleFlying.eagleChangeX;
        eagleFlying.eagleTranslate2d.y = eagleFlying.eagleChangeY;
        eagleFlying.eagleTranslate2d.scale = eagleFlying.eagleChangeScale;
        eagleFlying.eagleTranslate2d.rotation = eagleFlying.eagleChangeRotation;
    }

}

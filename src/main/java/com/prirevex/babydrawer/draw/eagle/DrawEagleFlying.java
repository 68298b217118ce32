/*
 * Mutable state for one view animation driven by DrawEagleHelper. setEagleFlyingIni fills in the
 * endpoints, differences, curve constants and timing, with eagleFlyingTime in ms.
 * setEagleFlyingUpdate writes each frame's pose into the eagleChange* fields and eagleTranslate2d,
 * using eagleChangeEase* and eagleChangeTemp only as scratch. eagleSlideShow is a boxed Boolean
 * that stays null until setup, so update must follow setup.
 */
package com.prirevex.babydrawer.draw.eagle;

/** 運鏡 */
public class DrawEagleFlying {

    public double eagleAllScale;
    public double eagleAllScaleA;
    public double eagleAllScaleB;
    public double eagleChangeEaseTime;
    public double eagleChangeEaseUntil;
    public double eagleChangeRotation;
    public double eagleChangeScale;
    public double eagleChangeTemp;
    public double eagleChangeTime;
    public double eagleChangeX;   //位移X
    public double eagleChangeY;   //位移Y
    public double eagleDistance;
    public double eagleDistanceRho;
    public DrawEagleTrans2d eagleFrom;
    public double eagleFlyingTime;
    public double eagleFromScale;
    public double eagleToScale;
    public double eagleWindowWidth;
    public Boolean eagleSlideShow;
    public DrawEagleTrans2d eagleTo;
    public DrawEagleTrans2d eagleTranslate2d;
    public double eagleRo;
    public double eagleS;
    public double eagleUnitStepInX;
    public double eagleUnitStepInY;
    public double eagleXdifference;
    public double eagleYdifference;
    public double eagleScaledifference;
    public double eagleRotatedifference;
    public double eagleEaseUntil;
    public double eagleEaseTime;
    public double eagledifferScale;
}

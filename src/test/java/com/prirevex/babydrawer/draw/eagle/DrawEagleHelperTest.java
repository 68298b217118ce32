/*
 * Unit tests for the eagle flight helpers: a flight from one position and scale to another, the
 * case where the start and end points coincide, and how a rotation target is chosen.
 */
package com.prirevex.babydrawer.draw.eagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DrawEagleHelperTest {

    private static DrawEagleTrans2d at(double x, double y, double scale) {
        DrawEagleTrans2d trans = new DrawEagleTrans2d();
        trans.x = x;
        trans.y = y;
        trans.scale = scale;
        return trans;
    }

    @Test
    public void theFlightEndsAtItsTarget() {
        DrawEagleFlying flying = new DrawEagleFlying();
        // The distance from (320,180) to (100,300) is not zero, so no slideshow is expected.
        DrawEagleHelper.setEagleFlyingIni(640, flying, at(320, 180, 1), at(100, 300, 3));
        assertFalse(flying.eagleSlideShow);
        DrawEagleHelper.setEagleFlyingUpdate(flying.eagleFlyingTime * 0.5, flying);
        assertTrue(flying.eagleTranslate2d.x < 320 && flying.eagleTranslate2d.x > 100);
        DrawEagleHelper.setEagleFlyingUpdate(flying.eagleFlyingTime, flying);
        assertEquals(100, flying.eagleTranslate2d.x, 1e-6);
        assertEquals(300, flying.eagleTranslate2d.y, 1e-6);
        assertEquals(3, flying.eagleTranslate2d.scale, 1e-6);
        // Updating at twice the flight time still leaves the eagle on the target, and the target
        // itself is unchanged.
        DrawEagleHelper.setEagleFlyingUpdate(flying.eagleFlyingTime * 2, flying);
        assertEquals(100, flying.eagleTranslate2d.x, 1e-6);
        assertEquals(100, flying.eagleTo.x, 0);
        assertEquals(3, flying.eagleTo.scale, 0);
    }

    @Test
    public void aDistanceOfZeroFallsBackToTheSlideshow() {
        DrawEagleFlying flying = new DrawEagleFlying();
        // With both ends on the same point the helper falls back to a 1500 ms slideshow in which
        // the scale goes from 1 to 2, so halfway, at 750 ms, it is 1.5.
        DrawEagleHelper.setEagleFlyingIni(640, flying, at(200, 200, 1), at(200, 200, 2));
        assertTrue(flying.eagleSlideShow);
        assertEquals(1500, flying.eagleFlyingTime, 0);
        DrawEagleHelper.setEagleFlyingUpdate(750, flying);
        assertEquals(1.5, flying.eagleTranslate2d.scale, 1e-9);
        DrawEagleHelper.setEagleFlyingUpdate(1500, flying);
        assertEquals(200, flying.eagleTranslate2d.x, 1e-9);
        assertEquals(2, flying.eagleTranslate2d.scale, 1e-9);
    }

    @Test
    public void rotationTakesTheShortWayRound() {
        // From 170 toward -170 the short way is +20, so 190 is returned; from 10 toward 20 the
        // target is kept as 20.
        assertEquals(190, DrawEagleHelper.setCorrectRotation(170, -170), 0);
        assertEquals(-190, DrawEagleHelper.setCorrectRotation(-170, 170), 0);
        assertEquals(20, DrawEagleHelper.setCorrectRotation(10, 20), 0);
    }
}

/*
 * End-to-end tests of the tracing game, opened from the first category's viewer. They check that
 * the hand animation follows the current stroke and that tracing the stroke advances to the next
 * one, while a drag that wanders off does not. They also check saving and resuming, that prev
 * wraps to the last drawing, and that share writes a picture to the gallery. The helpers locate
 * the controls view, compute the current stroke's screen points with DrawHelper, and replay a drag
 * as many small moves.
 */
package com.prirevex.babydrawer.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.prirevex.babydrawer.GameTestBase;
import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.draw.DrawViewerImitatePencilBase;
import com.prirevex.babydrawer.draw.DrawViewerImitatePencilControls;
import com.prirevex.babydrawer.draw.helper.DrawHelper;
import com.prirevex.babydrawer.game.eagle.ActivityGameEagleWrap;
import com.prirevex.babydrawer.game.helper.HelperBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityGameImitatePencilTest extends GameTestBase {

    private static ActivityGameImitatePencil openTracing(ActivityGameEagleWrap viewer) throws Exception {
        // Tapping the viewer's draw button is expected to start the tracing activity.
        tap(viewer.findViewById(R.id.activity_game_button_drawer));
        return follow(viewer, ActivityGameImitatePencil.class);
    }

    private static DrawViewerImitatePencilControls controls(ActivityGameImitatePencil game) {
        // The controls view is the first child of the game's content frame.
        return (DrawViewerImitatePencilControls) ((ViewGroup) game.findViewById(R.id.activity_game_content)).getChildAt(0);
    }

    /** The points of the stroke now shown, where the game puts them on the screen. */
    private static List<Point> stroke(ActivityGameImitatePencil game) {
        DrawViewerImitatePencilBase shape = controls(game).drawShapeLayer;
        List<Point> points = new ArrayList<>();
        // The rectangle comes from the shape layer's matrix values, the display size and the
        // cartoon ratio; the points are collected into the list and the path is discarded.
        DrawHelper.getVectorRectangle(shape.getDrawCartoon().datas.get(shape.getSelectIndex()), new Path(), points,
                DrawHelper.getRectangle(shape.getDrawMatrixValues(), game.getWindowManager().getDefaultDisplay().getWidth(),
                        game.getWindowManager().getDefaultDisplay().getHeight(), shape.getDrawCartoon().ratio));
        return points;
    }

    /** Drags from the stroke's first point through the given points, in small steps, and lets go. */
    private static void drag(ActivityGameImitatePencil game, List<Point> through) throws Exception {
        DrawViewerImitatePencilControls controls = controls(game);
        Point from = through.get(0);
        touch(controls, MotionEvent.ACTION_DOWN, from.x, from.y);
        settle(50);
        for (Point to : through.subList(1, through.size())) {
            // Each segment is split into 16 moves, so going from (0,0) to (160,0) steps 10 px at a
            // time and never jumps far off the stroke.
            for (int step = 1; step <= 16; step++) {
                touch(controls, MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * step / 16f, from.y + (to.y - from.y) * step / 16f);
            }
            from = to;
        }
        touch(controls, MotionEvent.ACTION_UP, from.x, from.y);
        // A full second after release gives the game time to react before anything is asserted.
        settle(1000);
    }

    @Test
    public void theHandShowsTheStrokeTracingItMovesOnAndTheLastTurnsOnFreeDrawingUntilClear() throws Exception {
        ActivityGameImitatePencil game = openTracing(openCategory(startToMainMenu(), 0));
        DrawViewerImitatePencilControls controls = controls(game);
        // The first drawing opens with layer 2 selected; tracing strokes moves on to layers 3 and
        // 4.
        assertEquals(2, controls.drawShapeLayer.getSelectIndex());
        // The hand is the fifth child of the controls, and the test waits until its first child
        // has an animation.
        ViewGroup hand = (ViewGroup) controls.getChildAt(4);
        settleUntil(() -> hand.getChildAt(0).getAnimation() != null);
        Animation shown = hand.getChildAt(0).getAnimation();
        for (int point = 1; point < 3; point++) {
            Transformation moved = new Transformation();
            // Samples the animation at half and at all of its duration, and expects stroke points
            // 1 and 2 to within 1 px.
            shown.getTransformation(shown.getStartTime() + shown.getDuration() * point / 2, moved);
            float[] values = new float[9];
            moved.getMatrix().getValues(values);
            assertEquals(stroke(game).get(point).x, values[Matrix.MTRANS_X], 1);
            assertEquals(stroke(game).get(point).y, values[Matrix.MTRANS_Y], 1);
        }
        drag(game, stroke(game));
        // After the first traced stroke layer 3 is current and free drawing is still off; after
        // the second stroke it is on.
        assertEquals(3, controls.drawShapeLayer.getSelectIndex());
        assertFalse(controls.freeDrawable);
        drag(game, stroke(game));
        assertEquals(4, controls.drawShapeLayer.getSelectIndex());
        assertTrue(controls.freeDrawable);
        tap(game.findViewById(R.id.activity_game_button_clear));
        // Clear returns the selection to layer 2 and turns free drawing off again.
        assertEquals(2, controls.drawShapeLayer.getSelectIndex());
        assertFalse(controls.freeDrawable);
    }

    @Test
    public void aDragThatWandersOffTheStrokeDoesNotAdvanceItEvenWhenItComesBack() throws Exception {
        ActivityGameImitatePencil game = openTracing(openCategory(startToMainMenu(), 0));
        List<Point> stroke = stroke(game);
        List<Point> away = new ArrayList<>(stroke);
        // The drag goes 200 px below the first point and back before following the stroke, yet the
        // selection stays at layer 2.
        away.add(1, new Point(stroke.get(0).x, stroke.get(0).y + 200));
        away.add(2, stroke.get(0));
        drag(game, away);
        assertEquals(2, controls(game).drawShapeLayer.getSelectIndex());
    }

    @Test
    public void retsSavesTheDrawingAndReopeningResumesIt() throws Exception {
        ActivityGameImitatePencil game = openTracing(openCategory(startToMainMenu(), 0));
        List<Point> stroke = stroke(game);
        drag(game, stroke);
        tap(game.findViewById(R.id.activity_game_button_rets));
        ActivityGameEagleWrap viewer = follow(game, ActivityGameEagleWrap.class);
        // The saved files are named by the Base64 of the drawing's name inside the temp folder,
        // with the endings .im and .fe.
        String name = HelperBase.filepath_drawtemp + Base64.encodeToString("imitate_digit_one".getBytes(), Base64.NO_WRAP);
        assertTrue(new File(name + ".im").exists());
        assertTrue(new File(name + ".fe").exists());
        DrawViewerImitatePencilControls reopened = controls(openTracing(viewer));
        assertEquals(3, reopened.drawShapeLayer.getSelectIndex());
        // The reopened game is at layer 3 and has a nonzero pixel at stroke point 1, so both the
        // progress and the drawing came back.
        assertNotEquals(0, reopened.drawBitmapImi.getPixel(stroke.get(1).x, stroke.get(1).y));
    }

    @Test
    public void prevFromTheFirstDrawingOpensTheLast() throws Exception {
        ActivityGameImitatePencil game = openTracing(openCategory(startToMainMenu(), 0));
        tap(game.findViewById(R.id.activity_game_button_prev));
        follow(game, ActivityGameImitatePencil.class);
        // Prev from drawing 0 wraps to index 2, whose caption is three.
        assertEquals(2, HelperBase.game_eagle_drawer_index);
        assertEquals("three", HelperBase.drawer_caption);
    }

    @Test
    public void shareSavesThePictureToTheGallery() throws Exception {
        ActivityGameImitatePencil game = openTracing(openCategory(startToMainMenu(), 0));
        tap(game.findViewById(R.id.activity_game_button_share));
        // Share opens a dialog whose save button inserts the picture into the gallery through
        // GameTestBase.Gallery.
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.activity_game_drawer_share_save));
        File cache = game.getCacheDir();
        // Waits for exactly one gallery file, then another 200 ms so the write can finish before
        // the size is checked.
        settleUntil(() -> cache.listFiles((dir, name) -> name.startsWith("gallery")).length == 1);
        settle(200);
        assertTrue(cache.listFiles((dir, name) -> name.startsWith("gallery"))[0].length() > 0);
    }
}

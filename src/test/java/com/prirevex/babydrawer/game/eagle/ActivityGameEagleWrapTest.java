/*
 * Robolectric tests drive the eagle card viewer opened from the main menu. They cover wrap-around
 * navigation with next and prev, tapping a card to select it, zoom in and play it, the sound file
 * chosen for each sound type, passing the selected card to the tracing game, the rating prompt,
 * and where card names are drawn. Selection is checked as a layer index: two background layers
 * come first and each card owns six layers after them, so card k begins at layer 2 + 6k.
 */
package com.prirevex.babydrawer.game.eagle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.MotionEvent;

import com.prirevex.babydrawer.GameTestBase;
import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.draw.DrawViewerEagleBase;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.draw.helper.DrawHelper;
import com.prirevex.babydrawer.game.ActivityGameImitatePencil;
import com.prirevex.babydrawer.game.helper.HelperBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActivityGameEagleWrapTest extends GameTestBase {

    @Test
    public void nextFromTheLastCardGoesToTheFirstAndPrevFromTheFirstToTheLast() throws Exception {
        ActivityGameEagleWrap viewer = openCategory(startToMainMenu(), 0);
        // From the opening state, next selects the first card, layer 2.
        tap(viewer.findViewById(R.id.activity_game_button_next));
        assertEquals(2, viewer.eagle.getSelectIndex());
        tap(viewer.findViewById(R.id.activity_game_button_prev));
        // Prev from the first card wraps to the last; layer 14 is card k = 2, so category 0 holds
        // three cards.
        assertEquals(2 + 2 * 6, viewer.eagle.getSelectIndex());
        tap(viewer.findViewById(R.id.activity_game_button_next));
        assertEquals(2, viewer.eagle.getSelectIndex());
        // The mins button clears the selection, which then reads -1.
        tap(viewer.findViewById(R.id.activity_game_button_mins));
        assertEquals(-1, viewer.eagle.getSelectIndex());
    }

    @Test
    public void aTapInsideACardSelectsItsFirstLayerAndFliesThereThenPlaysIt() throws Exception {
        ActivityGameEagleWrap viewer = openCategory(startToMainMenu(), 2);
        DrawViewerEagleBase eagle = viewer.eagle;
        // whole is the drawing's rectangle on screen, taken from the current matrix, the view size
        // and the ratio; layer rectangles are mapped into it.
        DrawVectorRectangle whole = DrawHelper.getRectangle(eagle.getDrawMatrixValues(), eagle.getWidth(), eagle.getHeight(), eagle.getDrawCartoon().ratio);
        // Layer 2 + 6 + 3 is the fourth layer of the second card; a tap at its centre must select
        // that card's first layer, 8.
        DrawVectorRectangle card = DrawHelper.getVectorRectangle(eagle.getDrawCartoon().datas.get(2 + 6 + 3), null, null, whole);
        touch(eagle, MotionEvent.ACTION_DOWN, (float) (card.x + card.width / 2), (float) (card.y + card.height / 2));
        touch(eagle, MotionEvent.ACTION_UP, (float) (card.x + card.width / 2), (float) (card.y + card.height / 2));
        settle(400);
        assertEquals(2 + 6, eagle.getSelectIndex());
        settleUntil(() -> !played.isEmpty());
        // With the default sound type, the first sound played is banana_ch.wav.
        assertEquals(sound(HelperBase.filepath + "banana_ch.wav"), played.get(0));
        // Matrix entry 0 is the x scale, so a value above 1 shows the view zoomed in on the card.
        assertTrue(eagle.getDrawMatrixValues()[0] > 1f);
    }

    @Test
    public void theSoundButtonPlaysTheFileOfTheSoundType() throws Exception {
        ActivityGameEagleWrap viewer = openCategory(startToMainMenu(), 0);
        tap(viewer.findViewById(R.id.activity_game_button_next));
        // Indexed by sound type: 0 plays the recording named by the Base64 of the card's sound key
        // plus .sd, 1 plays the _ch.wav file and 2 plays the _en.wav file.
        String[] expected = {
                HelperBase.filepath_drawtemp + Base64.encodeToString("sound_digit_one".getBytes(), Base64.NO_WRAP) + ".sd",
                HelperBase.filepath + "one_ch.wav", HelperBase.filepath + "one_en.wav"};
        for (int type = 0; type < 3; type++) {
            // The static type is set directly and skips the settings screen.
            HelperBase.game_all_sound_type = type;
            tap(viewer.findViewById(R.id.activity_game_button_sound));
            assertEquals(sound(expected[type]), played.get(played.size() - 1));
        }
    }

    @Test
    public void theHandButtonOpensTheTracingGameForTheSelectedCard() throws Exception {
        ActivityGameEagleWrap viewer = openCategory(startToMainMenu(), 1);
        // Two taps on next select the second card of category 1, and the tracing game must then
        // receive its caption, English sound file and drawto value through HelperBase's static
        // fields.
        tap(viewer.findViewById(R.id.activity_game_button_next));
        tap(viewer.findViewById(R.id.activity_game_button_next));
        tap(viewer.findViewById(R.id.activity_game_button_drawer));
        follow(viewer, ActivityGameImitatePencil.class);
        assertEquals("square", HelperBase.drawer_caption);
        assertEquals("square_en.wav", HelperBase.drawer_sound_en);
        assertEquals("2", HelperBase.drawer_drawto);
    }

    @Test
    public void theFirstVisitAfterTheFirstHourAsksForARating() throws Exception {
        // An install time two hours back puts the first visit past the one-hour mark.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.prirevex.babydrawer", 0).edit()
                .putLong("install_time", System.currentTimeMillis() - 2 * 3600000L).commit();
        ActivityGameEagleWrap viewer = openCategory(startToMainMenu(), 0);
        assertEquals(viewer.getString(R.string.app_game_sets_eagle_comments_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clearing the shadow's record of dialogs lets the second visit show that no new prompt
        // appears.
        ShadowAlertDialog.reset();
        openCategory(startToMainMenu(), 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withTheFirstDigitCardSelectedEachNameIsDrawnInsideItsOwnCell() throws Exception {
        ActivityGameEagleWrap viewer = openCategory(startToMainMenu(), 0);
        tap(viewer.findViewById(R.id.activity_game_button_next));
        settle(1000);
        DrawViewerEagleBase eagle = viewer.eagle;
        // The layers of card k begin at start + k * space, and the name cell checked below is the
        // next layer, start + k * space + 1.
        int start = eagle.getDrawVectorStart(), space = eagle.getDrawVectorSpace(), cards = eagle.getList().size();
        for (int k = 0; k < cards; k++) {
            // Each card gets its own opaque colour, 0xFF0A0B00 plus its index, so a pixel's colour
            // tells which card drew it; card 3, for example, draws 0xFF0A0B03.
            eagle.getList().get(k).color = 0xFF0A0B00 + k;
        }
        Bitmap bitmap = Bitmap.createBitmap(eagle.getWidth(), eagle.getHeight(), Bitmap.Config.ARGB_8888);
        DrawVectorRectangle whole = DrawHelper.getRectangle(eagle.getDrawMatrixValues(), eagle.getWidth(), eagle.getHeight(), eagle.getDrawCartoon().ratio);
        // The frame is drawn into an off-screen bitmap with the live matrix and selection.
        eagle.setDraw(new Canvas(bitmap), eagle.getDrawCartoon(), whole, eagle.getSelectIndex());
        int[] inside = new int[cards], outside = new int[cards];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Subtracting the base colour gives the card index; any other pixel gives a value
                // outside 0 to cards - 1 and is skipped.
                int k = bitmap.getPixel(x, y) - 0xFF0A0B00;
                if (k >= 0 && k < cards) {
                    DrawVectorRectangle cell = DrawHelper.getVectorRectangle(eagle.getDrawCartoon().datas.get(start + k * space + 1), null, null, whole);
                    boolean in = x >= cell.x && x < cell.x + cell.width && y >= cell.y && y < cell.y + cell.height;
                    if (in) inside[k]++; else outside[k]++;
                }
            }
        }
        // The selected first card must show its name, and no card may paint a single pixel outside
        // its own cell.
        assertTrue(inside[0] > 0);
        assertArrayEquals(new int[cards], outside);
    }
}

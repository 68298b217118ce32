/*
 * Robolectric tests drive the eagle settings screen from the main menu and check what its choices
 * leave behind. They cover the values stored in shared preferences and the visible select marks,
 * the cards the viewer loads again, the background taken from the album, and the recorded sound
 * the viewer plays. Each test reaches the screen through openSettings, and pickFromAlbum plays the
 * album round trip through the chooser dialog and the result of the started activity.
 * SilentMicrophone replaces the media recorder for one test so that the first start and every stop
 * fail, and its static counter must be reset before use.
 */
package com.prirevex.babydrawer.game.eagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevex.babydrawer.GameTestBase;
import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.game.helper.HelperBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class ActivityGameEagleSetTest extends GameTestBase {

    /**
     * Walks from the main menu into the category's viewer, taps its settings button and returns
     * the settings activity that follow yields for that viewer.
     */
    private ActivityGameEagleSet openSettings(int category) throws Exception {
        ActivityGameEagleWrap viewer = openCategory(startToMainMenu(), category);
        tap(viewer.findViewById(R.id.activity_game_button_sets));
        return follow(viewer, ActivityGameEagleSet.class);
    }

    @Test
    public void eachOptionIsSavedAndShownSelected() throws Exception {
        ActivityGameEagleSet sets = openSettings(0);
        // Mode 0 is private mode, and the file name must match the one the settings write to, or
        // every read below returns the -1 default.
        SharedPreferences share = sets.getSharedPreferences("com.prirevex.babydrawer", 0);
        // Each row holds an option's button, its select mark and the sound type it must store;
        // tapping the en button, for example, must store 2 and show the en mark.
        int[][] options = {
                {R.id.activity_game_sets_eagle_language_auto, R.id.activity_game_sets_eagle_language_auto_select, 0},
                {R.id.activity_game_sets_eagle_language_en, R.id.activity_game_sets_eagle_language_en_select, 2},
                {R.id.activity_game_sets_eagle_language_ch, R.id.activity_game_sets_eagle_language_ch_select, 1}};
        // The taps run in the order auto, en, ch, so each check also sees the previous choice
        // overwritten.
        for (int[] option : options) {
            tap(sets.findViewById(option[0]));
            assertEquals(option[2], share.getInt("config_sound_type", -1));
            assertEquals(View.VISIBLE, sets.findViewById(option[1]).getVisibility());
        }
        // Once the loop ends, ch is chosen, so the en mark must be hidden again: the marks are
        // exclusive and are not only added.
        assertEquals(View.GONE, sets.findViewById(R.id.activity_game_sets_eagle_language_en_select).getVisibility());
        tap(sets.findViewById(R.id.activity_game_sets_eagle_picture_cartoon));
        // The picture choice uses its own key, config_pic_type, and cartoon stores 2 there.
        assertEquals(2, share.getInt("config_pic_type", -1));
        assertEquals(View.VISIBLE, sets.findViewById(R.id.activity_game_sets_eagle_picture_cartoon_select).getVisibility());
        assertEquals(View.GONE, sets.findViewById(R.id.activity_game_sets_eagle_picture_pic_select).getVisibility());
    }

    @Test
    public void aChangedPictureTypeReloadsTheCardsWithDrawnPictures() throws Exception {
        ActivityGameEagleSet sets = openSettings(2);
        // Before the change, the first card of category 2 in the shared static list has a picture
        // 160 pixels wide; the viewer reached after done must show 230, so the cards were loaded
        // again and not kept.
        assertEquals(160, HelperBase.game_eagle_res_list.get(0).picture.getWidth());
        tap(sets.findViewById(R.id.activity_game_sets_eagle_picture_cartoon));
        tap(sets.findViewById(R.id.activity_game_sets_eagle_done));
        ActivityGameEagleWrap viewer = follow(sets, ActivityGameEagleWrap.class);
        assertEquals(230, viewer.eagle.getList().get(0).picture.getWidth());
    }

    @Test
    public void aPictureFromTheAlbumIsCachedAndBecomesTheBackground() throws Exception {
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // A 20 by 10 PNG is written to the file Gallery.picture gives for id 7, the same id the
        // picked URI ends in below.
        try (FileOutputStream out = new FileOutputStream(Gallery.picture(7))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityGameEagleSet sets = openSettings(0);
        pickFromAlbum(sets, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        // The load finishes later, so the test waits until the background width reads 20 instead
        // of asserting at once.
        settleUntil(() -> HelperBase.game_all_background.getWidth() == 20);
        // The background must still be 20 wide after another start through to the main menu.
        startToMainMenu();
        assertEquals(20, HelperBase.game_all_background.getWidth());
    }

    @Test
    public void anAlbumFileThatIsNoPictureOrHasNoPathLeavesTheBackgroundAsItWas() throws Exception {
        // Plain text bytes under id 8 cannot be read as a bitmap.
        Files.write(Gallery.picture(8).toPath(), "not a picture".getBytes());
        ActivityGameEagleSet sets = openSettings(0);
        Bitmap before = HelperBase.game_all_background;
        pickFromAlbum(sets, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
        // Half a second gives the failed load time to end before the background is compared by
        // identity.
        settle(500);
        assertSame(before, HelperBase.game_all_background);
        // The wait view must be hidden again after the failed load.
        assertEquals(View.GONE, sets.findViewById(R.id.activity_game_wait).getVisibility());
        // In the second case the cursor for the URI offers only a display name column, so it gives
        // no file path, and the background must stay the same object.
        Uri noPath = Uri.parse("content://com.example.photos/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DISPLAY_NAME));
        cursor.setResults(new Object[][] {{"photo.jpg"}});
        shadowOf(sets.getContentResolver()).setCursor(noPath, cursor);
        pickFromAlbum(sets, noPath);
        assertSame(before, HelperBase.game_all_background);
    }

    /**
     * Taps the background option, picks the album in the dialog it opens, checks that a
     * GET_CONTENT intent was started, and feeds the picked URI back as a RESULT_OK result in the
     * way a chooser would.
     */
    private static void pickFromAlbum(ActivityGameEagleSet sets, Uri picked) throws Exception {
        tap(sets.findViewById(R.id.activity_game_sets_eagle_background));
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.activity_game_sets_select_image_album));
        Intent album = shadowOf(sets).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(sets).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void aRecordingMadeInTheSettingsIsWhatTheViewerPlaysWithSoundTypeAuto() throws Exception {
        ActivityGameEagleSet sets = openSettings(0);
        ViewGroup sounds = sets.findViewById(R.id.activity_game_sets_eagle_sounds);
        // Child 1 is the sound row of the second card; the viewer needs two taps on next below to
        // reach that same card.
        tap(sounds.getChildAt(1));
        AlertDialog record = ShadowAlertDialog.getLatestAlertDialog();
        tap(record.findViewById(R.id.activity_game_sets_sound_record_start));
        tap(record.findViewById(R.id.activity_game_sets_sound_record_stop));
        tap(record.findViewById(R.id.activity_game_sets_sound_record_done));
        TextView info = sounds.getChildAt(1).findViewById(R.id.activity_game_sets_sound_list_info);
        // After done, the row's info label must switch to the recorded text.
        assertEquals("已录制", info.getText().toString());
        // The recording is kept as an .sd file in the drawing temp folder, and exactly one must
        // exist.
        File[] recorded = new File(HelperBase.filepath_drawtemp).listFiles((dir, name) -> name.endsWith(".sd"));
        assertEquals(1, recorded.length);
        // Sound type auto, stored as 0, is the type that plays recordings.
        tap(sets.findViewById(R.id.activity_game_sets_eagle_language_auto));
        tap(sets.findViewById(R.id.activity_game_sets_eagle_done));
        ActivityGameEagleWrap viewer = follow(sets, ActivityGameEagleWrap.class);
        // The first tap on next selects the first card and the second tap selects the second card,
        // which matches row 1 above.
        tap(viewer.findViewById(R.id.activity_game_button_next));
        tap(viewer.findViewById(R.id.activity_game_button_next));
        tap(viewer.findViewById(R.id.activity_game_button_sound));
        // The last played entry must be the recorded file, and the file must still exist after it
        // has played.
        assertEquals(sound(recorded[0].getPath()), played.get(played.size() - 1));
        assertTrue(recorded[0].exists());
    }

    @Test
    @Config(shadows = SilentMicrophone.class)
    public void aRecordingThatCannotStartOrCatchesNoSoundLeavesTheCardUnrecorded() throws Exception {
        // The counter is static and outlives a single test, so it is reset here to make the first
        // start fail.
        SilentMicrophone.starts = 0;
        ActivityGameEagleSet sets = openSettings(0);
        ViewGroup sounds = sets.findViewById(R.id.activity_game_sets_eagle_sounds);
        tap(sounds.getChildAt(1));
        AlertDialog record = ShadowAlertDialog.getLatestAlertDialog();
        View start = record.findViewById(R.id.activity_game_sets_sound_record_start);
        // The first start throws, so the start button stays visible and no recording begins.
        tap(start);
        assertEquals(View.VISIBLE, start.getVisibility());
        // The second start succeeds, but the stop that follows throws.
        tap(start);
        tap(record.findViewById(R.id.activity_game_sets_sound_record_stop));
        tap(record.findViewById(R.id.activity_game_sets_sound_record_done));
        // Done must still close the dialog, and the row's label must stay empty.
        assertFalse(record.isShowing());
        TextView info = sounds.getChildAt(1).findViewById(R.id.activity_game_sets_sound_list_info);
        assertEquals("", info.getText().toString());
    }

    /** The device's recorder: the first start fails (the microphone is busy), and a stop fails when no sound came yet. */
    @Implements(MediaRecorder.class)
    public static class SilentMicrophone extends ShadowMediaRecorder {
        /**
         * Counts the calls to start across every recorder shadow in the JVM.
         */
        static int starts;

        @Implementation
        protected void start() {
            // The post-increment lets the first call see 0 and throw, and every later call goes on
            // to the shadow's own start.
            if (starts++ == 0) {
                throw new RuntimeException("start failed.");
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            // Every stop throws, whether or not a start succeeded.
            throw new RuntimeException("stop failed.");
        }
    }
}

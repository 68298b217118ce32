/*
 * Base for tests that drive the app end to end under Robolectric. Before each test it resets two
 * static settings, points HTTPS at a local proxy port with nothing listening, records the media
 * sources players look up, and installs a fake MediaStore provider. After each test it pauses
 * every activity that was built through start. The helpers advance the main looper in step with
 * real sleeps, follow started intents into new activities, and send synthetic touches.
 */
package com.prirevex.babydrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirevex.babydrawer.game.ActivityMain;
import com.prirevex.babydrawer.game.eagle.ActivityGameEagleWrap;
import com.prirevex.babydrawer.game.helper.HelperBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as a user does and drives it; the update check goes to this machine only. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * The media info provider adds one entry here each time a player looks up a source, so tests
     * can see which sounds were used.
     */
    protected final List<DataSource> played = new ArrayList<>();
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        // a fresh process: the settings' defaults, and no update server unless a test starts one
        HelperBase.game_all_sound_type = 1;
        HelperBase.game_all_pic_type = 1;
        // Binding to port 0 yields a free port, and closing the socket at once leaves nothing
        // listening on it, so HTTPS requests sent through this proxy fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Every source reports a 100 ms duration and no preparation delay, so players can prepare
        // and finish without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // Registers Gallery under the MediaStore authority, so image inserts and queries end up as
        // files in the cache.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Pauses what the test started, so that no timer of it runs into the next test. */
    @After
    public void pauseStarted() {
        for (ActivityController<?> controller : started) {
            controller.pause();
        }
        started.clear();
    }

    /** Runs the main looper while real time passes, until done holds or ten seconds are over. */
    protected static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of 50 ms, checking the condition before each round, so a condition
        // that already holds returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void settle(int millis) throws InterruptedException {
        // Works in 25 ms slices, each sleeping in real time and then idling the looper by the same
        // amount; 60 runs three slices (75 ms), anything from 1 to 25 runs one, and 0 runs none.
        for (int waited = 0; waited < millis; waited += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** The launcher's part: the guide with its permissions granted, followed to the main menu. */
    protected static ActivityMain startToMainMenu() throws InterruptedException {
        // The permissions are granted before the guide is built, so they are already held when its
        // setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        return follow(start(Robolectric.buildActivity(ActivityGuide.class)), ActivityMain.class);
    }

    /** Waits for the activity that from starts and sets it up as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> next) throws InterruptedException {
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        settleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Building with the received intent gives the new activity the extras the previous one put
        // in it.
        T activity = start(Robolectric.buildActivity(next, intent));
        settle(50);
        return activity;
    }

    protected static <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller);
        return controller.setup().get();
    }

    /** From the main menu, taps the category at position index and follows it to the card viewer. */
    protected static ActivityGameEagleWrap openCategory(ActivityMain main, int index) throws InterruptedException {
        ViewGroup page = (ViewGroup) main.findViewById(R.id.activity_main_start_viewpager);
        // The item is found by its tag, which is the category index, in whichever pager page holds
        // it; if no page does, nothing is tapped and follow times out.
        for (int i = 0; i < page.getChildCount(); i++) {
            View item = page.getChildAt(i).findViewWithTag(index);
            if (item != null) {
                tap(item.findViewById(R.id.activity_main_listitem));
            }
        }
        return follow(main, ActivityGameEagleWrap.class);
    }

    protected static void tap(View view) throws InterruptedException {
        // A down and an up at the view's centre, in the view's own coordinates, make a click.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        settle(50);
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, and the meta state is 0; the event comes
        // from a pool, so it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static DataSource sound(String path) {
        return DataSource.toDataSource(path);
    }

    /** The gallery's MediaStore provider on a device: each picture is a file in the cache. */
    public static class Gallery extends ContentProvider {
        public static File picture(long id) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + id + ".png");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Uses nanoTime as the new row id, so each insert gets its own gallery file name; the
            // values are ignored.
            return ContentUris.withAppendedId(uri, System.nanoTime());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with only the DATA column, the file path for the id at the end of
            // the uri, whatever projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picture(ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is stored, so both delete and update report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

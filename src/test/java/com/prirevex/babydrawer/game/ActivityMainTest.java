/*
 * Tests the main menu: the four-page pager with wrapping prev and next, opening a category, and
 * the update check. The update helper writes a reply file and serves it through UpdateServer on a
 * local port that becomes the HTTPS proxy. It then opens the menu one or more times and closes the
 * server afterwards.
 */
package com.prirevex.babydrawer.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prirevex.babydrawer.ActivityGuide;
import com.prirevex.babydrawer.GameTestBase;
import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.game.eagle.ActivityGameEagleWrap;
import com.prirevex.babydrawer.game.helper.HelperBase;
import com.prirevex.babydrawer.iconbutton.PanelIndicator;
import com.prirevex.server.UpdateServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ActivityMainTest extends GameTestBase {

    @Test
    public void prevAndNextWrapAroundTheFourPagesAndTheIndicatorFollows() throws Exception {
        ActivityMain main = startToMainMenu();
        ViewPager pager = main.findViewById(R.id.activity_main_start_viewpager);
        PanelIndicator indicator = main.findViewById(R.id.activity_main_start_pagerindex);
        assertEquals(4, pager.getAdapter().getCount());
        // Prev from page 0 wraps to page 3, next from page 3 wraps to page 0, and the indicator's
        // selection follows each move.
        tap(main.findViewById(R.id.activity_main_start_prev));
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, indicator.selectindex);
        tap(main.findViewById(R.id.activity_main_start_next));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, indicator.selectindex);
        assertEquals(4, indicator.selectcount);
    }

    @Test
    public void tappingACategoryOpensTheViewerWithItsCards() throws Exception {
        ActivityGameEagleWrap viewer = openCategory(startToMainMenu(), 2);
        // Index 2 is the fruit category; the viewer receives its caption and its two cards, the
        // first of them named apple.
        assertEquals("水果", HelperBase.game_eagle_caption);
        assertEquals(2, viewer.eagle.getList().size());
        assertEquals("apple", viewer.eagle.getList().get(0).name);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogSavesTheAdvertTypeAndAddsTheAdverts() throws Exception {
        // Version 2 is treated as newer, so a dialog showing the reply's text appears.
        ActivityMain main = update(2, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("new cards", shadowOf(dialog).getMessage().toString());
        assertEquals("{\"type\":\"baidu\"}", main.getSharedPreferences("com.prirevex.babydrawer", 0).getString("update_content", ""));
        // The reply's single advert is added after the eight categories as index 8, which adds a
        // fifth page; tapping it shows the advert's description.
        ActivityGuide.ActivityGuideGemeListItem advert = ActivityGuide.listitems.get(8);
        assertEquals("Paradise", advert.title);
        ViewPager pager = main.findViewById(R.id.activity_main_start_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        View item = pager.findViewWithTag(8);
        tap(item.findViewById(R.id.activity_main_listitem));
        assertEquals("download it", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        // Version 1 counts as not newer, so no alert dialog is ever created.
        update(1, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aMenuMadeAgainShowsTheAdvertsOfTheReplyOnce() throws Exception {
        // A second menu must not add the advert again: the list stays at nine items and five
        // pages.
        ActivityMain again = update(2, 2);
        assertEquals(9, ActivityGuide.listitems.size());
        assertEquals(5, ((ViewPager) again.findViewById(R.id.activity_main_start_viewpager)).getAdapter().getCount());
    }

    @Test
    public void withNoServerNothingIsShownOrSaved() throws Exception {
        startToMainMenu();
        // The base setup's proxy port has no listener, so the check fails; the 1.5 s wait leaves
        // time for any late dialog or saved value to show up.
        settle(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.prirevex.babydrawer", 0).contains("update_content"));
        assertEquals(8, ActivityGuide.listitems.size());
    }

    /** Opens the menu with the update server's stand-in answering, then menus - 1 times more, as after a rotation. */
    private ActivityMain update(int ver, int menus) throws Exception {
        File reply = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply.json");
        // Only ver changes between tests.
        Files.write(reply.toPath(), ("{\"status\":true,\"data\":{\"update\":{\"ver\":" + ver + ",\"txt\":\"new cards\",\"url\":\"market://x\"},"
                + "\"content\":\"eyJ0eXBlIjoiYmFpZHUifQ==\",\"adverts\":[{\"package\":\"com.example.paradise\",\"name\":\"Paradise\","
                + "\"subname\":\"game\",\"icon\":\"http://www.updates.example/p.png\",\"description\":\"download it\",\"download\":\"market://p\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        ServerSocket server = UpdateServer.start(reply, 0);
        // Replaces the port with no listener chosen in setUpHost, so HTTPS requests now go to
        // UpdateServer.
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        try {
            ActivityMain main = startToMainMenu();
            // Nine list items mean the reply's advert has been added.
            settleUntil(() -> ActivityGuide.listitems.size() == 9);
            for (int i = 1; i < menus; i++) {
                // Each extra menu is built without an intent and then given 1.5 s.
                main = start(Robolectric.buildActivity(ActivityMain.class));
                settle(1500);
            }
            settle(100);
            return main;
        } finally {
            // The server is closed even when the menu never appears.
            server.close();
        }
    }
}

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
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ActivityMainTest extends GameTestBase {

    @Test
    public void prevAndNextWrapAroundTheFourPagesAndTheIndicatorFollows() throws Exception {
        ActivityMain main = startToMainMenu();
        ViewPager pager = main.findViewById(R.id.activity_main_start_viewpager);
        PanelIndicator indicator = main.findViewById(R.id.activity_main_start_pagerindex);
        assertEquals(4, pager.getAdapter().getCount());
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
        assertEquals("水果", HelperBase.game_eagle_caption);
        assertEquals(2, viewer.eagle.getList().size());
        assertEquals("apple", viewer.eagle.getList().get(0).name);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogSavesTheAdvertTypeAndAddsTheAdverts() throws Exception {
        ActivityMain main = update(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("new cards", shadowOf(dialog).getMessage().toString());
        assertEquals("{\"type\":\"baidu\"}", main.getSharedPreferences("com.prirevex.babydrawer", 0).getString("update_content", ""));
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
        update(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withNoServerNothingIsShownOrSaved() throws Exception {
        startToMainMenu();
        settle(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.prirevex.babydrawer", 0).contains("update_content"));
        assertEquals(8, ActivityGuide.listitems.size());
    }

    private ActivityMain update(int ver) throws Exception {
        File reply = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply.json");
        Files.write(reply.toPath(), ("{\"status\":true,\"data\":{\"update\":{\"ver\":" + ver + ",\"txt\":\"new cards\",\"url\":\"market://x\"},"
                + "\"content\":\"eyJ0eXBlIjoiYmFpZHUifQ==\",\"adverts\":[{\"package\":\"com.example.paradise\",\"name\":\"Paradise\","
                + "\"subname\":\"game\",\"icon\":\"http://www.updates.example/p.png\",\"description\":\"download it\",\"download\":\"market://p\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        HttpServer server = UpdateServer.start(reply, 0);
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            ActivityMain main = startToMainMenu();
            settleUntil(() -> ActivityGuide.listitems.size() == 9);
            settle(100);
            return main;
        } finally {
            server.stop(0);
        }
    }
}

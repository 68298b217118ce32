/*
 * Tests the guide screen that starts the app: the category list it builds, what it does when a
 * permission is refused, and that a category's viewer still opens when an advert type is stored
 * and the first hour has passed.
 */
package com.prirevex.babydrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.prirevex.babydrawer.game.eagle.ActivityGameEagleWrap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ActivityGuideTest extends GameTestBase {

    @Test
    public void startOpensTheMainMenuWithTheEightCategories() throws Exception {
        startToMainMenu();
        List<String> items = new ArrayList<>();
        // Each category becomes its title, card count and an optional free marker, so one string
        // checks order, counts and which ones are free.
        for (ActivityGuide.ActivityGuideGemeListItem item : ActivityGuide.listitems) {
            items.add(item.title + " " + item.number + (item.free ? " free" : ""));
        }
        assertEquals("[数字 3 free, 形状 2 free, 水果 2 free, 蔬菜 2, 交通工具 2, 餐桌 2, 日用品 2, 电器 2]", items.toString());
    }

    @Test
    public void aDeniedPermissionShowsAToastAndTheAppSettings() {
        ActivityGuide guide = Robolectric.buildActivity(ActivityGuide.class).setup().get();
        // The result reuses the exact permissions the guide asked for, so the array lines up with
        // them; only the first one is denied.
        String[] asked = shadowOf(guide).getLastRequestedPermission().requestedPermissions;
        guide.onRequestPermissionsResult(1024, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
        // The guide is expected to open the application-details settings page for this package and
        // then finish itself.
        Intent settings = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.prirevex.babydrawer", settings.getDataString());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void afterTheFirstHourEachAdvertProviderAnswersNoAdAndTheGameGoesOn() throws Exception {
        for (String provider : new String[] {"baidu", "tencent"}) {
            // The install time is set two hours back, past the first hour, and update_content
            // holds a JSON object whose type is the provider under test.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.prirevex.babydrawer", 0).edit()
                    .putLong("install_time", System.currentTimeMillis() - 2 * 3600000L)
                    .putString("update_content", "{\"type\":\"" + provider + "\"}").commit();
            ActivityGameEagleWrap viewer = openCategory(startToMainMenu(), 0);
            // For either provider the viewer still opens, and its banner ends with exactly one
            // child.
            assertEquals(1, ((ViewGroup) viewer.findViewById(R.id.banner)).getChildCount());
        }
    }
}

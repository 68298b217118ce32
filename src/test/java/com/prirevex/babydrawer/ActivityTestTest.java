/*
 * Starts ActivityTest through its full lifecycle and checks that the base layout's main frame
 * holds exactly one child, the activity's own layout.
 */
package com.prirevex.babydrawer;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTestTest {

    @Test
    public void opensItsLayoutInsideTheBaseLayout() {
        ActivityTest activity = Robolectric.buildActivity(ActivityTest.class).setup().get();
        FrameLayout main = activity.findViewById(R.id.activity_game_main);
        assertEquals(1, main.getChildCount());
    }
}

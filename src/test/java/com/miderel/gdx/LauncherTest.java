/*
 * Drives the app under Robolectric from its launcher intent through the splash screen to the home
 * screen, then checks the home screen's two tabs. Other test classes call launch() as their
 * starting point. It builds the splash activity from the package's launch intent, moves the main
 * looper two seconds ahead, checks that the splash is finishing and that it started MainActivity,
 * and then sets up that activity from the intent it recorded.
 */
package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.miderel.gdx.activities.MainActivity;
import com.miderel.gdx.activities.SplashscreenActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the launcher intent opens the splash screen, which goes on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** Starts the app as the launcher does and returns the home screen it reaches. */
    public static MainActivity launch() {
        // This is the intent a home-screen launcher gets for the package, so the splash is reached
        // as a real start would reach it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.miderel.gdx");
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, launcher).setup().get();
        // Two seconds of looper time run the splash's delayed hand-off; too short a wait would
        // leave the splash unfinished and no next activity recorded.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The home activity is built from the recorded intent, so any extras the splash put on it
        // reach the home screen.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void launcherReachesHomeWithBothTabs() {
        MainActivity main = launch();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // Tab order matters: position 0 must be "My Projects" and position 1 "Example Projects".
        assertEquals(2, tabs.getTabCount());
        assertEquals("My Projects", tabs.getTabAt(0).getText().toString());
        assertEquals("Example Projects", tabs.getTabAt(1).getText().toString());
    }
}

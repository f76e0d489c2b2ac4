package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;

import com.miderel.gdx.LauncherTest;
import com.miderel.gdx.R;
import com.miderel.gdx.TestSupport;
import com.miderel.gdx.activities.MainActivity;
import com.miderel.gdx.activities.SplashscreenActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 18: the home menu's premium item; here, beside the billing stand-in, to reach its set of paid products. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void freshStorage() {
        TestSupport.resetStorage();
    }

    @After
    public void unpaid() {
        BillingClient.paidSkus.remove("gdxengine_premium");
    }

    @Test
    public void premiumRestartsAppOnlyWhenPaid() {
        MainActivity main = LauncherTest.launch();
        choosePremium(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        BillingClient.paidSkus.add("gdxengine_premium");
        choosePremium(main);
        assertEquals(SplashscreenActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** Picks the item from the action bar's options menu and lets the billing answers arrive. */
    private static void choosePremium(MainActivity main) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Toolbar bar = main.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.gdxengine_premium_item, 0));
        ShadowLooper.idleMainLooper();
    }
}

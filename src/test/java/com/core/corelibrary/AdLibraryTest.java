/*
 * Robolectric tests of the ad library against the packaged ad config. They cover banners placed in
 * containers, interstitials that run an action after close or at once when nothing can show,
 * fall-through between platforms, the daily cap, and weighted picking. AdNetwork.offline holds
 * platform names the tests make fail, and tearDown empties it so the next test starts with every
 * platform online. Analytics events are counted from log lines tagged FirebaseAnalytics, and
 * idle() runs queued main-thread work so load callbacks fire.
 */
package com.core.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.core.corelibrary.ad_controller.ADBean;
import com.core.corelibrary.ad_controller.BannerAD;
import com.core.corelibrary.ad_controller.FacebookAD;
import com.core.corelibrary.ad_controller.InsertAD;
import com.core.corelibrary.utils.RandomUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    private Activity activity;
    /**
     * Counts actions run through showThenCount; JUnit builds a new instance per test, so the count
     * starts at 0.
     */
    private int ran;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdNetwork.offline.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long events(String start) {
        // Counts by prefix, so "ad_show ad_id=" counts every show while "ad_show ad_id=facebook"
        // counts one platform's shows.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(i -> i.msg.startsWith(start)).count();
    }

    private InsertAD loadedInsert(String name) {
        InsertAD insert = new InsertAD(activity);
        insert.load(name);
        idle();
        return insert;
    }

    private void showThenCount(InsertAD insert) {
        CoreApp.showThenDoSth(insert, () -> {
            ran++;
            // Java must return Unit.INSTANCE to satisfy the Kotlin () -> Unit lambda.
            return Unit.INSTANCE;
        });
    }

    private FrameLayout banner(String name, int adSize) {
        FrameLayout container = new FrameLayout(activity);
        new BannerAD(activity).load(name, adSize, container);
        idle();
        return container;
    }

    @Test
    public void bannerLandsInItsContainer() {
        assertEquals(1, banner("FilterAdapterNative", 3).getChildCount());
        assertEquals(1, events("ad_show ad_id="));
    }

    @Test
    public void interstitialRunsTheActionAfterItCloses() {
        InsertAD insert = loadedInsert("SplashInsert");
        assertTrue(insert.isFinishLoad());
        showThenCount(insert);
        // The action waits for close, which arrives only once the looper runs.
        assertEquals(0, ran);
        idle();
        assertEquals(1, ran);
        assertEquals(1, events("ad_show ad_id="));
        assertEquals(1, events("ad_close ad_id="));
    }

    @Test
    public void actionRunsAtOnceWhenNothingCanShow() {
        InsertAD loading = new InsertAD(activity);
        loading.load("SplashInsert");
        // Without idle() the load has not finished, so show fails, logs ad_not_ready and runs the
        // action at once.
        assertFalse(loading.isFinishLoad());
        showThenCount(loading);
        assertEquals(1, ran);
        assertEquals(1, events("ad_not_ready ad_id="));

        InsertAD unknown = loadedInsert("NotInTheConfig");
        // The single ad_load comes from the first manager: a name missing from the config loads no
        // unit, yet reports finished and runs the action immediately.
        assertEquals(1, events("ad_load"));
        assertTrue(unknown.isFinishLoad());
        showThenCount(unknown);
        assertEquals(2, ran);
    }

    @Test
    public void failingPlatformFallsThroughToTheOther() {
        // Clearing FLAG_DEBUGGABLE keeps DebugDialog silent during the first half.
        activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        AdNetwork.offline.add("admob");
        for (int i = 0; i < 10; i++) {
            assertTrue(loadedInsert("SplashInsert").show());
            idle();
        }
        // With admob offline, all ten shows must come from facebook.
        assertEquals(10, events("ad_show ad_id=facebook-splash-insert"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With every platform that can serve this name offline and the app debuggable again, show
        // fails and the error dialog appears.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AdNetwork.offline.add("facebook");
        assertFalse(loadedInsert("SplashInsert").show());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dailyCapStopsAUnitAfterItsCount() {
        // Each row gives a config name, the platform expected to serve it, and the platform taken
        // offline. Each unit is expected to allow three shows and refuse the fourth. The second
        // row reuses FilterAdapterInsert on the other platform, so it passes only if each platform
        // keeps its own count.
        String[][] units = {{"FilterAdapterInsert", "admob", "facebook"}, {"FilterAdapterInsert", "facebook", "admob"},
                {"SelectInsert", "batmobi", "facebook"}};
        for (String[] unit : units) {
            AdNetwork.offline.clear();
            AdNetwork.offline.add(unit[2]);
            for (int i = 0; i < 3; i++) {
                assertTrue(unit[1], loadedInsert(unit[0]).show());
                idle();
            }
            assertFalse(unit[1], loadedInsert(unit[0]).show());
        }
    }

    @Test
    public void facebookNativeLayoutsFillTheirContainer() {
        // With admob and batmobi offline, facebook serves the native layout.
        AdNetwork.offline.addAll(Arrays.asList("admob", "batmobi"));
        FrameLayout nativeAd = banner("FilterAdapterNative", 3);
        assertEquals("facebook-filter-native", ((TextView) nativeAd.findViewById(R.id.native_ad_title)).getText().toString());
        assertNotNull(nativeAd.findViewById(R.id.native_ad_media));

        FrameLayout container = new FrameLayout(activity);
        FacebookAD nativeBanner = new FacebookAD()
                .init("NativeBanner", container, new ADBean("facebook-native-banner", -1, 0, "native_banner", "facebook"), activity);
        nativeBanner.setSize(1);
        nativeBanner.load();
        idle();
        assertNotNull(container.findViewById(R.id.native_icon_view));
        // Reloading at size 3 replaces the size-1 layout: one child is left, and it has no icon
        // view.
        nativeBanner.setSize(3);
        nativeBanner.load();
        idle();
        assertEquals(1, container.getChildCount());
        assertNull(container.findViewById(R.id.native_icon_view));
    }

    @Test
    public void batmobiServesBannersAndInterstitials() {
        AdNetwork.offline.addAll(Arrays.asList("admob", "facebook"));
        assertEquals("batmobi-filter-banner", ((TextView) banner("FilterAdapterNative", 1).getChildAt(0)).getText().toString());
        showThenCount(loadedInsert("SelectInsert"));
        idle();
        assertEquals(1, ran);
        assertEquals(1, events("ad_show ad_id=batmobi-select-insert"));
    }

    @Test
    public void randomPicksByPriority() {
        Map<String, ADBean> beans = new LinkedHashMap<>();
        // Priorities 0 and 3 give a total of 3. nextInt(3) gives 0 to 2, so admob's 0 never drops
        // below zero and facebook's 3 always does.
        beans.put("admob", new ADBean("a", -1, 0, "insert", "admob"));
        beans.put("facebook", new ADBean("f", -1, 3, "insert", "facebook"));
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            picked.add(RandomUtils.INSTANCE.random(beans));
        }
        assertEquals(Set.of("facebook"), picked);
        beans.get("facebook").setPriority(0);
        // With a total of 0 the pick is even, so 50 draws reach admob except with probability
        // 2^-50.
        for (int i = 0; i < 50; i++) {
            picked.add(RandomUtils.INSTANCE.random(beans));
        }
        assertEquals(2, picked.size());
    }
}

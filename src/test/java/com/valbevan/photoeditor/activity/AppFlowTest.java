/*
 * Robolectric tests walk the app's screens in order: the splash countdown, the photo grid, the
 * filter list and the filter preview. No test advances time on its own, so each one calls wait to
 * run the main looper's posted work, including the countdown ticks and the ad callbacks. Ad
 * impressions are checked through the analytics events written to the log. Photos come from a
 * temporary folder handed to Gallery.serve, and a storage grant on the application makes them
 * readable. Each screen's handoff is read back through the next started activity's intent.
 */
package com.valbevan.photoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.photoeditor.Gallery;
import com.valbevan.picturegraffiti.R;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    /**
     * Advances the main looper's clock by the given seconds and runs the tasks that fall due on
     * the way, then idles once more so that work those tasks posted for the current time also
     * runs. wait(0) only flushes what is already pending.
     */
    private static void wait(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(String adId) {
        // Matches by prefix, so an event still counts when more parameters follow ad_id. This
        // relies on ad_id being the first parameter written to the log line.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(i -> i.msg.startsWith("ad_show ad_id=" + adId));
    }

    private File photo(String name, long time) throws Exception {
        File file = photos.newFile(name);
        // The assertion guards the ordering tests: if the timestamp were not applied, newest-first
        // would not be tested at all.
        assertTrue(file.setLastModified(time));
        return file;
    }

    private void grantStorage() {
        // Grants the permission on the shadow application, so permission checks made from any
        // activity afterwards pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void splashCountsDownShowsItsAdThenOpensSelect() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView countDown = splash.findViewById(R.id.countDown);
        // setup() has run create, start and resume, so the countdown shows its starting value
        // before any time passes.
        assertEquals("3s", countDown.getText().toString());
        wait(1);
        assertEquals("2s", countDown.getText().toString());
        wait(1);
        assertEquals("1s", countDown.getText().toString());
        // Nothing may be started before the last tick, only after the full three seconds.
        assertNull(shadowOf(splash).getNextStartedActivity());
        wait(1);
        // The test accepts an impression from either network, because it does not fix which one
        // serves the splash ad.
        assertTrue(shown("admob-splash-insert") || shown("facebook-splash-insert"));
        assertEquals(SelectActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyLinkPausesTheCountdownUntilRestart() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The click alone opens the link. The activity is not paused, yet the countdown still
        // stops, as the next check shows.
        splash.findViewById(R.id.privacyPolicy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        // Five seconds later the text still reads "3s", so the countdown did not run while the
        // link was open.
        wait(5);
        assertEquals("3s", ((TextView) splash.findViewById(R.id.countDown)).getText().toString());
        // A full pause, stop and restart cycle resumes the countdown from where it stopped.
        controller.pause().stop().restart();
        wait(1);
        assertEquals("2s", ((TextView) splash.findViewById(R.id.countDown)).getText().toString());
        // Leaving and coming back mid-countdown keeps one tick a second.
        controller.pause().stop().restart();
        wait(1);
        assertEquals("1s", ((TextView) splash.findViewById(R.id.countDown)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        wait(1);
        assertEquals(SelectActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Coming back from the interstitial does not hand off again.
        controller.pause().stop().restart();
        wait(1);
        // After the handoff, restarting the activity must start nothing more.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void selectListsNewestFirstTwoToARowAndOpensFilters() throws Exception {
        photo("old.jpg", 1_000_000L);
        File newest = photo("new.png", 2_000_000L);
        // This non-image file must not be listed, which is why two photos give a count of 2.
        photos.newFile("notes.txt");
        Gallery.serve(photos.getRoot());
        grantStorage();
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        wait(0);
        RecyclerView list = select.findViewById(R.id.photoList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Child 0 is the photo with the later timestamp, because the grid lists the newest first.
        ImageView first = list.getChildAt(0).findViewById(R.id.photo);
        // The cell width is the screen width minus 30, halved for two columns. On a 320-pixel-wide
        // screen that gives (320 - 30) / 2 = 145.
        assertEquals((select.getResources().getDisplayMetrics().widthPixels - 30) / 2, first.getLayoutParams().width);
        first.performClick();
        wait(0);
        assertTrue(shown("facebook-select-insert") || shown("batmobi-select-insert"));
        Intent filters = shadowOf(select).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filters.getComponent().getClassName());
        // The "PhotoUri" extra carries the file's absolute path, not a content URI.
        assertEquals(newest.getAbsolutePath(), filters.getStringExtra("PhotoUri"));
    }

    @Test
    public void selectAsksForStorageAndListsOnceGranted() throws Exception {
        photo("a.jpg", 1_000_000L);
        Gallery.serve(photos.getRoot());
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.photoList);
        // Without the permission, no adapter is set, and the request is made during setup.
        assertNull(list.getAdapter());
        String[] asked = shadowOf(select).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        grantStorage();
        // Replays the system's answer with the same request code, so the activity lists the photos
        // without being recreated.
        select.onRequestPermissionsResult(shadowOf(select).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyGalleryGivesAnEmptyGrid() {
        Gallery.serve(photos.getRoot());
        grantStorage();
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.photoList);
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty folder gives no items and lays out no children.
        assertEquals(0, list.getChildCount());
    }

    /**
     * Creates and binds a holder for the position directly, so rows that are not laid out can
     * still be tapped. root picks the left or the right half of a filter row. Returns the bundle
     * that the tap hands to the preview.
     */
    private Bundle tapFilter(FilterActivity filters, int position, int root) {
        RecyclerView list = filters.findViewById(R.id.filterList);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(root).performClick();
        wait(0);
        Intent preview = shadowOf(filters).getNextStartedActivity();
        assertEquals(FilterPreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getBundleExtra("bundle");
    }

    @Test
    public void filtersShowThirteenRowsWithAdsAndOpenThePreview() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).putExtra("PhotoUri", "/photos/a.jpg");
        FilterActivity filters = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        wait(0);
        RecyclerView list = filters.findViewById(R.id.filterList);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Nine filter rows and four ad rows make 13.
        assertEquals(13, adapter.getItemCount());
        for (int position = 0; position < 13; position++) {
            // Positions 2, 5, 8 and 11 are ad rows, so they have a view type that differs from row
            // 0's.
            assertEquals(position % 3 == 2, adapter.getItemViewType(position) != adapter.getItemViewType(0));
        }
        RecyclerView.ViewHolder ad = adapter.createViewHolder(list, adapter.getItemViewType(2));
        wait(0);
        // After the native ad loads, its view is added as the single child of the ad container.
        assertEquals(1, ((FrameLayout) ad.itemView.findViewById(R.id.adRoot)).getChildCount());

        Bundle left = tapFilter(filters, 1, R.id.leftRoot);
        // Ads are skipped when counting, and each filter row holds two filters, so index = 2 ×
        // filter row + (1 for the right half). Position 1 is filter row 1, so its left half gives
        // 2.
        assertEquals(2, left.getInt("index"));
        assertEquals("/photos/a.jpg", left.getString("path"));
        assertTrue(shown("admob-filter-insert") || shown("facebook-filter-insert"));
        // Position 12 is filter row 8, after positions 0, 1, 3, 4, 6, 7, 9 and 10, so its right
        // half gives 2 × 8 + 1 = 17.
        assertEquals(17, tapFilter(filters, 12, R.id.rightRoot).getInt("index"));
    }

    private float[] previewMatrix(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("path", "/photos/a.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterPreviewActivity.class).putExtra("bundle", bundle);
        FilterPreviewActivity preview = Robolectric.buildActivity(FilterPreviewActivity.class, intent).setup().get();
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) preview.findViewById(R.id.photo)).getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void previewAppliesTheChosenFilter() {
        assertArrayEquals(FilterPreviewActivity.filter(7).getArray(), previewMatrix(7), 0);
        // All 153 pairs of the 18 filters are compared, so no two filters may share a matrix.
        for (int index = 0; index < 18; index++) {
            for (int other = index + 1; other < 18; other++) {
                assertFalse(java.util.Arrays.equals(FilterPreviewActivity.filter(index).getArray(),
                        FilterPreviewActivity.filter(other).getArray()));
            }
        }
    }
}

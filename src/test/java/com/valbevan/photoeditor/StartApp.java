/*
 * Drives the app screen by screen for eight simulated seconds. Each second it builds the activity
 * named by the last started intent and prints a description when that differs from the last one
 * printed. It then advances the main looper one second and takes the next started activity.
 * describe() walks the view tree breadth first, collecting non-empty texts, and, for each
 * RecyclerView with an adapter, its item count plus the entries of the adapter's List fields.
 */
package com.valbevan.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, with Robolectric as the Android host: launches the manifest's launcher activity with
 * the image files of -Dphotos as the gallery, taps Allow for storage, lets the clock run and
 * prints each screen it reaches. Run only by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dphotos, the working folder serves as the gallery.
        Gallery.serve(new File(System.getProperty("photos", ".")));
        Application app = RuntimeEnvironment.getApplication();
        // Granting up front makes SelectActivity's permission check pass, so it lists photos at
        // once instead of waiting for a request result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        String shown = "";
        for (int second = 0; second < 8; second++) {
            // A null intent means nothing started during the last second, so the same activity is
            // described again.
            if (intent != null) {
                Class<?> screen = Class.forName(intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            }
            String now = describe(activity);
            // Printing only changes keeps a screen that stays put to a single line.
            if (!now.equals(shown)) {
                System.out.println(shown = now);
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // getNextStartedActivity removes the intent it returns, so each start is built once.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The activity's name, the texts it shows and the items of its grid. */
    private static String describe(Activity activity) throws Exception {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        StringBuilder grid = new StringBuilder();
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        // Looping by index over a list that grows as children are appended gives breadth-first
        // order without a separate queue.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup) {
                for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                    views.add(((ViewGroup) view).getChildAt(child));
                }
            }
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
                grid.append("\n  grid of ").append(adapter.getItemCount()).append(" items");
                // Only fields declared on the adapter's own class are seen, not inherited ones.
                // Each List-typed field is printed item by item, for example a list of photo
                // paths.
                for (Field field : adapter.getClass().getDeclaredFields()) {
                    if (List.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        for (Object item : (List<?>) field.get(adapter)) {
                            grid.append("\n  ").append(item);
                        }
                    }
                }
            }
        }
        return out.append(grid).toString();
    }
}

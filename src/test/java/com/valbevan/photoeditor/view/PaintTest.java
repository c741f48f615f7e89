/*
 * A Robolectric test opens the filter preview and checks that each stroke on the PaintView keeps
 * the colour of the swatch picked before its touch down. Tapping a different swatch later must not
 * recolour a stroke that is already recorded.
 */
package com.valbevan.photoeditor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.valbevan.photoeditor.activity.FilterPreviewActivity;
import com.valbevan.picturegraffiti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaintTest {

    private static void touch(PaintView view, int action, float x, float y) {
        // The down time and the event time are the same, and meta state is 0. This is enough for
        // the view to tell down, move and up apart.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void strokesAreDrawnInTheTappedSwatchColour() {
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        bundle.putString("path", "/photos/a.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterPreviewActivity.class).putExtra("bundle", bundle);
        FilterPreviewActivity preview = Robolectric.buildActivity(FilterPreviewActivity.class, intent).setup().get();
        RecyclerView colors = preview.findViewById(R.id.colorList);
        PaintView paintView = preview.findViewById(R.id.paintView);
        int accent = preview.getResources().getColor(com.core.corelibrary.R.color.colorAccent);

        // Swatch 4 is expected to be the accent colour.
        colors.getChildAt(4).performClick();
        touch(paintView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(paintView, MotionEvent.ACTION_MOVE, 50, 40);
        touch(paintView, MotionEvent.ACTION_UP, 60, 80);
        // A down, a move and an up make one stroke. Each stroke pairs its path with its own Paint.
        assertEquals(1, paintView.strokes.size());
        assertEquals(accent, paintView.strokes.get(0).second.getColor());

        colors.getChildAt(1).performClick();
        // A new down alone starts the second stroke and takes the swatch selected at that moment.
        touch(paintView, MotionEvent.ACTION_DOWN, 5, 5);
        assertNotEquals(accent, paintView.strokes.get(1).second.getColor());
        // The first stroke keeps its Paint, so changing the swatch does not affect strokes already
        // drawn.
        assertEquals(accent, paintView.strokes.get(0).second.getColor());
    }
}

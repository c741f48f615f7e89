/*
 * Records each touch gesture as a Path paired with its own Paint. Because of that, a colour change
 * affects only strokes begun afterwards. Every touch event triggers a redraw of all strokes in
 * order.
 */
package com.valbevan.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the user's finger strokes, each in the colour chosen when it began.
 */
public class PaintView extends View {
    final List<Pair<Path, Paint>> strokes = new ArrayList<>();
    private int color = Color.BLACK;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down starts a new stroke using the current colour and a 12-pixel width.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(12);
            Path path = new Path();
            path.moveTo(event.getX(), event.getY());
            strokes.add(new Pair<>(path, paint));
        } else if (!strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).first.lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Returning true claims the gesture, so later move events keep coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
    }
}

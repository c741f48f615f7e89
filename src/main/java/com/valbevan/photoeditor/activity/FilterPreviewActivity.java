/*
 * Shows one photo through a colour-matrix filter picked by index, with a PaintView over it and a
 * horizontal colour strip below. Colour picks travel from the strip's adapter through
 * onColorSelect to the paint view. The index and the path both come inside a Bundle stored under
 * the "bundle" extra.
 */
package com.valbevan.photoeditor.activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valbevan.photoeditor.BaseActivity;
import com.valbevan.photoeditor.adapter.PaintColorAdapter;
import com.valbevan.photoeditor.listener.PaintColorSelectListener;
import com.valbevan.photoeditor.view.PaintView;
import com.valbevan.picturegraffiti.R;

/**
 * The photo at "path" with filter "index" applied, to paint on in a colour picked below it.
 */
public class FilterPreviewActivity extends BaseActivity implements PaintColorSelectListener {

    private PaintView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_preview);
        Bundle bundle = getIntent().getBundleExtra("bundle");

        ImageView photo = findViewById(R.id.photo);
        // The filter is set before Glide delivers the image, and ImageView applies the stored
        // filter to whatever drawable arrives later.
        photo.setColorFilter(new ColorMatrixColorFilter(filter(bundle.getInt("index"))));
        Glide.with(this).load(bundle.getString("path")).into(photo);

        paintView = findViewById(R.id.paintView);
        RecyclerView colorList = findViewById(R.id.colorList);
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PaintColorAdapter adapter = new PaintColorAdapter(this);
        adapter.setOnColorSelectListener(this);
        colorList.setAdapter(adapter);
    }

    /**
     * Filters 0 to 5 set the saturation from 0 (grey) to 2.5, 6 to 11 turn the hues around one
     * axis by 60 or 120 degrees, and 12 to 17 raise or lower one channel.
     */
    static ColorMatrix filter(int index) {
        ColorMatrix cm = new ColorMatrix();
        if (index < 6) {
            // Index 0 gives saturation 0 (grey), index 2 gives 1 (the photo unchanged), and index
            // 3 gives 1.5.
            cm.setSaturation(index / 2f);
        } else if (index < 12) {
            // index % 3 picks the axis (0 red, 1 green, 2 blue). For example, 7 turns about green
            // by 60 degrees and 11 turns about blue by 120.
            cm.setRotate(index % 3, index < 9 ? 60 : 120);
        } else {
            float[] scale = {1, 1, 1};
            // 12 to 14 multiply one channel by 1.3 and 15 to 17 by 0.7, so 16 dims green to 70%.
            // Alpha stays at 1, and indexes above 17 also land here.
            scale[index % 3] = index < 15 ? 1.3f : 0.7f;
            cm.setScale(scale[0], scale[1], scale[2], 1);
        }
        return cm;
    }

    @Override
    public void onColorSelect(int color) {
        paintView.setColor(color);
    }
}

/*
 * Lists the filters for one photo in a vertical RecyclerView. The photo path arrives as the
 * "PhotoUri" extra and is passed unchanged to FilterAdapter.
 */
package com.valbevan.photoeditor.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valbevan.photoeditor.BaseActivity;
import com.valbevan.photoeditor.adapter.FilterAdapter;
import com.valbevan.picturegraffiti.R;

/**
 * The filters for the photo whose path comes under "PhotoUri".
 */
public class FilterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        RecyclerView filterList = findViewById(R.id.filterList);
        filterList.setLayoutManager(new LinearLayoutManager(this));
        // If the extra is missing, getStringExtra gives null and the adapter receives null.
        filterList.setAdapter(new FilterAdapter(this, getIntent().getStringExtra("PhotoUri")));
    }
}

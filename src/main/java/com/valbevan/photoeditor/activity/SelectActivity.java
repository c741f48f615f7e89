/*
 * Lists the device's gallery images newest first in a two-column grid once read-storage permission
 * is held, asking for it when needed. The screen's interstitial for "SelectInsert" starts loading
 * in onCreate, before any permission answer, and the same InsertAD is handed to the grid's
 * adapter.
 */
package com.valbevan.photoeditor.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valbevan.photoeditor.BaseActivity;
import com.valbevan.photoeditor.adapter.PhotoListAdapter;
import com.valbevan.picturegraffiti.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's photos, newest first, two to a row.
 */
public class SelectActivity extends BaseActivity {

    private static final String SELECT_INSERT = "SelectInsert";
    private static final int REQUEST_READ_STORAGE = 1;

    private RecyclerView photoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        photoList = findViewById(R.id.photoList);
        photoList.setLayoutManager(new GridLayoutManager(this, 2));
        // Loading here means the ad loads while the user answers the permission prompt.
        insertManager.load(SELECT_INSERT);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showPhotos();
        } else {
            // The grid has no adapter until onRequestPermissionsResult sees a grant.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A denial, or a cancelled request with empty results, leaves the grid without an adapter
        // and shows no photos.
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPhotos();
        }
    }

    private void showPhotos() {
        List<String> photos = new ArrayList<>();
        // Only the file path column is read, and sorting by DATE_ADDED DESC puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list, so the adapter is still set and the grid shows zero
        // items.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        photoList.setAdapter(new PhotoListAdapter(this, photos, insertManager));
    }
}

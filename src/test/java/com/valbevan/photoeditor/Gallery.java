/*
 * Answers MediaStore image queries under Robolectric from a plain folder. serve() records the
 * folder and registers the provider under the MediaStore authority. query() then lists that
 * folder's image files as absolute paths, sorted by modification time and newest first when the
 * sort order ends in DESC. The other provider operations change nothing and return empty results.
 */
package com.valbevan.photoeditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import org.robolectric.Robolectric;

/**
 * The host's part of MediaStore for tests and the start: the image files of one folder, by date
 * added (the file's time), in the order the query asks.
 */
public class Gallery extends ContentProvider {
    private static File folder;

    public static void serve(File photos) {
        folder = photos;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The pattern ignores case and must match the whole name, so "a.JPG" passes but
        // "a.jpg.txt" does not.
        File[] files = folder.listFiles((dir, name) -> name.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)"));
        Comparator<File> byDate = Comparator.comparingLong(File::lastModified);
        Arrays.sort(files, sortOrder.endsWith("DESC") ? byDate.reversed() : byDate);
        // Each row holds only the path, so the projection should name one column, as
        // SelectActivity's DATA query does.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            cursor.addRow(new Object[]{file.getAbsolutePath()});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Lists the 18 filter thumbnails two to a row, with an ad row after every two thumbnail rows, 13
 * rows in all. Ad rows get a native ad loaded when their holder is created and are never bound.
 * Photo rows map their position to an index into resources, and load both drawables with Glide. A
 * tap on either tile puts that tile's index and the photo path into a bundle. It then shows the
 * interstitial through CoreApp.showThenDoSth before opening FilterPreviewActivity, reloading the
 * interstitial for the next tap.
 */
package com.valbevan.photoeditor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.core.corelibrary.CoreApp;
import com.core.corelibrary.ad_controller.BannerAD;
import com.core.corelibrary.ad_controller.InsertAD;
import com.valbevan.photoeditor.activity.FilterPreviewActivity;
import com.valbevan.picturegraffiti.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private BannerAD nativeManager;
    private InsertAD insertManager;
    private String path;
    private Bundle bundle;
    /**
     * Shared by every bind and click, so each bind overwrites it; click handlers recompute it from
     * their own position instead of reading it.
     */
    private int index;

    private int[] resources = {
            R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3,
            R.drawable.filter_4, R.drawable.filter_5, R.drawable.filter_6,
            R.drawable.filter_7, R.drawable.filter_8, R.drawable.filter_9,
            R.drawable.filter_10, R.drawable.filter_11, R.drawable.filter_12,
            R.drawable.filter_13, R.drawable.filter_14, R.drawable.filter_15,
            R.drawable.filter_16, R.drawable.filter_17, R.drawable.filter_18
    };

    private static final int TYPE_AD = 100;
    private static final int TYPE_PHOTO = 101;

    private static final String FILTER_ADAPTER_NATIVE = "FilterAdapterNative";
    private static final String FILTER_ADAPTER_INSERT = "FilterAdapterInsert";

    public FilterAdapter(Context context, String path) {
        this.context = context;
        this.path = path;
        this.nativeManager = new BannerAD(context);
        this.insertManager = new InsertAD(context);
        insertManager.load(FILTER_ADAPTER_INSERT);
    }

    @Override
    public int getItemCount() {
        // With 18 drawables this is 18 / 2 + 4 = 13 rows: 9 thumbnail rows of two tiles plus 4 ad
        // rows.
        return resources == null ? 1 : resources.length / 2 + 4;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_PHOTO) {
            View itemView = View.inflate(context, R.layout.item_filter, null);
            holder = new FilterHolder(itemView);
        } else {
            View itemView = View.inflate(context, R.layout.item_filter_ad, null);
            final FrameLayout adRoot = itemView.findViewById(R.id.adRoot);
            // Each ad view gets its ad once, here; onBindViewHolder has no TYPE_AD case, so a
            // recycled ad row keeps what it loaded.
            nativeManager.load(FILTER_ADAPTER_NATIVE, 3, adRoot);
            holder = new FilterAdHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 2, 5, 8 and 11 are ads; all others are thumbnail rows.
        if ((position + 1) % 3 == 0) {
            return TYPE_AD;
        } else {
            return TYPE_PHOTO;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_PHOTO:
                // Subtracts two tiles per earlier ad row: position 4 gives 8 - 1 * 2 = 6 (tiles 6
                // and 7), and position 12 gives 24 - 4 * 2 = 16 (tiles 16 and 17, the last pair).
                index = 2 * position -  position / 3 * 2;
                // A new ColorMatrix is the identity, so a recycled left image shows its thumbnail
                // with unchanged colors.
                ColorMatrix cm = new ColorMatrix();
                final FilterHolder filterHolder = (FilterHolder) holder;
                filterHolder.imageLeft.setColorFilter(new ColorMatrixColorFilter(cm));
                Glide.with(context)
                        .asDrawable()
                        .load(resources[index])
                        .apply(new RequestOptions().skipMemoryCache(true))
                        .into(filterHolder.imageLeft);
                if (index < resources.length) {
                    Glide.with(context)
                            .asDrawable()
                            .load(resources[index + 1])
                            .apply(new RequestOptions().skipMemoryCache(true))
                            .into(filterHolder.imageRight);
                }
                filterHolder.leftRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recomputed from this row's position because the shared field may have
                        // been overwritten by a later bind.
                        index = 2 * position -  position / 3 * 2;
                        bundle = new Bundle();
                        bundle.putInt("index", index);
                        bundle.putString("path", path);
                        CoreApp.showThenDoSth(insertManager, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // Reloads the interstitial after it has been used, so the next tap
                                // has one to show.
                                insertManager.load(FILTER_ADAPTER_INSERT);
                                context.startActivity(new Intent(context, FilterPreviewActivity.class)
                                        .putExtra("bundle", bundle));
                                return null;
                            }
                        });

                    }
                });
                filterHolder.rightRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index = 2 * position -  position / 3 * 2 + 1;
                        // Returns without action if the right tile's index is one past the last
                        // drawable.
                        if (index == resources.length) return;
                        bundle = new Bundle();
                        bundle.putInt("index", index);
                        bundle.putString("path", path);
                        CoreApp.showThenDoSth(insertManager, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                insertManager.load(FILTER_ADAPTER_INSERT);
                                context.startActivity(new Intent(context, FilterPreviewActivity.class)
                                        .putExtra("bundle", bundle));
                                return null;
                            }
                        });
                    }
                });
                break;
        }
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        ImageView imageLeft;
        RelativeLayout leftRoot;
        ImageView imageRight;
        RelativeLayout rightRoot;

        FilterHolder(View itemView) {
            super(itemView);
            imageLeft = itemView.findViewById(R.id.imageLeft);
            leftRoot = itemView.findViewById(R.id.leftRoot);
            imageRight = itemView.findViewById(R.id.imageRight);
            rightRoot = itemView.findViewById(R.id.rightRoot);
        }
    }

    static class FilterAdHolder extends RecyclerView.ViewHolder {
        FrameLayout adRoot;

        FilterAdHolder(View itemView) {
            super(itemView);
            adRoot = itemView.findViewById(R.id.adRoot);
        }
    }
}

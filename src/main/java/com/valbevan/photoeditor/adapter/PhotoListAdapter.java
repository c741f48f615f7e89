/*
 * Shows a two-column grid of photos from a list of path strings, loading each one with Glide. A
 * tap opens FilterActivity with that path as the "PhotoUri" extra, going through
 * CoreApp.jumpToActivity with the interstitial manager the caller passed in.
 */
package com.valbevan.photoeditor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.core.corelibrary.CoreApp;
import com.core.corelibrary.ad_controller.InsertAD;
import com.valbevan.photoeditor.activity.FilterActivity;
import com.valbevan.photoeditor.utils.Util;
import com.valbevan.picturegraffiti.R;

import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoListHolder> {
    private Context context;
    private List<String> list;
    private InsertAD insertManager;

    public PhotoListAdapter(Context context, List<String> list, InsertAD insertManager) {
        this.context = context;
        this.list = list;
        this.insertManager = insertManager;
    }

    @NonNull
    @Override
    public PhotoListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_photo_list, null);
        // Each cell is half of the screen width less 30, with a height of 1.13 times that; the
        // halving is integer division before the multiply. For a width of 1080: (1080 - 30) / 2 =
        // 525 wide and (int) (525 * 1.13) = 593 high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((Util.getScreenWidth(context) - 30) / 2,
                (int) ((Util.getScreenWidth(context) - 30) / 2 * 1.13));
        itemView.findViewById(R.id.photo).setLayoutParams(params);
        return new PhotoListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoListHolder holder, final int position) {
        // Keeps the transformed result in the disk cache but not in memory, and center-crops it to
        // fill the fixed cell size.
        Glide.with(context)
                .asDrawable()
                .load(list.get(position))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(true)
                        .centerCrop())
                .into(holder.photo);

        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, which still matches the list because
                // this adapter never changes it.
                Intent intent = new Intent(context, FilterActivity.class).putExtra("PhotoUri", list.get(position));
                CoreApp.jumpToActivity(context, insertManager, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid rather than failing.
        return list == null ? 0 : list.size();
    }

    static class PhotoListHolder extends RecyclerView.ViewHolder {

        ImageView photo;

        PhotoListHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
        }
    }
}

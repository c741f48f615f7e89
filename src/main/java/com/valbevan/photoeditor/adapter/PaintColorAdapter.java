/*
 * Offers twelve paint swatches cycling through five color resources by position, and reports the
 * tapped swatch's color to the listener. setOnColorSelectListener must be called before any tap,
 * since onClick calls the listener directly.
 */
package com.valbevan.photoeditor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevan.photoeditor.listener.PaintColorSelectListener;
import com.valbevan.picturegraffiti.R;

public class PaintColorAdapter extends RecyclerView.Adapter<PaintColorAdapter.PaintColorHolder> implements View.OnClickListener {
    private Context context;
    private PaintColorSelectListener listener;

    private int[] colors = {R.color.black, R.color.white, com.core.corelibrary.R.color.colorPrimary,
            com.core.corelibrary.R.color.colorPrimaryDark, com.core.corelibrary.R.color.colorAccent};

    private static final int MAX_VALUE = 12;

    public PaintColorAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PaintColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_paint_color, null);
        return new PaintColorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PaintColorHolder holder, int position) {
        // The first and last swatches keep the layout's own background, but a tap still reports
        // colors[position % 5]: position 0 reports black and position 11 reports 11 % 5 = 1,
        // white.
        if (position != 0 && position != MAX_VALUE - 1) {
            holder.color.setBackgroundColor(context.getResources().getColor(colors[position % colors.length]));
        }
        // The position is stored as the tag because a single click listener serves all swatches
        // and reads the tag back.
        holder.color.setTag(position);
        holder.color.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return MAX_VALUE;
    }

    static class PaintColorHolder extends RecyclerView.ViewHolder {
        TextView color;

        PaintColorHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.color);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        listener.onColorSelect(context.getResources().getColor(colors[position % colors.length]));
    }

    public void setOnColorSelectListener(PaintColorSelectListener listener) {
        this.listener = listener;
    }
}

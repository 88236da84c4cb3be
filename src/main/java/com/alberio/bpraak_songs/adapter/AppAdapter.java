/*
 * Binds a list of AppInfo items to app tiles in a RecyclerView, showing each item's icon through
 * Glide and always hiding the title. Taps on a tile's container are forwarded with the adapter
 * position to one OnAppClickListener. That listener is called without a null check, so
 * setOnItemClickListener must be called before any tile can be clicked.
 */
package com.alberio.bpraak_songs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alberio.bpraak_songs.R;
import com.alberio.bpraak_songs.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

    private Context context;
    private List<AppInfo> items;
    // Listener:
    private OnAppClickListener listener;
    public interface OnAppClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Stores the caller's list reference itself, not a copy; the context is used both for
     * inflating rows and for Glide.
     */
    public AppAdapter(ArrayList<AppInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Init Views:
        private RelativeLayout container;
        private TextView titleView;
        private ImageView thumbnail;

        AppViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivApp);
            // Init -----------:
            container = itemView.findViewById(R.id.containerApp);
            titleView = itemView.findViewById(R.id.tvTitle);
            // Actions ---------:
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the current adapter position and the tapped view, which here is the
            // container.
            listener.onItemClick(getAdapterPosition(), view);
        }
    }


    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single item_app layout, so one view type, 0, is returned for all
        // positions.
        return 0;
    }

    public void setOnItemClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppInfo item = items.get(position);

        // Init Views:
        holder.titleView.setVisibility(View.GONE);

        // A non-empty icon is loaded as a center-cropped bitmap with a placeholder. A null or
        // empty icon clears any Glide request on the view instead, so a recycled tile does not
        // keep a previous item's image.
        if (item.getIcon() != null && !item.getIcon().equals("")){
            Glide.with(context)
                    .asBitmap()
                    .load(item.getIcon())
                    .placeholder(R.drawable.no_image_thumbnail)
                    .centerCrop()
                    .into(holder.thumbnail);

        }else{
            Glide.with(context).clear(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

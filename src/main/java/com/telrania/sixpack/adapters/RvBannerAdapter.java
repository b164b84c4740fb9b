/*
 * Shows a caller-supplied list of banner entries in a RecyclerView. Each row gets the entry's icon
 * and banner image, loaded by Picasso, and the entry's description as its text. Tapping a row
 * passes that entry's package id to the listener. The list is stored as given, so the item count
 * and every bind read the caller's list directly.
 */
package com.telrania.sixpack.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.sixpack.R;
import com.telrania.sixpack.pojos.BannerPOJO;
import com.telrania.sixpack.presenter.RvBannerResponseListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RvBannerAdapter extends RecyclerView.Adapter<RvBannerAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * The caller's list reference. getItemCount returns its size, and rows are indexed into it by
     * adapter position.
     */
    private ArrayList<BannerPOJO> alBanner;
    private RvBannerResponseListener rvBannerResponseListener;
    private Context context;

    public RvBannerAdapter(LayoutInflater layoutInflater, ArrayList<BannerPOJO> alBanner, Context context, RvBannerResponseListener rvBannerResponseListener){
        this.layoutInflater = layoutInflater;
        this.alBanner = alBanner;
        this.context = context;
        this.rvBannerResponseListener = rvBannerResponseListener;
    }

    @Override
    public RvBannerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself. The
        // parent is passed only so the layout params resolve.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_app_banner,parent,false));
    }

    @Override
    public int getItemCount() {
        return alBanner.size();
    }

    @Override
    public void onBindViewHolder(final RvBannerAdapter.ViewHolder holder, int position) {
        if (alBanner.size()>0) {
            // Picasso loads both images asynchronously into the holder's views. The icon and image
            // values go to load() unchanged.
            Picasso.get().load(alBanner.get(position).getIcon()).into(holder.ivIcon);
            Picasso.get().load(alBanner.get(position).getImageNew()).into(holder.ivBanner);
            holder.tvTryNow.setText(alBanner.get(position).getPackageDesc());
            // A fresh listener is set on every bind. It replaces the one left on a recycled
            // holder.
            holder.llBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time. If
                    // rows shift after binding, the click still maps to the entry currently shown.
                    String packageName = alBanner.get(holder.getAdapterPosition()).getPackageId();
                    rvBannerResponseListener.onRvBannerItemClick(packageName);
                }
            });
        }
    }

    /**
     * Looks up the row's four child views once per inflated row, so binds don't search the view
     * tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivBanner, ivIcon;
        TextView tvTryNow;
        private LinearLayout llBanner;

        ViewHolder(View itemView) {
            super(itemView);
            llBanner = itemView.findViewById(R.id.llBanner);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivBanner = itemView.findViewById(R.id.ivBanner);
            tvTryNow = itemView.findViewById(R.id.tvBannerName);

        }
    }
}

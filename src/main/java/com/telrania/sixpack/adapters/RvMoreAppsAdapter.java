/*
 * Shows a caller-supplied list of apps in a RecyclerView, with each row's icon loaded by Picasso
 * and the app name as text. Tapping a row passes that entry's app id to the listener. The row
 * layout is a resource id passed in, so one adapter can serve several layouts.
 */
package com.telrania.sixpack.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.sixpack.R;
import com.telrania.sixpack.pojos.MoreAppsPOJO;
import com.telrania.sixpack.presenter.RvMoreAppsResponseListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RvMoreAppsAdapter extends RecyclerView.Adapter<RvMoreAppsAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private ArrayList<MoreAppsPOJO> mAlMoreApps;
    private RvMoreAppsResponseListener mRvMoreAppsResponseListener;
    private Context mContext;
    /**
     * The layout inflated for each row. It must contain ll_exit as a RelativeLayout, plus iv_exit
     * and tv_exit, because ViewHolder assigns those views to fields of exactly these types.
     */
    private int mRes;

    public RvMoreAppsAdapter(LayoutInflater layoutInflater, int res, ArrayList<MoreAppsPOJO> alMoreApps, Context context, RvMoreAppsResponseListener rvMoreAppsResponseListener) {
        this.mLayoutInflater = layoutInflater;
        this.mRes = res;
        this.mAlMoreApps = alMoreApps;
        this.mContext = context;
        this.mRvMoreAppsResponseListener = rvMoreAppsResponseListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(mRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are only filled when the list has entries. The same list gives the item count.
        if (mAlMoreApps.size() > 0) {
            Picasso.get().load(mAlMoreApps.get(position).getAppIconImage()).into(holder.ivExit);
            holder.tvExit.setText(mAlMoreApps.get(position).getAppName());
            holder.llExit.setOnClickListener(view -> {
                // The position is taken at click time, so the app id matches the entry the row
                // shows now, even if items moved after binding.
                String packageName = mAlMoreApps.get(holder.getAdapterPosition()).getAppId();
                mRvMoreAppsResponseListener.onRvMoreAppsItemClick(packageName);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts straight from the caller's list, so the adapter follows its current size.
        return mAlMoreApps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivExit;
        private RelativeLayout llExit;
        private TextView tvExit;

        ViewHolder(View itemView) {
            super(itemView);
            llExit = itemView.findViewById(R.id.ll_exit);
            ivExit = itemView.findViewById(R.id.iv_exit);
            tvExit = itemView.findViewById(R.id.tv_exit);

        }
    }
}

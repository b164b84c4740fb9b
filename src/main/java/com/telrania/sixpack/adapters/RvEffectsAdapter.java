/*
 * Shows a fixed strip of 25 effect previews in a RecyclerView, backed by two parallel arrays:
 * drawables and names, indexed by position. Position 0 is the "None" entry, and its label is
 * hidden. Tapping a row reports its position to the listener and stores it as the selection. All
 * rows are then rebound, so only the selected row's label is blue and the rest are white.
 */
package com.telrania.sixpack.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.sixpack.R;
import com.telrania.sixpack.presenter.RvEffectsClickedListener;
import com.skydoves.elasticviews.ElasticLayout;

public class RvEffectsAdapter extends RecyclerView.Adapter<RvEffectsAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * The selected position. It starts at 0, so the "None" entry is highlighted before any tap.
     */
    private int mPos=0;
    private RvEffectsClickedListener mRvEffectsClickedListener;
    private Context mContext;
    /**
     * Entry i here pairs with mEffectName[i]. The item count comes from this array, so the names
     * array must be at least as long.
     */
    private int[] mArrEffectsImages = new int[]{R.drawable.icon_none, R.drawable.effect1, R.drawable.effect2, R.drawable.effect3, R.drawable.effect4, R.drawable.effect5, R.drawable.effect6, R.drawable.effect7, R.drawable.effect8, R.drawable.effect9, R.drawable.effect10, R.drawable.effect11, R.drawable.effect12, R.drawable.effect13, R.drawable.effect14, R.drawable.effect15, R.drawable.effect16, R.drawable.effect17, R.drawable.effect18, R.drawable.effect19, R.drawable.effect20, R.drawable.effect21, R.drawable.effect22, R.drawable.effect23, R.drawable.effect24};
    private String[] mEffectName = new String[]{"None","Aimei","Danhuang","Danlan","Fugu","Gaoleng","Huijiu","Jiaopian","Keai","Lomo","Moren","NuanXin","Qingxin","Rixi","Wennuan","Curves1","Curves2","Curves3","Aqua","Arrow","Berry","Green","Mixed","Yellow","Zeebra"};

    public RvEffectsAdapter(LayoutInflater layoutInflater, RvEffectsClickedListener rvEffectsClickedListener, Context mContext) {
        this.mLayoutInflater = layoutInflater;
        this.mRvEffectsClickedListener = rvEffectsClickedListener;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_effects, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mCivEffects.setImageResource(mArrEffectsImages[position]);
        // If a name lookup runs past the names array, the exception is caught and printed. The row
        // keeps whatever label it had before.
        try {
            holder.mCivEffects.setImageResource(mArrEffectsImages[position]);
            // Uses the holder's adapter position, so only the first row (the "None" entry) shows
            // no text.
            if (holder.getAdapterPosition()==0)
                holder.teffect.setVisibility(View.GONE);
            else
                holder.teffect.setVisibility(View.VISIBLE);
            holder.teffect.setText(mEffectName[position]);
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Tap order matters: report the position, record it, then rebind every row. For example,
        // with row 0 selected, tapping row 3 sends 3 to the listener, sets mPos to 3, and the
        // rebind turns row 0 white and row 3 blue.
        holder.mElEffects.setOnClickListener(view -> {
            mRvEffectsClickedListener.onRvEffectsClick(holder.getAdapterPosition());
            mPos = holder.getAdapterPosition();
            notifyDataSetChanged();
        });

        // The colour is set on every bind because a recycled holder keeps the colour from its
        // previous row.
        if (mPos==position)
            holder.teffect.setTextColor(mContext.getResources().getColor(R.color.blue));
        else
            holder.teffect.setTextColor(mContext.getResources().getColor(R.color.white));

    }

    @Override
    public int getItemCount() {
        // The item count is taken from the image array alone.
        return mArrEffectsImages.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCivEffects;
        private ElasticLayout mElEffects;
        private TextView teffect;

        ViewHolder(View itemView) {
            super(itemView);
            mCivEffects = itemView.findViewById(R.id.civ_effects);
            teffect = itemView.findViewById(R.id.teffect);
            mElEffects = itemView.findViewById(R.id.el_effects);
        }
    }
}

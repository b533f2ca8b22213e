/*
 * Pages through posters in a ViewPager. Each page is inflated when the pager asks for it, its logo
 * URL is loaded through GlideUtils.loadOffline into the image while the progress bar is shown, and
 * a tap reports the poster if a listener was registered before that page was built. The page view
 * itself is the key object the pager keeps, which is what isViewFromObject and destroyItem rely
 * on. set only swaps the list reference, so any refresh of the pager is left to the caller.
 */
package com.belsanor.demchog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belsanor.demchog.R;
import com.belsanor.demchog.model.bd.Poster;
import com.belsanor.demchog.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewPagerAdapter extends PagerAdapter {

    public interface OnIndicatorViewPagerItemClickListener {
        void onIndicatorViewPagerItemClick(Poster poster);
    }

    private Context context;
    private List<Poster> posters;
    private OnIndicatorViewPagerItemClickListener onIndicatorViewPagerItemClickListener;

    public IndicatorViewPagerAdapter(Context context) {
        posters = new ArrayList<>();
        this.context = context;
    }

    /**
     * Affects only pages instantiated after this call, because the listener is attached while a
     * page is built.
     */
    public void addOnItemClickListener(OnIndicatorViewPagerItemClickListener indicatorViewPagerItemClickListener) {
        this.onIndicatorViewPagerItemClickListener = indicatorViewPagerItemClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        // The cast requires the pager_item layout's root to be a RelativeLayout, since that root
        // is what instantiateItem returns.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return posters.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        if (onIndicatorViewPagerItemClickListener != null) {
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is read at tap time, so this guard drops taps on a page whose
                    // position no longer exists after set swapped in a shorter list.
                    if (posters == null || posters.size() <= position)
                        return;
                    onIndicatorViewPagerItemClickListener.onIndicatorViewPagerItemClick(posters.get(position));
                }
            });
        }
        GlideUtils.loadOffline(context, viewHolder.imageView, viewHolder.progressBar, posters.get(position).getLogoURL());
        // The PagerAdapter contract requires instantiateItem to add the page to the container
        // itself.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the page's own view, because instantiateItem returns the view as the key.
        return view == object;
    }

    public void set(List<Poster> posters) {
        this.posters = posters;
    }

    /**
     * Holds the bound views for one page. The progress bar tint is applied after binding because
     * progressBar is null until then.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            GlideUtils.setColorFilter(itemView.getContext(), progressBar);
        }
    }
}

/*
 * Hosts a ViewPager with a row of dots built from the adapter's page count. The page change
 * listener set up in the constructor and setUiPageViewController both go through selectDot, so the
 * dot at the current page shows the selected drawable and the others the plain one. The adapter is
 * set first, then setUiPageViewController is called once its data is in.
 */
package com.belsanor.demchog.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belsanor.demchog.R;
import com.belsanor.demchog.databinding.IndicatorViewPagerBinding;
import com.belsanor.demchog.utils.ViewUtil;

/**
 * ViewPager with one indicator dot per page under it. The progress bar shows until
 * setUiPageViewController is called after the pages are loaded; with no pages a text shows instead.
 */
public class IndicatorViewPager extends FrameLayout {
    private final IndicatorViewPagerBinding binding;

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = IndicatorViewPagerBinding.inflate(LayoutInflater.from(context), this, true);
        // Hidden until setUiPageViewController learns the page count.
        binding.emptyView.setVisibility(GONE);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        binding.viewPager.setAdapter(adapter);
    }

    /**
     * Call after the adapter's pages changed: rebuilds the dots for the new page count.
     */
    public void setUiPageViewController() {
        // Needs setAdapter to have been called first, as getAdapter is read without a null check.
        int count = binding.viewPager.getAdapter().getCount();
        binding.progressBar.setVisibility(GONE);
        binding.emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
        LinearLayout indicator = binding.viewPagerIndicator;
        // Old dots are dropped first so that repeated calls leave exactly count dots; e.g. going
        // from 5 pages to 3 leaves 3.
        indicator.removeAllViews();
        int margin = ViewUtil.dpToPx(4);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            indicator.addView(new ImageView(getContext()), params);
        }
        // The new dots are blank and no page change fires for them, so the current page is marked
        // here.
        selectDot(binding.viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        LinearLayout indicator = binding.viewPagerIndicator;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.indicator_dot_selected : R.drawable.indicator_dot);
        }
    }
}

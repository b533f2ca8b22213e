/*
 * Pages banner images for the popular collection in a ViewPager. Each page inflates a layout,
 * loads the book's popular logo when one is set, and reports taps with the collection and the
 * element to the listener; destroyItem removes the page again. The element list is used as given,
 * so the wrap-around padding built by CollectionAdapter appears as extra pages.
 */
package com.belsanor.demchog.ui.fragments.collections.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.belsanor.demchog.R;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.utils.GlideUtils;

import java.util.List;

public class PopularPagerAdapter extends PagerAdapter {

    private LayoutInflater mLayoutInflater;

    private List<CollectionElement> elements;
    private CollectionAdapter.CollectionListener collectionElementListener;
    private Collection collection;

    PopularPagerAdapter(Context context,  CollectionAdapter.CollectionListener collectionElementListener, Collection collection, List<CollectionElement> elements) {
        this.collection = collection;
        // Stored by reference; getCount and instantiateItem read it directly.
        this.elements = elements;
        this.collectionElementListener = collectionElementListener;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough;
        // the cast requires the layout root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_collection_popular, container, false);
        ImageView logoImage = itemView.findViewById(R.id.logo);
        // If the layout has no logo view, the page is still added, only without an image or click
        // handling.
        if (logoImage != null) {
            final CollectionElement element = elements.get(position);

            if (element != null) {
                Book book = element.getBook();
                if (book != null) {
                    // Elements without a book, or with an empty popular logo URL, leave the image
                    // view without a load request but still respond to taps.
                    if (!TextUtils.isEmpty(book.getPopularLogoURL())) {
                        GlideUtils.loadOffline(logoImage.getContext(), logoImage, null, book.getPopularLogoURL());
                    }
                }

                logoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (collectionElementListener != null) {
                            collectionElementListener.onElementClick(collection, element);
                        }
                    }
                });

            }

        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }


}

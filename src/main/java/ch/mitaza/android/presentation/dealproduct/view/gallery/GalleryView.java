/*
 * Compound view that inflates a pager with a dot indicator and shows a list of image URLs through
 * a GalleryViewPagerAdapter that forwards clicks. The pager's height is set from the screen width
 * at a fixed aspect ratio. setData builds the adapter and must run before
 * getImageLoadedCompletable, which reads that adapter directly. Taps on pages reach the
 * GalleryCallback passed in with the data. getTransitionViews and setTransitionNames prepare the
 * pager and indicator as shared elements for opening a larger gallery.
 */
package ch.mitaza.android.presentation.dealproduct.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import ch.mitaza.android.presentation.customviews.viewpagerindicator.CirclePageIndicator;
import ch.mystore.android.R;

import io.reactivex.Completable;

import java.util.List;

public class GalleryView extends RelativeLayout {

    private List<String> currentlyDisplayedData;
    private CirclePageIndicator pageIndicator;
    private GalleryCallback galleryCallback;
    private GalleryViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.reusable_sold_item_view_pager, this,
                true);
        viewPager = findViewById(R.id.sold_item_view_pager);
        pageIndicator = findViewById(R.id.sold_item_page_indicator);
        // The height is two thirds of the screen width, so a 1080 px wide display gives a 720 px
        // tall pager.
        float ratio = 432f / 648f;
        float actualWidth = getResources().getDisplayMetrics().widthPixels;
        float height = actualWidth * ratio;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = (int) height;
        viewPager.setLayoutParams(params);
    }

    private void onImageClick(int pagerPosition, ImageView imageView) {
        if (galleryCallback != null) {
            galleryCallback.onImageClick(pagerPosition, imageView);
        }
    }

    public Completable getImageLoadedCompletable() {
        return pagerAdapter.getImageLoadedCompletable();
    }

    public View[] getTransitionViews() {
        // The indicator joins the transition only when visible, and setData makes it visible only
        // for more than one image.
        if (pageIndicator.getVisibility() == VISIBLE) {
            return new View[]{viewPager, pageIndicator};
        } else {
            return new View[]{viewPager};
        }
    }

    public void setData(List<String> imageUrls, GalleryCallback galleryCallback) {
        if (imageUrls == null) {
            return;
        }
        // An equal list is ignored so a repeated bind keeps the current page; the callback is also
        // replaced only together with new data.
        if (currentlyDisplayedData == null || !currentlyDisplayedData.equals(imageUrls)) {
            this.galleryCallback = galleryCallback;
            currentlyDisplayedData = imageUrls;
            pagerAdapter = new GalleryViewPagerAdapter(getContext(), imageUrls, this::onImageClick);
            viewPager.setAdapter(pagerAdapter);
            // A single image gets no indicator dots.
            if (imageUrls.size() > 1) {
                pageIndicator.setVisibility(VISIBLE);
            } else {
                pageIndicator.setVisibility(GONE);
            }
            pageIndicator.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
            pageIndicator.setCurrentItem(0);
            viewPager.setVisibility(VISIBLE);
        }
    }

    public void setTransitionNames(String viewPagerTransitionName, String indicatorTransitionName) {
        ViewCompat.setTransitionName(viewPager, viewPagerTransitionName);
        ViewCompat.setTransitionName(pageIndicator, indicatorTransitionName);
    }

    /**
     * Ignored before any adapter is set, or when position falls outside 0 to count minus one.
     */
    public void setVisiblePosition(int position) {
        GalleryViewPagerAdapter galleryAdapter = (GalleryViewPagerAdapter) viewPager.getAdapter();
        if (galleryAdapter == null) {
            return;
        }
        if(position >= 0
                && position < galleryAdapter.getCount()){
            viewPager.setCurrentItem(position);
        }
    }

    public interface GalleryCallback {
        void onImageClick(int pagerPosition, ImageView view);
    }
}

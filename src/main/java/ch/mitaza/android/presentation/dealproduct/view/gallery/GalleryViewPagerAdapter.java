/*
 * Pager adapter that turns each image URL into an ImageView page and loads it with Glide. A page
 * is either zoomable with no tap handling, or plain and reports taps with its page index. A
 * PublishSubject completes when the request for page 0 finishes, whether it succeeds or fails.
 * getImageLoadedCompletable exposes that as a Completable for callers waiting on the first image.
 */
package ch.mitaza.android.presentation.dealproduct.view.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ch.mitaza.android.dagger.modules.GlideApp;
import ch.mystore.android.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Completable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class GalleryViewPagerAdapter extends PagerAdapter {

    /**
     * Set only by the two-argument constructor; it picks the zoomable layout and skips click
     * listeners.
     */
    private boolean hasZoom = false;
    private LayoutInflater inflater;
    private List<String> datas;
    private OnImageClick itemClickCallback;
    /**
     * Never emits items, only completion; PublishSubject passes onComplete to subscribers that
     * arrive later, so waiting after the first load still completes.
     */
    private PublishSubject<Boolean> subject;

    GalleryViewPagerAdapter(Context context, List<String> datas) {
        this(context, datas, null);
        hasZoom = true;
    }

    GalleryViewPagerAdapter(Context context, List<String> datas, OnImageClick itemClickCallback) {
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.itemClickCallback = itemClickCallback;
        subject = PublishSubject.create();
    }

    private RequestListener<Drawable> buildRequestListener(int position) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
                    target, boolean isFirstResource) {
                // Only page 0 counts, and a failure completes too, so waiters are not left
                // hanging.
                if (position == 0) {
                    subject.onComplete();
                }
                // Returning false lets Glide apply its usual error handling.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                    target, DataSource dataSource, boolean isFirstResource) {
                if (position == 0) {
                    subject.onComplete();
                }
                // Returning false lets Glide set the drawable into the view itself.
                return false;
            }
        };
    }

    private void onImageClick(int pagerPosition, ImageView imageView) {
        if (itemClickCallback != null) {
            itemClickCallback.onImageClick(pagerPosition, imageView);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are always ImageViews, so the object returned by instantiateItem can be removed
        // directly.
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public Completable getImageLoadedCompletable() {
        return subject.ignoreElements();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView;
        if (hasZoom) {
            imageView = (ImageView) inflater.inflate(R.layout.zoomable_image_view_layout, container, false);
        } else {
            imageView = (ImageView) inflater.inflate(R.layout.image_view_layout, container, false);
            // The position is captured per page, so the callback receives the index this view was
            // built for.
            imageView.setOnClickListener((v) -> {
                onImageClick(position, imageView);
            });
        }
        container.addView(imageView);
        String s = datas.get(position);
        // SIZE_ORIGINAL loads the image at its own size rather than the view's, and dontAnimate
        // shows it without a fade.
        GlideApp.with(imageView)
                .load(s)
                .dontAnimate()
                .listener(buildRequestListener(position))
                .placeholder(R.drawable.image_placeholder)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    public interface OnImageClick {
        void onImageClick(int pagerPosition, ImageView view);
    }
}

/*
 * Holds typed references to the views of a collection card item: a quick-add button, a header,
 * brand, title, price and overlay texts, a ViewPager and its page indicator. inflate creates the
 * layout detached, adds it to a parent only on request, and passes it to bind. bind resolves each
 * child by id and fails with a NullPointerException naming the first id it cannot find. The root
 * must be a CardView, and it is stored both as the private root and as the public cardView field.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import ch.mitaza.android.presentation.customviews.viewpagerindicator.CirclePageIndicator;
import ch.mitaza.android.presentation.quickadd.QuickAddToCartButton;
import ch.mystore.android.R;

public final class CollectionItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final QuickAddToCartButton btnQuickAddToCart;

  /**
   * Same object as the private rootView; bind fills it by casting the root instead of searching
   * for it.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final CirclePageIndicator pageIndicator;

  @NonNull
  public final RelativeLayout recentlyViewedLayout;

  @NonNull
  public final TextView tvBrand;

  @NonNull
  public final TextView tvDiscountedPrice;

  @NonNull
  public final TextView tvFullPrice;

  @NonNull
  public final TextView tvOverlay;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager viewPager;

  private CollectionItemBinding(@NonNull CardView rootView,
      @NonNull QuickAddToCartButton btnQuickAddToCart, @NonNull CardView cardView,
      @NonNull RelativeLayout headerView, @NonNull CirclePageIndicator pageIndicator,
      @NonNull RelativeLayout recentlyViewedLayout, @NonNull TextView tvBrand,
      @NonNull TextView tvDiscountedPrice, @NonNull TextView tvFullPrice,
      @NonNull TextView tvOverlay, @NonNull TextView tvTitle, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnQuickAddToCart = btnQuickAddToCart;
    this.cardView = cardView;
    this.headerView = headerView;
    this.pageIndicator = pageIndicator;
    this.recentlyViewedLayout = recentlyViewedLayout;
    this.tvBrand = tvBrand;
    this.tvDiscountedPrice = tvDiscountedPrice;
    this.tvFullPrice = tvFullPrice;
    this.tvOverlay = tvOverlay;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  /**
   * Passing false to inflate lets the parent supply layout parameters without attaching the root;
   * the explicit addView attaches only on request, so parent must be non-null when attachToParent
   * is true.
   */
  @NonNull
  public static CollectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are resolved in the order listed, with id updated before each lookup, so the break
   * leaves id naming the first missing view. For example, a layout lacking only tv_overlay passes
   * the seven lookups before it and fails with the name of tv_overlay.
   */
  @NonNull
  public static CollectionItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_quick_add_to_cart;
      QuickAddToCartButton btnQuickAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAddToCart == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only beneath the given view, so the card itself
      // comes from a cast. That cast throws ClassCastException if the root is not a CardView, and
      // it bypasses the missing-id path because id is not updated for it.
      CardView cardView = (CardView) rootView;

      id = R.id.header_view;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      CirclePageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.recently_viewed_layout;
      RelativeLayout recentlyViewedLayout = ViewBindings.findChildViewById(rootView, id);
      if (recentlyViewedLayout == null) {
        break missingId;
      }

      id = R.id.tv_brand;
      TextView tvBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvBrand == null) {
        break missingId;
      }

      id = R.id.tv_discounted_price;
      TextView tvDiscountedPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountedPrice == null) {
        break missingId;
      }

      id = R.id.tv_full_price;
      TextView tvFullPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFullPrice == null) {
        break missingId;
      }

      id = R.id.tv_overlay;
      TextView tvOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlay == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast again and passed next to cardView, so both fields refer to the same
      // CardView.
      return new CollectionItemBinding((CardView) rootView, btnQuickAddToCart, cardView, headerView,
          pageIndicator, recentlyViewedLayout, tvBrand, tvDiscountedPrice, tvFullPrice, tvOverlay,
          tvTitle, viewPager);
    }
    // Reached only through a break, so id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

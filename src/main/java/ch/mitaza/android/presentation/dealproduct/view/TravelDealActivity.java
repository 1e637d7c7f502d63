/*
 * Travel-deal screen that reuses AbstractDealActivity and only supplies its own layout. Its
 * builders put the channel slug, the category and product ids, and an optional transition image
 * URL into the launch intent, using the same extra keys as the product screen.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.content.Context;
import android.content.Intent;

import ch.mystore.android.R;

public class TravelDealActivity extends AbstractDealActivity {

    public static Intent buildIntent(Context context,
                                     String channelSlug,
                                     long categoryId,
                                     long productId) {
        // Same as the full builder, with no transition image URL.
        return buildIntent(context, null, channelSlug, categoryId, productId);
    }

    public static Intent buildIntent(Context context,
                                     String transitionImageUrl,
                                     String channelSlug,
                                     long categoryId,
                                     long productId) {

        Intent intent = new Intent(context, TravelDealActivity.class);
        intent.putExtra("channel_slug", channelSlug);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("product_id", productId);
        intent.putExtra("transition_image_url", transitionImageUrl);
        return intent;
    }

    /**
     * The base class inflates whatever layout this returns.
     */
    @Override
    protected int provideLayoutResource() {
        return R.layout.activity_travel_deal;
    }

}

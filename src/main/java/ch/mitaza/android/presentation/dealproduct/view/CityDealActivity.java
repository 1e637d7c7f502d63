/*
 * Deal screen for city deals: it supplies only its layout to AbstractDealActivity, and its
 * buildIntent overloads pack the extras that AbstractDealActivity reads in onCreate and
 * getScreenName.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.content.Context;
import android.content.Intent;

import ch.mystore.android.R;

public class CityDealActivity extends AbstractDealActivity {

    public static Intent buildIntent(
            final Context context,
            final String channelSlug,
            final long categoryId,
            final long productId) {
        // Delegates to the full overload with a null transition image URL.
        return buildIntent(context, null, channelSlug, categoryId, productId);
    }

    public static Intent buildIntent(
            final Context context,
            final String transitionImageUrl,
            final String channelSlug,
            final long categoryId,
            final long productId) {
        final Intent intent = new Intent(context, CityDealActivity.class);
        // These keys must match the ones AbstractDealActivity reads; a missing product id there
        // becomes 0.
        intent.putExtra("channel_slug", channelSlug);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("product_id", productId);
        intent.putExtra("transition_image_url", transitionImageUrl);
        return intent;
    }

    @Override
    protected int provideLayoutResource() {
        return R.layout.activity_city_deal;
    }
}

/*
 * Extends the sold-item view model over DotdDisplayData with variant selection by position,
 * product selection by DealVariant, an over-18 confirmation hook, identifiers including a dotd id
 * and a variant id, a share URL and Adjust tracking.
 */
package ch.mitaza.android.presentation.dealproduct.viewmodel;

import ch.mitaza.android.presentation.dealproduct.data.DealVariant;
import ch.mitaza.android.presentation.dealproduct.data.DotdDisplayData;

public interface DotdViewModel extends SoldItemViewModel<DotdDisplayData> {

    void onVariantSelected(int position);

    void onOver18Confirmed();

    void setItemIds(String channelSlug, long categoryId, long dotdId, long selectedVariantId);

    String getShareUrl();

    void onProductSelected(DealVariant item);

    void trackWithAdjust();
}

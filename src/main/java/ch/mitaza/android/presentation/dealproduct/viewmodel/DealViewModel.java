/*
 * Extends the shared sold-item view model over DealDisplayData with a share URL, variant
 * selection, the identifiers of the item to show, and an Adjust tracking call.
 */
package ch.mitaza.android.presentation.dealproduct.viewmodel;

import ch.mitaza.android.presentation.dealproduct.data.DealDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.DealVariant;

public interface DealViewModel extends SoldItemViewModel<DealDisplayData> {

    String getShareUrl();

    void onVariantSelected(DealVariant item);

    void setItemIds(String channelSlug, long categoryId, long selectedProductId);

    void trackWithAdjust();
}

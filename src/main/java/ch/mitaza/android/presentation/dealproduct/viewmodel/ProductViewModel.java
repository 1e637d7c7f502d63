/*
 * Product-screen view model contract built on SoldItemViewModel: share URL, over-18 confirmation,
 * option selection, id setup and Adjust tracking.
 */
package ch.mitaza.android.presentation.dealproduct.viewmodel;

import ch.mitaza.android.presentation.dealproduct.data.ProductDisplayData;

public interface ProductViewModel extends SoldItemViewModel<ProductDisplayData> {

    String getShareUrl();

    void onOver18Confirmed();

    void onVariantSelected(int newVariantPosition);

    void setItemIds(String channelSlug, long categoryId, long productId, long optionId);

    void trackWithAdjust();

}

/*
 * Holds one cross-selling suggestion as ready-to-show strings plus the network model it came from.
 * Two constructors take the same display values and differ only in the last argument: one keeps a
 * related product and the other a related deal. The model that was not passed stays null, so
 * callers check which getter returns non-null to tell the two kinds apart.
 */
package ch.mitaza.android.presentation.dealproduct.data;

import ch.mitaza.android.networking.models.data.RelatedDealNM;
import ch.mitaza.android.networking.models.data.RelatedProductNM;

public class CrossSellingSuggestion {
    public final long id;
    public final String name;
    public final String priceFull;
    public final String priceLabel;
    public final String priceValue;
    public final String imageUrl;
    public final boolean isMod;
    /**
     * Set only by the deal constructor; null when the suggestion was built from a related product.
     */
    private RelatedDealNM relatedDealsNM;
    /**
     * Set only by the product constructor; null when the suggestion was built from a related deal.
     */
    private RelatedProductNM relatedProductNM;

    public CrossSellingSuggestion(long id, String name, String priceFull, String priceLabel, String priceValue, String imageUrl, boolean isMod,
                                  RelatedProductNM relatedProductNM) {
        this.id = id;
        this.name = name;
        this.priceFull = priceFull;
        this.priceLabel = priceLabel;
        this.priceValue = priceValue;
        this.imageUrl = imageUrl;
        this.isMod = isMod;
        this.relatedProductNM = relatedProductNM;
    }

    public CrossSellingSuggestion(long id, String name, String priceFull, String priceLabel, String priceValue, String imageUrl, boolean isMod,
                                  RelatedDealNM relatedDealsNM) {
        this.id = id;
        this.name = name;
        this.priceFull = priceFull;
        this.priceLabel = priceLabel;
        this.priceValue = priceValue;
        this.imageUrl = imageUrl;
        this.isMod = isMod;
        this.relatedDealsNM = relatedDealsNM;
    }
    /**
     * Non-null only for suggestions made with the RelatedDealNM constructor.
     */
    public RelatedDealNM getRelatedDealsNM(){
        return relatedDealsNM;
    }
    public RelatedProductNM getRelatedProductNM() {
        return relatedProductNM;
    }
}

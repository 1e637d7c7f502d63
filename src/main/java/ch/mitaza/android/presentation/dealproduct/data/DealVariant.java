/*
 * One selectable product variant in the deal selector, with every price already formatted as text.
 * All fields are final except isSelected and allowBuyAsGift. isSelected is changed in place when
 * an existing variant list is reused for a new selection.
 */
package ch.mitaza.android.presentation.dealproduct.data;

public class DealVariant {
    public final long id;
    public final String title;
    /**
     * The price to pay, which is the full price when a deposit is offered.
     */
    public final String discountedPrice;
    /**
     * The anchor price; empty when there is no discount or the deal is free.
     */
    public final String fullPrice;
    /**
     * Null unless the product offers a deposit price.
     */
    public final String payNowPrice;
    public final String payLaterPrice;
    /**
     * May be the free label, an empty string, or a formatted discount text.
     */
    public final String discountPercentage;
    public final boolean isSoldOut;
    public final boolean isAlmostSoldOut;
    public final String almostSoldOutMessage;
    public boolean isSelected;
    public boolean allowBuyAsGift;

    public DealVariant(long id, String title, String discountedPrice, String fullPrice,
                       String payNowPrice, String payLaterPrice, String discountPercentage,
                       boolean isSoldOut, boolean isAlmostSoldOut, String almostSoldOutMessage,
                       boolean isSelected, boolean allowBuyAsGift) {
        this.id = id;
        this.title = title;
        this.discountedPrice = discountedPrice;
        this.fullPrice = fullPrice;
        this.payNowPrice = payNowPrice;
        this.payLaterPrice = payLaterPrice;
        this.discountPercentage = discountPercentage;
        this.isSoldOut = isSoldOut;
        this.isAlmostSoldOut = isAlmostSoldOut;
        this.almostSoldOutMessage = almostSoldOutMessage;
        this.isSelected = isSelected;
        this.allowBuyAsGift = allowBuyAsGift;
    }
}

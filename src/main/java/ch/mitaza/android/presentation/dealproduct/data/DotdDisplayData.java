/*
 * Extends the deal builder with price, option, shipping and delivery data.
 * categoryToDotdDisplayData runs the inherited helper chain and then adds its own steps.
 * addProductVariantInfo runs late in the chain, so its option-based expired state overrides those
 * set before it. The fields addToCartLabel and showBestPriceGuarantee hide the same-named fields
 * of DealDisplayData. This builder writes the subclass copies, so readers need a DotdDisplayData
 * reference to see them.
 */
package ch.mitaza.android.presentation.dealproduct.data;

import android.content.Context;

import ch.mitaza.android.domain.Over18Interactor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.models.ReferenceDataNM;
import ch.mitaza.android.networking.models.data.CategoryFullNM;
import ch.mitaza.android.networking.models.data.OptionNM;
import ch.mitaza.android.networking.models.data.ProductNM;
import ch.mitaza.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DotdDisplayData extends DealDisplayData {
    public String fullPrice;
    public String discountedPrice;
    /**
     * Percent discount; set to 100 when the price is 0.
     */
    public float discount;
    /**
     * Selectable options of the chosen product, built by addProductVariantInfo.
     */
    public List<ProductVariant> options;
    public String shippingCostMessage;
    public String shippingCostDisclaimer;
    public String addToCartLabel;
    public String deliveryDate;
    public boolean showBestPriceGuarantee;

    /**
     * selectedVariantId picks the option within the chosen product, while selectedProductId picks
     * the product within the category.
     */
    public static void  categoryToDotdDisplayData(ReferenceDataNM referenceData,
                    Context context, UserInteractor userInteractor,
                    DotdDisplayData displayDataToFill, DotdDisplayData currentData,
                    CategoryFullNM categoryFullNM, long selectedProductId, long selectedVariantId, Over18Interactor over18Interactor) {
        ProductNM selectedProduct = categoryFullNM.getProductWithId(selectedProductId);
        CategoryFullNM category = null;

        // category is non-null only when there is at least one product, so mainProduct is either
        // the first product or null.
        if (categoryFullNM.getProducts() != null && categoryFullNM.getProducts().size() > 0) {
            category = categoryFullNM;
        }
        ProductNM mainProduct = category != null ? category.getProducts().get(0) : null;

        SoldItemDisplayData.addExpiredState(displayDataToFill, selectedProduct);
        // Age confirmation follows the category's first product, not the chosen one. It is skipped
        // once the user has confirmed being over 18.
        displayDataToFill.setAgeConfirmation(mainProduct != null && mainProduct.isAgeConfirmationRequired() && !over18Interactor.hasConfirmedIsOver18());
        addPriceInfo(displayDataToFill, selectedProduct);
        addAvailableUntil(displayDataToFill, categoryFullNM.getAvailableUntil());
        addPagerData(displayDataToFill, extractImageUrlList(categoryFullNM, selectedProductId));
        addTitleSection(displayDataToFill, categoryFullNM, selectedProductId);
        addAverageReview(displayDataToFill, categoryFullNM.getReviewsInfo());
        addFeaturedReview(displayDataToFill, categoryFullNM.getReviewsInfo());
        addVariantSelector(context, displayDataToFill, categoryFullNM, currentData, selectedProductId);
        addDescription(displayDataToFill, categoryFullNM, selectedProductId);
        addIsAffiliate(displayDataToFill, categoryFullNM, selectedProductId);
        addProductVariantInfo(referenceData, displayDataToFill, selectedProduct, selectedVariantId);
        addShippingInfo(userInteractor, displayDataToFill, selectedProduct);
        displayDataToFill.addToCartLabel = categoryFullNM.getAddToCartLabel();
        // Unlike the parent builder, which reads the category, this flag comes from the chosen
        // product and is false when there is none.
        displayDataToFill.showBestPriceGuarantee = selectedProduct != null && selectedProduct.getMyBestPriceGuarantee();
        displayDataToFill.categoryFullNM = categoryFullNM;
        displayDataToFill.selectedProductNM = selectedProduct;
        addSuggestionsDeals(displayDataToFill, categoryFullNM.getRelatedItems());
    }

    /**
     * The old price is shown only when it is positive and differs from the price. For example,
     * price 20 and anchor 25 give old "25" and current "20"; price 20 and anchor 20 give a null
     * old price. A price of 0 forces the discount to 100.
     */
    private static void addPriceInfo(DotdDisplayData displayDataToFill, ProductNM selectedProduct) {
        if (selectedProduct != null) {
            String formattedProductPrice = StringUtils.formatPrice(selectedProduct.getPrice());
            String formattedOldPrice = (selectedProduct.getPrice() != selectedProduct.getAnchorPrice() && selectedProduct.getAnchorPrice() > 0)
                ? StringUtils.formatPrice(selectedProduct.getAnchorPrice())
                : null;
            int discount = (selectedProduct.getPrice() == 0)? 100 : selectedProduct.getDiscount();

            displayDataToFill.setPriceInfo(formattedOldPrice, formattedProductPrice,
                    discount);
        }
    }

    /**
     * No options marks the item expired and leaves options unset. A single option whose attribute
     * id is 0 or less becomes one preselected default, and the expired state is untouched. In
     * every other case each option is mapped and selected when its id matches selectedOptionId.
     * The item is then expired only if no option is available; for example, three unavailable
     * options give true.
     */
    private static void addProductVariantInfo(ReferenceDataNM referenceData, DotdDisplayData displayDataToFill, ProductNM
            selectedProduct, long selectedOptionId) {
        if (selectedProduct != null) {
            List<OptionNM> availableOptions = selectedProduct.getOptions();
            if (availableOptions.size() == 0 || (availableOptions.size() == 1 && availableOptions.get(0).getAttributeId() <= 0)) {
                if (availableOptions.size() == 0 ) {
                    displayDataToFill.setExpiredState(true);
                }else {
                    ProductVariant productVariant = ProductVariantKt.toProductVariant(availableOptions.get(0), referenceData.getMaxAddToCartQuantity());
                    productVariant.setSelected(true);
                    List<ProductVariant> defaultVariant = new ArrayList<>();
                    defaultVariant.add(productVariant);
                    displayDataToFill.setOptions(defaultVariant);
                }
            } else {
                boolean allOptionsSoldOut = true;
                List<ProductVariant> productVariants = new ArrayList<>();

                for (OptionNM option : availableOptions) {
                    // Each option is capped by the reference data's maximum add-to-cart quantity.
                    ProductVariant productVariant = ProductVariantKt.toProductVariant(option, referenceData.getMaxAddToCartQuantity());
                    productVariant.setSelected(selectedOptionId == productVariant.getId());
                    productVariants.add(productVariant);
                    if (allOptionsSoldOut && productVariant.isAvailable()) {
                        allOptionsSoldOut = false;
                    }
                }
                displayDataToFill.setExpiredState(allOptionsSoldOut);
                displayDataToFill.setOptions(productVariants);
            }
        }

    }

    /**
     * A logged-in user with a free-shipping message sees that message and its disclaimer, but only
     * for products that carry a shipping cost. Otherwise the product's own shipping message is
     * used with no disclaimer. If neither applies, the shipping fields keep their previous values.
     * The delivery date is written in every case.
     */
    private static void addShippingInfo(UserInteractor userInteractor, DotdDisplayData displayDataToFill, ProductNM selectedProduct) {
        if (userInteractor.isLoggedIn() && userInteractor.getFreeShippingMessage() != null && selectedProduct.getShippingCost() > 0) {
            displayDataToFill.setShippingCostMessage(userInteractor.getFreeShippingMessage(), userInteractor.getFreeShippingDisclaimer());
        } else if (selectedProduct.getShippingCostMessage() != null) {
            displayDataToFill.setShippingCostMessage(selectedProduct.getShippingCostMessage(), null);
        }

        displayDataToFill.setDeliveryDate(selectedProduct.getDeliveryInfo());
    }

    /**
     * fullPrice receives the old price, which may be null, and discountedPrice receives the
     * current price.
     */
    private void setPriceInfo(String formattedOldPrice, String formattedProductPrice, float discount) {
        this.fullPrice = formattedOldPrice;
        this.discountedPrice = formattedProductPrice;
        this.discount = discount;
    }

    private void setOptions(List<ProductVariant> options) {
        this.options = options;
    }

    public void setDeliveryDate(String deliveryInfo) {
        this.deliveryDate = deliveryInfo;
    }

    private void setShippingCostMessage(String shippingCostMessage, String shippingCostDisclaimer) {
        this.shippingCostMessage = shippingCostMessage;
        this.shippingCostDisclaimer = shippingCostDisclaimer;
    }
}

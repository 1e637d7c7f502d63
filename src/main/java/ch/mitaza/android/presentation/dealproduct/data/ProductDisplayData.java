/*
 * Builds the screen model for one product from a product network model, the reference data, the
 * cart and the user's login state. The static entry point productToProductDisplayData runs a fixed
 * series of add steps, some inherited from SoldItemDisplayData, and each step copies or converts
 * one part of the product into public fields through a setter. The order of these steps matters.
 * The sold-out flag set first is overwritten by variant handling in most cases, and the plain
 * delivery info is replaced by the food delivery message when one exists. Restaurant and sale
 * states are private and can only be read through getters.
 */
package ch.mitaza.android.presentation.dealproduct.data;

import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.models.ReferenceDataNM;
import ch.mitaza.android.networking.models.cart.CartNM;
import ch.mitaza.android.networking.models.cart.CartNMKt;
import ch.mitaza.android.networking.models.data.FormattedMessage;
import ch.mitaza.android.networking.models.data.OptionNM;
import ch.mitaza.android.networking.models.data.ProductNM;
import ch.mitaza.android.networking.models.data.SaleType;
import ch.mitaza.android.util.HtmlParserUtils;
import ch.mitaza.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDisplayData extends SoldItemDisplayData {
    public boolean isFood = false;
    public ProductNM productNM;
    public boolean showBestPriceGuarantee;
    public String fullPrice;
    public String discountedPrice;
    /**
     * Discount percentage shown with the prices; it is forced to 100 when the product price is
     * zero.
     */
    public float discount;
    public String deliveryDateLabel;
    public String deliveryDateValue;
    public String description;
    public List<ProductVariant> variants;
    public double minOrder;
    public String shippingCostDisclaimer;
    public String shippingCostMessage;
    /**
     * Cart total for the product's category, compared against minOrder.
     */
    public double valueInCart;
    private RestaurantState restaurantState;
    private SaleState saleState;
    private String restaurantPhoneNumber;

    private static void addDescription(ProductDisplayData data, ProductNM product) {
        data.setDescription(HtmlParserUtils.dealsDetailsDataToHtml(product.getDescription()));
    }

    private static void addPriceInfo(ProductDisplayData data, ProductNM product) {
        String productPrice = StringUtils.formatPrice(product.getPrice());
        String productOldPrice = null;
        // An old price is shown only when an anchor price exists and differs from the current
        // price. For example, price 40 with anchor 60 gives fullPrice from 60 and discountedPrice
        // from 40, while anchor 0 or anchor 40 leaves fullPrice null.
        if (product.getPrice() != product.getAnchorPrice() && product.getAnchorPrice() > 0) {
            productOldPrice = StringUtils.formatPrice(product.getAnchorPrice());
        }
        // A free product always reports a full 100 discount, whatever discount the model carries.
        data.setPriceInfo(productOldPrice, productPrice, product.getPrice() == 0 ? 100 : product.getDiscount());
    }

    private static void addShippingInfo(UserInteractor userInteractor, ProductDisplayData data, ProductNM product) {
        // The user's free-shipping message wins only for a logged-in user, on a product that has
        // shipping cost and is not food delivery.
        if (userInteractor.isLoggedIn() && userInteractor.getFreeShippingMessage() != null
                && product.getShippingCost() > 0 && product.getFoodDelivery() == null) {
            data.setShippingCostMessage(userInteractor.getFreeShippingMessage(),
                    userInteractor.getFreeShippingDisclaimer());
        } else if (product.getShippingCostMessage() != null) {
            data.setShippingCostMessage(product.getShippingCostMessage(), null);
        }

        data.setDeliveryDate(product.getDeliveryInfo(), null);
        // Food delivery timing replaces the plain delivery info set just above.
        if (product.getFoodDelivery() != null && product.getFoodDelivery().getFormattedMessage() != null) {
            FormattedMessage formattedMessage = product.getFoodDelivery().getFormattedMessage();
            data.setDeliveryDate(formattedMessage.getLabel(),
                    formattedMessage.getTiming());
        }
    }

    private static void addTitle(ProductDisplayData data, ProductNM product) {
        data.setTitle(product.getTitle(), product.getShortDescription(), product.getBrandLabel());
    }

    private static void addVariantInfo(ReferenceDataNM referenceData, ProductDisplayData data, ProductNM product, long selectedVariantId) {
        List<OptionNM> options = product.getOptions();
        // No options, or a single option without a positive attribute id, means the product has no
        // real variants to choose from.
        if (options.size() == 0 || (options.size() == 1 && options.get(0).getAttributeId() <= 0)) {
            // ignore default variants
            if (options.size() == 0) {
                // With no options at all there is nothing to buy, so the product counts as
                // expired.
                data.setExpiredState(true);
            } else {
                // The lone default variant is preselected. The expired flag is not touched here,
                // so it keeps the sold-out result from addExpiredState.
                ProductVariant variant = ProductVariantKt.toProductVariant(options.get(0), referenceData.getMaxAddToCartQuantity());
                variant.setSelected(true);
                List<ProductVariant> defaultVariant = new ArrayList<>();
                defaultVariant.add(variant);
                data.setVariants(defaultVariant);
            }
            return;
        }

        // Expired stays true unless an option matches selectedVariantId. If one matches, expiry
        // depends only on that option having zero quantity, and with duplicate ids the last match
        // decides.
        boolean expired = true;
        List<ProductVariant> variants = new ArrayList<>();
        for (OptionNM option : options) {
            ProductVariant variant = ProductVariantKt.toProductVariant(option, referenceData.getMaxAddToCartQuantity());
            variant.setSelected(selectedVariantId == variant.getId());
            variants.add(variant);
            if (variant.isSelected()) {
                expired = option.getQty() == 0;
            }
        }

        data.setExpiredState(expired);
        data.setVariants(variants);
    }

    /**
     * Fills the given data in place; product must not be null because its fields are read directly
     * after addExpiredState.
     */
    public static void productToProductDisplayData(ReferenceDataNM referenceData, CartNM cart, UserInteractor userInteractor, ProductDisplayData data, ProductNM product, long selectedVariantId) {
        // base data
        addExpiredState(data, product);
        addAvailableUntil(data, product.getAvailableUntil());
        addPagerData(data, product.getImages());

        // product
        addPriceInfo(data, product);
        addTitle(data, product);
        addDescription(data, product);
        // Must run after addExpiredState, because it overwrites the expired flag in every case
        // except the single default variant.
        addVariantInfo(referenceData, data, product, selectedVariantId);
        data.showBestPriceGuarantee = product.getMyBestPriceGuarantee();

        addAverageReview(data, product.getReviewsInfo());
        addFeaturedReview(data, product.getReviewsInfo());

        addShippingInfo(userInteractor, data, product);
        addSuggestionsProducts(data, product.getRelatedItems());

        String deliveryState = null;
        if (product.getFoodDelivery() != null) {
            deliveryState = product.getFoodDelivery().getState();
        }
        // Any state other than "closed" or "preorder", including a missing food delivery, maps to
        // OPEN.
        if ("closed".equals(deliveryState)) {
            data.restaurantState = RestaurantState.CLOSED;
        } else if ("preorder".equals(deliveryState)) {
            data.restaurantState = RestaurantState.PREORDER;
        } else {
            data.restaurantState = RestaurantState.OPEN;
        }
        data.restaurantPhoneNumber = product.getPartnerPhone();

        data.setMinOrder(product.getMinimumBasketAmount(), CartNMKt.valueForCategory(cart, product.getCategoryId()), product.getType() == SaleType.FOOD);

        // OPENS_SOON takes precedence when the product is both opening soon and closed.
        if (product.isOpensSoon()) {
            data.saleState = SaleState.OPENS_SOON;
        } else if (product.isSaleClosed()) {
            data.saleState = SaleState.CLOSED;
        } else {
            data.saleState = SaleState.OPEN;
        }

        // The raw model is stored last, after every derived field has been filled from it.
        data.productNM = product;
    }

    private void setMinOrder(double minOrder, double valueInCart, boolean isFood) {
        this.minOrder = minOrder;
        this.valueInCart = valueInCart;
        this.isFood = isFood;
    }

    private void setPriceInfo(String fullPrice, String discountedPrice, float discount) {
        this.fullPrice = fullPrice;
        this.discountedPrice = discountedPrice;
        this.discount = discount;
    }

    private void setShippingCostMessage(String message, String disclaimer) {
        this.shippingCostMessage = message;
        this.shippingCostDisclaimer = disclaimer;
    }

    public RestaurantState getRestaurantState() {
        return restaurantState;
    }

    public SaleState getSaleState() {
        return saleState;
    }

    public void setDeliveryDate(String deliveryDateLabel, String deliveryDateValue) {
        this.deliveryDateLabel = deliveryDateLabel;
        this.deliveryDateValue = deliveryDateValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVariants(List<ProductVariant> variants) {
        this.variants = variants;
    }

    public enum RestaurantState {
        OPEN, CLOSED, PREORDER
    }

    public enum SaleState {
        OPEN, CLOSED, OPENS_SOON
    }
}

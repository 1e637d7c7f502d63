/*
 * Turns a CategoryFullNM and the id of the chosen product into the fields a deal screen shows.
 * categoryToDealDisplayData runs a fixed chain of static helpers, some inherited from
 * SoldItemDisplayData, each writing its part into displayDataToFill. The helpers look the chosen
 * product up again by id and skip their step when it is missing. Several helpers write the expired
 * state, so the last one to run decides it. When currentData already holds variants, they are
 * reused and only their selection flags change; otherwise the variant list is rebuilt from the
 * category's products.
 */
package ch.mitaza.android.presentation.dealproduct.data;

import android.content.Context;

import ch.mitaza.android.networking.models.data.AffiliateNM;
import ch.mitaza.android.networking.models.data.CategoryFullNM;
import ch.mitaza.android.networking.models.data.ProductNM;
import ch.mitaza.android.networking.models.data.SaleType;
import ch.mitaza.android.util.HtmlParserUtils;
import ch.mitaza.android.util.StringUtils;
import ch.mystore.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DealDisplayData extends SoldItemDisplayData {
    public String htmlDescription;
    public boolean isAffiliate;
    public boolean isNoStress;
    public String addToCartLabel;
    public boolean showBestPriceGuarantee;
    public List<DealVariant> variants;
    public boolean hasDepositePrices;
    public CategoryFullNM categoryFullNM;
    public ProductNM selectedProductNM;

    /**
     * currentData is the data shown before, or null on first build. Order matters:
     * addVariantSelector runs after addExpiredState, so whenever it sets variants its sold-out
     * result replaces the earlier expired state. If there are neither reused variants nor
     * products, the value from addExpiredState stays.
     */
    public static void categoryToDealDisplayData(Context context,
                                                 DealDisplayData displayDataToFill, DealDisplayData currentData,
                                                 CategoryFullNM categoryFullNM, long selectedProductId) {
        // May be null when no product has this id; the helpers below check for that.
        ProductNM selectedProduct = categoryFullNM.getProductWithId(selectedProductId);
        addExpiredState(displayDataToFill, selectedProduct);
        // Age confirmation is asked only when the chosen product exists and flags it; a missing
        // product gives false.
        displayDataToFill.setAgeConfirmation(selectedProduct != null && selectedProduct.isAgeConfirmationRequired());
        addAvailableUntil(displayDataToFill, categoryFullNM.getAvailableUntil());
        addPagerData(displayDataToFill, extractImageUrlList(categoryFullNM, selectedProductId));
        addTitleSection(displayDataToFill, categoryFullNM, selectedProductId);
        addAverageReview(displayDataToFill, categoryFullNM.getReviewsInfo());
        addFeaturedReview(displayDataToFill, categoryFullNM.getReviewsInfo());
        addVariantSelector(context, displayDataToFill, categoryFullNM, currentData, selectedProductId);
        addDescription(displayDataToFill, categoryFullNM, selectedProductId);
        addIsAffiliate(displayDataToFill, categoryFullNM, selectedProductId);
        displayDataToFill.isNoStress = categoryFullNM.isNoStress();
        displayDataToFill.addToCartLabel = categoryFullNM.getAddToCartLabel();
        displayDataToFill.showBestPriceGuarantee = categoryFullNM.isBestPriceGuaranteed();
        displayDataToFill.categoryFullNM = categoryFullNM;
        displayDataToFill.selectedProductNM = selectedProduct;
        addSuggestionsDeals(displayDataToFill, categoryFullNM.getRelatedItems());

    }

    /**
     * Only the availability type "sold_out" marks the item expired. With a null product nothing is
     * written, so any earlier expired state stays as it was.
     */
    static void addExpiredState(SoldItemDisplayData displayDataToFill, ProductNM product) {
        if (product != null) {
            displayDataToFill.setExpiredState("sold_out".equals(product.getAvailability().getType()));
        }
    }

    /**
     * CITY and TRAVEL products show the category title as their main title, and all other types
     * show the product's own title. Both cases pass the product's short description and the
     * category title as the other two arguments. Nothing is set when the product list is null or
     * the id is not found.
     */
    static void addTitleSection(DealDisplayData displayDataToFill, CategoryFullNM categoryFullNM, long selectedProductId) {
        String mainTitle = null;
        if (categoryFullNM.getProducts() != null) {
            ProductNM selectedProduct = categoryFullNM.getProductWithId(selectedProductId);
            if (selectedProduct != null) {
                if (selectedProduct.getType() == SaleType.CITY || selectedProduct.getType() == SaleType.TRAVEL) {
                    mainTitle = categoryFullNM.getTitle();
                    displayDataToFill.setTitle(mainTitle, selectedProduct.getShortDescription(), categoryFullNM.getTitle());
                } else {
                    displayDataToFill.setTitle(selectedProduct.getTitle(), selectedProduct.getShortDescription(), categoryFullNM.getTitle());
                }
            }
        }
    }

    /**
     * The product's description is converted to HTML only when present; otherwise htmlDescription
     * keeps its previous value.
     */
    static void addDescription(DealDisplayData displayDataToFill, CategoryFullNM categoryFullNM, long selectedProductId) {
        if (categoryFullNM.getProducts() != null) {
            ProductNM selectedProduct = categoryFullNM.getProductWithId(selectedProductId);
            if (selectedProduct != null && selectedProduct.getDescription() != null) {
                displayDataToFill.setHtmlDescription(HtmlParserUtils.dealsDetailsDataToHtml(selectedProduct.getDescription()));
            }
        }
    }

    /**
     * Affiliate is true only when the product has an affiliate object and it is active; a product
     * without one gives false. With no matching product the field is left untouched.
     */
    static void addIsAffiliate(DealDisplayData displayDataToFill, CategoryFullNM categoryFullNM, long selectedProductId) {
        ProductNM selectedProduct = categoryFullNM.getProductWithId(selectedProductId);
        boolean isAffiliate = false;
        if (selectedProduct != null) {
            AffiliateNM affiliateNM = selectedProduct.getAffiliate();
            if (affiliateNM != null) {
                isAffiliate = affiliateNM.isActive();
                displayDataToFill.setIsAffiliate(isAffiliate);
            } else {
                displayDataToFill.setIsAffiliate(isAffiliate);
            }
        }

    }

    /**
     * Two paths. If currentData carries variants, that same list is reused and its objects are
     * changed in place. Otherwise a new list is built from the category's products. When neither
     * applies (no current variants and no products), variants, expired state and deposit flag are
     * all left unchanged.
     */
    static void addVariantSelector(Context context, DealDisplayData displayDataToFill, CategoryFullNM categoryFullNM,
                                     DealDisplayData currentData, long selectedProductId) {
        List<ProductNM> products = categoryFullNM.getProducts();

        // Reuse path: only isSelected is recomputed. For example, with variants 1, 2, 3 and
        // selectedProductId 2, only variant 2 becomes selected, and the item is expired only if
        // variant 2 is sold out. The list order and deposit flag are carried over from
        // currentData. Because the objects are shared, currentData sees the new flags too.
        if (currentData != null && currentData.variants != null) {
            boolean selectedProductIsSoldOut = false;

            for (DealVariant variant : currentData.variants) {
                boolean isSelected = variant.id == selectedProductId;
                variant.isSelected = isSelected;

                if (isSelected && variant.isSoldOut) {
                    selectedProductIsSoldOut = true;
                }
            }

            displayDataToFill.setVariants(currentData.variants);
            displayDataToFill.setExpiredState(selectedProductIsSoldOut);
            displayDataToFill.setHasDepositePrices(currentData.hasDepositePrices);
        } else if (products != null && products.size() > 0) {
            List<DealVariant> convertedProducts = new ArrayList<>();
            boolean selectedProductIsSoldOut = false;
            boolean hasDepositePrices = false;
            for (ProductNM product : products) {
                convertedProducts.add(toVariant(context, product, selectedProductId, categoryFullNM.isFreeDeal()));

                // True if any product offers a deposit price, so a single deposit variant switches
                // the whole selector to deposit display.
                hasDepositePrices = hasDepositePrices || product.getDepositePriceAvailable();

                // Only the chosen product's availability decides the expired state. If no product
                // matches the id, the state is false.
                if (selectedProductId == product.getId()) {
                    selectedProductIsSoldOut = "sold_out".equals(product.getAvailability().getType());
                }
            }

            // Sold-out variants are moved to the end of the list
            Collections.sort(convertedProducts, (product, anotherProduct) -> {
                // Two variants with the same sold-out state compare as 0, and Collections.sort is
                // stable, so each group keeps the server order. For example, [A sold, B, C sold,
                // D] becomes [B, D, A, C].
                if (product.isSoldOut && !anotherProduct.isSoldOut) {
                    return +1;
                } else if (!product.isSoldOut && anotherProduct.isSoldOut) {
                    return -1;
                }
                return 0;
            });

            displayDataToFill.setVariants(convertedProducts);
            displayDataToFill.setExpiredState(selectedProductIsSoldOut);
            displayDataToFill.setHasDepositePrices(hasDepositePrices);
        }
    }

    private void setHtmlDescription(String htmlDescription) {
        this.htmlDescription = htmlDescription;
    }

    private void setIsAffiliate(boolean isAffiliate) {
        this.isAffiliate = isAffiliate;
    }

    private void setHasDepositePrices(boolean hasDepositePrices) {
        this.hasDepositePrices = hasDepositePrices;
    }

    /**
     * Returns null when the category is null, has no product list, or has no product with this id.
     * Otherwise it returns whatever getImages gives for the chosen product.
     */
    static List<String> extractImageUrlList(CategoryFullNM categoryFullNM, long selectedProductId) {
        if (categoryFullNM == null) { return null; }
        List<String> imageUrlList = null;

        if (categoryFullNM.getProducts() != null) {
            ProductNM selectedProduct = categoryFullNM.getProductWithId(selectedProductId);
            if (selectedProduct != null) {
                imageUrlList = selectedProduct.getImages();
            }
        }

        return imageUrlList;
    }

    /**
     * Builds one selector entry from a product. isFreeDeal only affects the anchor price.
     */
    private static DealVariant toVariant(Context context, ProductNM product, long selectedProductId, boolean isFreeDeal) {
        boolean isSelected = product.getId() == selectedProductId;
        int discount = product.getDiscount();
        String discountLabel;

        // A price of 0 takes precedence and shows the free label, even if a discount is set. A
        // zero discount gives an empty label. Otherwise the discount is formatted into a string
        // resource, so 30 becomes product_discount with "30".
        if(product.getPrice() == 0){
            discountLabel = context.getString(R.string.free_label);
        }else if (discount == 0) {
            discountLabel = "";
        } else {
            discountLabel = context.getString(R.string.product_discount, String.valueOf(discount));
        }

        String fullPrice = "";
        String payNowPrice = null;
        String payLaterPrice = null;

        // With a deposit, the shown price is the full price, split into pay-now (price) and
        // pay-later (rest price). Without one, the shown price is the plain price and both split
        // values stay null.
        if (product.getDepositePriceAvailable()) {
            fullPrice = StringUtils.formatPrice(product.getFullPrice());
            payNowPrice = StringUtils.formatPrice(product.getPrice());
            payLaterPrice = StringUtils.formatPrice(product.getRestPrice());
        } else {
            fullPrice = StringUtils.formatPrice(product.getPrice());
        }

        // Empty when there is no discount or the deal is free, so no anchor price is shown in
        // those cases.
        String anchorPrice = (discount == 0 || isFreeDeal ) ? "" : StringUtils.formatPrice(product.getAnchorPrice());

        // The price to pay goes into DealVariant.discountedPrice, and the anchor price goes into
        // its fullPrice slot.
        return new DealVariant(product.getId(),
                product.getTitle(),
                fullPrice,
                anchorPrice,
                payNowPrice,
                payLaterPrice,
                discountLabel,
                "sold_out".equals(product.getAvailability().getType()),
                "almost".equals(product.getAvailability().getType()),
                product.getAvailability().getLabel(),
                isSelected,
                product.getAllowBuyAsGift());
    }

    /**
     * Replaces the list reference. The reuse path in addVariantSelector passes currentData's own
     * list here, so both objects then share it.
     */
    public void setVariants(List<DealVariant> variants) {
        this.variants = variants;
    }


}

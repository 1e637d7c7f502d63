/*
 * Holds the display fields shared by sold items, together with the static helpers that fill them
 * from network models. Subclasses call the package-private add methods, and each one converts one
 * part of a model and stores it through a setter. None of them read existing fields, so the last
 * call that touches a field wins. Review dates are reparsed from a timestamp pattern into a
 * day.month.year form, and related deals and related products are both mapped to the same
 * suggestion type.
 */
package ch.mitaza.android.presentation.dealproduct.data;

import ch.mitaza.android.networking.models.data.ProductNM;
import ch.mitaza.android.networking.models.data.RelatedDealNM;
import ch.mitaza.android.networking.models.data.RelatedProductNM;
import ch.mitaza.android.networking.models.data.reviews.AuthorND;
import ch.mitaza.android.networking.models.data.reviews.ReviewNM;
import ch.mitaza.android.networking.models.data.reviews.ReviewsInfoNM;
import ch.mitaza.android.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Super class for the display data of sold items such as ProductDisplayData.
 */
public abstract class SoldItemDisplayData {
    /**
     * Parses review creation timestamps; REVIEW_DISPLAY_DATE_FORMAT then renders them as day,
     * month and year only.
     */
    private static final SimpleDateFormat REVIEW_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static final SimpleDateFormat REVIEW_DISPLAY_DATE_FORMAT =
            new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
    /**
     * Stays -1 until addAvailableUntil stores the computed milliseconds.
     */
    public long availableUntil = -1;
    public boolean isExpired;
    public boolean isAgeConfirmationRequired;
    public String title;
    public String subtitle;
    public String brand;
    public List<String> pagerDatas;
    public List<CrossSellingSuggestion> relatedSuggestions;
    public FeaturedReview featuredReview;
    public float averageReviewRating;
    public int averageReviewTotal;

    static void addAvailableUntil(SoldItemDisplayData displayData, String availableUntil) {
        long availableUntilInMilliseconds = TimeUtils.INSTANCE.calculateTimeInMillisUntil(availableUntil);
        displayData.setAvailableUntil(availableUntilInMilliseconds);
    }

    static void addAverageReview(SoldItemDisplayData displayData, ReviewsInfoNM reviewsInfos) {
        // A missing reviews block shows as a zero rating from zero reviews.
        if (reviewsInfos != null) {
            displayData.setAverageReview(reviewsInfos.getAverageRating(), reviewsInfos.getNumberOfReviews());
        } else {
            displayData.setAverageReview(0, 0);
        }
    }

    static void addExpiredState(SoldItemDisplayData displayData, ProductNM productNM) {
        // A null product leaves the flag untouched. Otherwise only the availability type
        // "sold_out" marks the item expired, and any other type clears the flag.
        if (productNM != null) {
            displayData.setExpiredState("sold_out".equals(productNM.getAvailability().getType()));
        }
    }

    static void addFeaturedReview(SoldItemDisplayData displayData, ReviewsInfoNM reviewsInfos) {
        displayData.setFeaturedReview(toFeaturedReview(reviewsInfos));
    }

    static void addPagerData(SoldItemDisplayData displayData, List<String> imageUrls) {
        displayData.setPagerData(imageUrls);
    }

    static void addSuggestionsDeals(SoldItemDisplayData displayData, List<RelatedDealNM> relatedDeals) {
        // A null list keeps any earlier suggestions, while an empty list replaces them with an
        // empty one.
        if (relatedDeals != null) {
            List<CrossSellingSuggestion> suggestions = new ArrayList<>();
            for (RelatedDealNM deal : relatedDeals) {
                suggestions.add(toCrossSellingSuggestion(deal));
            }
            displayData.setRelatedSuggestions(suggestions);
        }
    }

    static void addSuggestionsProducts(SoldItemDisplayData displayData, List<RelatedProductNM> relatedProducts) {
        if (relatedProducts != null) {
            List<CrossSellingSuggestion> suggestions = new ArrayList<>();
            for (RelatedProductNM product : relatedProducts) {
                suggestions.add(toCrossSellingSuggestion(product));
            }
            displayData.setRelatedSuggestions(suggestions);
        }
    }

    /**
     * Deals use their category id as the suggestion id, whereas related products use their own id.
     */
    private static CrossSellingSuggestion toCrossSellingSuggestion(RelatedDealNM model) {
        return new CrossSellingSuggestion(
                model.getCategoryId(),
                model.getTitle(),
                model.getFullPrice(),
                model.getPriceLabel(),
                model.getPriceValue(),
                model.getImage(),
                false,
                model
        );
    }

    private static CrossSellingSuggestion toCrossSellingSuggestion(RelatedProductNM model) {
        return new CrossSellingSuggestion(
                model.getId(),
                model.getTitle(),
                model.getFullPrice(),
                model.getPriceLabel(),
                model.getPriceValue(),
                model.getImage(),
                false,
                model
        );
    }

    /**
     * Returns null when there is no reviews block or no featured review. The review count comes
     * from the whole reviews block, not from the single review.
     */
    private static FeaturedReview toFeaturedReview(ReviewsInfoNM model) {
        if (model != null && model.getFeaturedReview() != null) {
            ReviewNM featuredReview = model.getFeaturedReview();
            AuthorND author = featuredReview.getAuthor();
            String date = "";
            try {
                Date parsedDate = REVIEW_DATE_FORMAT.parse(featuredReview.getCreationDate());
                date = REVIEW_DISPLAY_DATE_FORMAT.format(parsedDate);
            } catch (ParseException e) {
                Timber.e(e, "Error parsing review date");
            }
            return new FeaturedReview(
                    featuredReview.getRating(),
                    model.getNumberOfReviews(),
                    date,
                    author.getName(),
                    author.getLocation(),
                    featuredReview.getText()
            );
        }
        return null;
    }

    public void setAgeConfirmation(boolean ageConfirmationRequired) {
        isAgeConfirmationRequired = ageConfirmationRequired;
    }

    public void setAvailableUntil(long availableUntil) {
        this.availableUntil = availableUntil;
    }

    /**
     * Private, so the rating is only set through addAverageReview.
     */
    private void setAverageReview(float rating, int total) {
        averageReviewRating = rating;
        averageReviewTotal = total;
    }

    public void setExpiredState(boolean expired) {
        isExpired = expired;
    }

    private void setFeaturedReview(FeaturedReview featuredReview) {
        this.featuredReview = featuredReview;
    }

    private void setPagerData(List<String> pagerDatas) {
        this.pagerDatas = pagerDatas;
    }

    private void setRelatedSuggestions(List<CrossSellingSuggestion> relatedSuggestions) {
        this.relatedSuggestions = relatedSuggestions;
    }

    public void setTitle(String title, String subtitle, String brand) {
        this.title = title;
        this.subtitle = subtitle;
        this.brand = brand;
    }
}

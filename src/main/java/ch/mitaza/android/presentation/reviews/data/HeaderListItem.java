/*
 * Header row for the reviews list, holding the rating summary and the optional filter entry.
 * ReviewsAdapter binds the ratings into the header layout and shows the filter label only when
 * hasFilters is true.
 */
package ch.mitaza.android.presentation.reviews.data;

import ch.mitaza.android.presentation.customviews.ratings.RatingsDisplayData;

public class HeaderListItem extends AbstractReviewsListItem {

    private RatingsDisplayData ratingsDisplayData;
    /**
     * When false, the adapter hides the filter view, and filterLabel is never read.
     */
    private boolean hasFilters;
    private String filterLabel;

    public HeaderListItem(RatingsDisplayData ratingsDisplayData, boolean hasFilters, String filterLabel) {
        super(HEADER);
        this.ratingsDisplayData = ratingsDisplayData;
        this.hasFilters = hasFilters;
        this.filterLabel = filterLabel;
    }

    public String getFilterLabel() {
        return filterLabel;
    }

    public RatingsDisplayData getRatingsDisplayData() {
        return ratingsDisplayData;
    }

    public boolean hasFilters() {
        return hasFilters;
    }

    @Override
    public String toString() {
        return "HeaderListItem{" +
                "ratingsDisplayData=" + ratingsDisplayData +
                ", hasFilters=" + hasFilters +
                ", filterLabel='" + filterLabel + '\'' +
                '}';
    }

    @Override
    public String getId() {
        return "header";
    }
}

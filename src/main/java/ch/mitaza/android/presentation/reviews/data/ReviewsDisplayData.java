/*
 * Immutable result for one load of the reviews screen: the rows to show, the filters the filter
 * dialog offers, and whether loading failed. Instances come only from the two factories, which
 * differ only in the failure flag.
 */
package ch.mitaza.android.presentation.reviews.data;

import java.util.ArrayList;
import java.util.List;

public class ReviewsDisplayData {

    private List<AbstractReviewsListItem> listItems;
    /**
     * Declared as ArrayList because ReviewsActivity passes this list straight to
     * ReviewsFilterDialog.create.
     */
    private ArrayList<ReviewFilter> filters;
    private boolean didFail;

    private ReviewsDisplayData(List<AbstractReviewsListItem> listItems, ArrayList<ReviewFilter> filters, boolean didFail) {
        this.listItems = listItems;
        this.filters = filters;
        this.didFail = didFail;
    }

    public static ReviewsDisplayData create(List<AbstractReviewsListItem> listItems, ArrayList<ReviewFilter> filters) {
        return new ReviewsDisplayData(listItems, filters, false);
    }

    /**
     * A failure can still carry rows. ReviewsActivity closes the screen only when a failure
     * arrives with an empty list; otherwise it shows the rows as normal.
     */
    public static ReviewsDisplayData createError(List<AbstractReviewsListItem> listItems, ArrayList<ReviewFilter> filters) {
        return new ReviewsDisplayData(listItems, filters, true);
    }

    public boolean didFail() {
        return didFail;
    }

    public ArrayList<ReviewFilter> getFilters() {
        return filters;
    }

    public List<AbstractReviewsListItem> getListItems() {
        return listItems;
    }

    @Override
    public String toString() {
        return "ReviewsDisplayData{" +
                "didFail=" + didFail +
                ", listItems=" + listItems +
                ", filters=" + filters +
                '}';
    }
}

/*
 * Footer row that makes the adapter inflate the load-more layout. It carries no data, so its id is
 * a fixed string.
 */
package ch.mitaza.android.presentation.reviews.data;

public class LoadingListItem extends AbstractReviewsListItem {

    public LoadingListItem() {
        super(LOADING);
    }

    @Override
    public String getId() {
        return "loading";
    }
}

/*
 * Base type for every row in the reviews list; each subclass passes one of the three view-type
 * constants up through the constructor and supplies a string id.
 */
package ch.mitaza.android.presentation.reviews.data;

public abstract class AbstractReviewsListItem {
    public static final int REVIEW = 1;
    public static final int HEADER = 0;
    public static final int LOADING = 2;
    private int type;

    AbstractReviewsListItem(int type) {
        this.type = type;
    }

    public abstract String getId();

    public int getType() {
        return type;
    }
}

/*
 * Row data for a single review. The strings are shown as given, and the rating goes to the
 * adapter's rating bar.
 */
package ch.mitaza.android.presentation.reviews.data;

public class ReviewListItem extends AbstractReviewsListItem {

    private String id;
    /**
     * Already formatted for display; the adapter sets it on the date view without parsing.
     */
    private String date;
    private String user;
    private String userLocation;
    private String review;
    private float rating;

    public ReviewListItem(String id, String date, String user, String userLocation, String review, float rating) {
        super(REVIEW);
        this.id = id;
        this.date = date;
        this.user = user;
        this.userLocation = userLocation;
        this.review = review;
        this.rating = rating;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String getId() {
        return id;
    }

    public float getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getUser() {
        return user;
    }
}

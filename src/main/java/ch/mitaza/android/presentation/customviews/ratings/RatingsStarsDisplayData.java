package ch.mitaza.android.presentation.customviews.ratings;

/**
 * One star row: its label, the star count, that count's share of all reviews (0 to 1) and the
 * number of reviews giving it.
 */
public class RatingsStarsDisplayData {

    private final String label;
    private final int stars;
    private final double share;
    private final int count;

    public RatingsStarsDisplayData(String label, int stars, double share, int count) {
        this.label = label;
        this.stars = stars;
        this.share = share;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getStars() {
        return stars;
    }

    public double getShare() {
        return share;
    }

    public int getCount() {
        return count;
    }
}

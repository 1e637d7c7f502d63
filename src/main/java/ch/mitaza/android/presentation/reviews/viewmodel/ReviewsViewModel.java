/*
 * Turns the reviews response for one sold item into list data and pushes it through a
 * BehaviorSubject that starts with a single loading row. refreshData disposes any running request,
 * fetches reviews with the current sort direction and star filter on the io scheduler, maps them
 * in toDisplayData and emits the result. filter() stores the chosen filter id, emits the loading
 * row and reloads. Errors go to handleError, which emits an error state holding the last rows and
 * filters unless the parent class takes the error. The header and filter list live in fields that
 * toDisplayData reuses across calls.
 */
package ch.mitaza.android.presentation.reviews.viewmodel;

import android.content.res.Resources;

import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.networking.models.data.reviews.ReviewNM;
import ch.mitaza.android.networking.models.data.reviews.ReviewsAllNM;
import ch.mitaza.android.presentation.customviews.ratings.RatingsDisplayData;
import ch.mitaza.android.presentation.customviews.ratings.RatingsStarsDisplayData;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;
import ch.mitaza.android.presentation.reviews.data.AbstractReviewsListItem;
import ch.mitaza.android.presentation.reviews.data.HeaderListItem;
import ch.mitaza.android.presentation.reviews.data.LoadingListItem;
import ch.mitaza.android.presentation.reviews.data.ReviewFilter;
import ch.mitaza.android.presentation.reviews.data.ReviewListItem;
import ch.mitaza.android.presentation.reviews.data.ReviewsDisplayData;
import ch.mitaza.android.util.TimeUtils;
import ch.mystore.android.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReviewsViewModel extends HandledErrorViewModelImpl {
    private DataApi dataApi;
    private Resources resources;
    private Subject<ReviewsDisplayData> subject;
    private List<AbstractReviewsListItem> loadedReviews;
    private ArrayList<ReviewFilter> loadedFilters;
    private HeaderListItem header;
    private long soldItemId;
    /**
     * Null means no star filter; toDisplayData treats the id "all" the same way.
     */
    private String filter = null;
    /**
     * Passed unchanged to getReviews; nothing in this class changes it.
     */
    private String sortDirection = "desc";
    /**
     * Kept so refreshData can dispose the previous request, which stops an older response from
     * being emitted after a newer request starts.
     */
    private Disposable reviewsRequest;

    public ReviewsViewModel(DataApi dataApi, long soldItemId, Resources resources) {
        this.soldItemId = soldItemId;
        this.dataApi = dataApi;

        this.resources = resources;
        // createDefault makes every new subscriber receive the loading row at once, before any
        // response arrives.
        subject = BehaviorSubject.createDefault(emptyReviewsDisplayData());
        loadedReviews = new ArrayList<>();
        loadedFilters = new ArrayList<>();
    }

    /**
     * A single LoadingListItem with null filters is the placeholder shown while a request runs.
     */
    private ReviewsDisplayData emptyReviewsDisplayData() {
        List<AbstractReviewsListItem> items = new ArrayList<>(1);
        items.add(new LoadingListItem());
        return ReviewsDisplayData.create(items, null);
    }


    /**
     * Replaces loadedFilters with a newly built list, so a list already emitted is never changed. It stays empty when every review has the
     * same rating. "all" is marked selected only while no filter is set.
     */
    private ArrayList<ReviewFilter> extractFilters(ReviewsAllNM data) {
        loadedFilters = new ArrayList<>();

        Set<Integer> uniqueFilters = new HashSet<>();
        for(ReviewNM item: data.getReviews()) {
            uniqueFilters.add((int)item.getRating());
        }
        // With no reviews the set is empty, so the list ends up holding only the "all" entry.
        if(uniqueFilters.size() == 1) {
            return loadedFilters;
        }

        loadedFilters.add(new ReviewFilter(resources.getString(R.string.all), "all", this.filter == null));

        // Star entries follow the HashSet's iteration order, which HashSet does not guarantee to
        // be sorted.
        for(Integer value: uniqueFilters) {
            // The id is the rating as text, for example "4", and filter() later sends that id to
            // getReviews.
            loadedFilters.add(new ReviewFilter(resources.getQuantityString(R.plurals.number_of_stars, value, value), String.valueOf(value), false));
        }

        return loadedFilters;
    }

    private RatingsDisplayData extractHeaderData(ReviewsAllNM data) {
        List<RatingsStarsDisplayData> ratingsStars = new ArrayList<>();

        int totalReviews = data.getNumberOfReviews();
        // The index is the star count from 0 to 5; ratings 5, 5 and 4 give ratingsCount[5] = 2 and
        // ratingsCount[4] = 1.
        int [] ratingsCount = new int[] {0, 0, 0, 0, 0, 0};

        for(ReviewNM review: data.getReviews()) {
            // The cast truncates, so a rating of 4.5 is counted under 4.
            int ratingValue = (int)review.getRating();
            if(ratingValue <= 5) {
                ratingsCount[ratingValue] += 1;
            }
        }

        // Only star counts that occur get a row, in ascending order.
        for(int i = 0; i < 6; i++) {
            if(ratingsCount[i] > 0) {
                ratingsStars.add(
                    new RatingsStarsDisplayData(
                        resources.getQuantityString(R.plurals.number_of_stars, i, i),
                        i,
                        (double)ratingsCount[i] / totalReviews,
                        ratingsCount[i]
                    )
                );
            }
        }

        return new RatingsDisplayData(
            data.getAverageRating(),
            data.getNumberOfReviews(),
            ratingsStars
        );
    }

    private List<ReviewListItem> extractReviews(ReviewsAllNM data) {
        List<ReviewListItem> reviewItems = new ArrayList<>(data.getReviews().size());

        for(ReviewNM review: data.getReviews()) {
            reviewItems.add(new ReviewListItem(
                review.getId(),
                TimeUtils.formatReviewDate(review.getCreationDate()),
                review.getAuthor().getName(),
                review.getAuthor().getLocation(),
                review.getText(),
                review.getRating())
            );
        }

        return reviewItems;
    }

    private ReviewsDisplayData toDisplayData(ReviewsAllNM data) {
        // The header and the filters describe all the sale's reviews, so only an answer without a
        // star filter rebuilds them; a filtered answer keeps them and replaces the rows.
        if (filter == null || "all".equals(filter)) {
            ArrayList filters = extractFilters(data);
            // The second argument is true when there is at least one filter to show.
            header = new HeaderListItem(extractHeaderData(data), filters.size() > 0, null);
        }

        // Each response replaces the rows shown before.
        loadedReviews = new ArrayList<>();
        // The header always comes first, ahead of the review rows.
        loadedReviews.add(header);
        loadedReviews.addAll(extractReviews(data));

        return ReviewsDisplayData.create(loadedReviews, loadedFilters);
    }


    public void filter(ReviewFilter reviewFilter) {
        filter = reviewFilter.getId();
        // Cleared so an error before the new response arrives emits an error state with no rows.
        loadedReviews = new ArrayList<>();
        subject.onNext(emptyReviewsDisplayData());
        refreshData();
    }


    public Observable<ReviewsDisplayData> getData() {
        return subject;
    }


    @Override
    public boolean handleError(Throwable error) {
        // The error state is emitted only when the parent class reports that it did not handle the
        // error; this method returns false either way.
        if(!super.handleError(error)) {
            subject.onNext(ReviewsDisplayData.createError(loadedReviews, loadedFilters));
        }
        return false;
    }


    /**
     * The request and the emission run on the io scheduler, so subscribers have to move to their
     * own thread. Each response replaces the rows in loadedReviews.
     */
    public void refreshData() {
        if (reviewsRequest != null) {
            reviewsRequest.dispose();
        }
        // A null filter is passed as null, so the request is not restricted to one rating.
        reviewsRequest = dataApi.getReviews(soldItemId, sortDirection, filter)
                .map(this::toDisplayData)
                .subscribeOn(Schedulers.io())
                .subscribe(displayData -> subject.onNext(displayData), this::handleError);
    }
}

/*
 * RecyclerView adapter for the reviews screen. It renders header, review and loading rows from one
 * list of AbstractReviewsListItem, using each item's type constant as the view type.
 * ReviewsActivity replaces the whole list with setDisplayDatas and sets the filter click callback.
 * The header's filter view forwards clicks through onFilter to that callback. Item ids are hashes
 * of the item id strings, so the same row keeps the same id across reloads.
 */
package ch.mitaza.android.presentation.reviews.view;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.customviews.CustomRatingBar;
import ch.mitaza.android.presentation.customviews.ratings.RatingsView;
import ch.mitaza.android.presentation.reviews.data.AbstractReviewsListItem;
import ch.mitaza.android.presentation.reviews.data.HeaderListItem;
import ch.mitaza.android.presentation.reviews.data.ReviewListItem;
import ch.mystore.android.R;

import java.util.ArrayList;
import java.util.List;

class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {

    /**
     * Starts empty, so the item count is 0 until the first setDisplayDatas.
     */
    private List<AbstractReviewsListItem> displayDatas = new ArrayList<>();
    private View.OnClickListener filterCallback;

    ReviewsAdapter() {
        // Must be set before the adapter is attached; it makes RecyclerView use getItemId to match
        // rows across full refreshes.
        setHasStableIds(true);
    }

    /**
     * The callback is read when the click happens, so a later setFilterCallback takes effect
     * without rebinding the header. Clicks before any callback is set are ignored.
     */
    private void onFilter(View view) {
        if (filterCallback != null) {
            filterCallback.onClick(view);
        }
    }

    @Override
    public int getItemCount() {
        return displayDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // For example, the header always maps to "header".hashCode(), so it keeps the same id
        // whatever the reviews are.
        return displayDatas.get(position).getId().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions get -1, which matches none of the type constants.
        if (position >= displayDatas.size()) {
            return -1;
        }
        return displayDatas.get(position).getType();
    }

    void setDisplayDatas(List<AbstractReviewsListItem> displayDatas) {
        // The caller's list is kept, not copied. notifyDataSetChanged rebinds every row, with
        // stable ids helping to match old and new rows.
        this.displayDatas = displayDatas;
        notifyDataSetChanged();
    }

    void setFilterCallback(View.OnClickListener filterCallback) {
        this.filterCallback = filterCallback;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AbstractReviewsListItem data = displayDatas.get(position);
        // Loading rows need no binding because their layout is fixed.
        switch (getItemViewType(position)) {
            case AbstractReviewsListItem.HEADER:
                HeaderListItem headerItem = (HeaderListItem) data;
                holder.ratingsView.setRatings(headerItem.getRatingsDisplayData());
                if (headerItem.hasFilters()) {
                    holder.tvFilter.setOnClickListener(view -> ReviewsAdapter.this.onFilter(view));
                    holder.tvFilter.setText(headerItem.getFilterLabel());
                    holder.tvFilter.setVisibility(View.VISIBLE);
                } else {
                    // Hidden explicitly because a recycled header holder may still show the filter
                    // from an earlier bind.
                    holder.tvFilter.setVisibility(View.GONE);
                }
                break;
            case AbstractReviewsListItem.REVIEW:
                ReviewListItem reviewItem = (ReviewListItem) data;
                Resources res = holder.itemView.getResources();
                holder.tvDate.setText(reviewItem.getDate());
                holder.ratingBar.setRating(reviewItem.getRating());
                // Only the user name is put into the format string.
                holder.tvReviewer.setText(res.getString(R.string.review_title_label_format_no_location,
                        reviewItem.getUser()));
                holder.tvReview.setText(reviewItem.getReview());
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the three type constants get a layout. Any other viewType leaves view null, which
        // the RecyclerView.ViewHolder constructor rejects.
        View view = null;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case AbstractReviewsListItem.HEADER:
                view = inflater.inflate(R.layout.reviews_header, parent, false);
                break;
            case AbstractReviewsListItem.REVIEW:
                view = inflater.inflate(R.layout.reviews_item_view, parent, false);
                break;
            case AbstractReviewsListItem.LOADING:
                view = inflater.inflate(R.layout.endless_list_load_more_view, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    /**
     * One holder class serves all three layouts. Fields whose id is missing from the inflated
     * layout stay null, so each bind branch touches only the views of its own row type.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private RatingsView ratingsView;
        private CustomRatingBar ratingBar;
        private TextView tvFilter;
        private TextView tvDate;
        private TextView tvReviewer;
        private TextView tvReview;

        public ViewHolder(View itemView) {
            super(itemView);
            ratingsView = itemView.findViewById(R.id.rating_view);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            tvFilter = itemView.findViewById(R.id.tv_filter);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvReviewer = itemView.findViewById(R.id.tv_reviewer);
            tvReview = itemView.findViewById(R.id.tv_review);
        }
    }
}

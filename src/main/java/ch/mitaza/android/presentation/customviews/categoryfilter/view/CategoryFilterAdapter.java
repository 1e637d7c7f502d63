/*
 * Renders a list of category filters in a RecyclerView, choosing one of two row layouts per item
 * and reporting row taps back through an OnFilterClick callback. The owner pushes a whole new list
 * through setFilters, and every bind reads name, applied state and selected state from that list.
 * Each row's click handler is given the data object bound at that position.
 */
package ch.mitaza.android.presentation.customviews.categoryfilter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.customviews.categoryfilter.data.CategoryFilterDisplayData;
import ch.mystore.android.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterAdapter extends RecyclerView.Adapter<CategoryFilterAdapter.ViewHolder> {

    private final OnFilterClick onFilterClick;

    private List<CategoryFilterDisplayData> filters;

    /**
     * Stable ids are switched on before any list is set, so getItemId must return ids that are
     * unique within each list handed to setFilters.
     */
    CategoryFilterAdapter(@NonNull OnFilterClick onFilterClick) {
        this.onFilterClick = onFilterClick;
        this.filters = new ArrayList<>();
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // setFilters accepts any list reference, including null, so a null list is shown as zero
        // rows instead of failing.
        return filters != null ? filters.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return filters.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks collapsed entries and is matched by onCreateViewHolder to the collapsed row
        // layout; any other item gets type 1 and the full layout.
        return filters.get(position).isCollapsed() ? 0 : 1;
    }

    /**
     * The list reference is stored, not copied, and the full refresh redraws every row because no
     * per-item diff is computed.
     */
    public void setFilters(List<CategoryFilterDisplayData> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryFilterAdapter.ViewHolder holder, int position) {
        CategoryFilterDisplayData data = filters.get(position);
        Context context = holder.itemView.getContext();
        holder.checkedTextView.setText(data.getName());
        // Applied filters take a different text color resource from all other rows; the color is
        // reset on every bind because holders are recycled.
        holder.checkedTextView.setTextColor(data.isApplied() ? ContextCompat.getColor(context, R.color.dein_deal_red) : ContextCompat.getColor(context, R.color.Black));
        holder.checkedTextView.setChecked(data.isSelected());
        // The lambda captures this bind's data object, so a recycled holder is rebound with a new
        // listener rather than keeping a stale one.
        holder.itemView.setOnClickListener(v -> onFilterClick.onFilterClick(data));
    }

    @NonNull
    @Override
    public CategoryFilterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        return type == 0 ? new ViewHolder(layoutInflater.inflate(R.layout.list_item_category_filter_collapsed, viewGroup, false)) :
                                         new ViewHolder(layoutInflater.inflate(R.layout.list_item_category_filter, viewGroup, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CheckedTextView checkedTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkedTextView = itemView.findViewById(R.id.checked_text_view);
        }
    }

    public interface OnFilterClick {
        void onFilterClick(CategoryFilterDisplayData selectedFilter);
    }
}

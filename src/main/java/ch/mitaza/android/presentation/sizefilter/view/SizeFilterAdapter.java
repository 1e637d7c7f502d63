/*
 * RecyclerView adapter with two view types: 0 for section titles shown as plain text, and 1 for
 * checkable rows. It keeps the list passed to setDisplayDatas by reference and writes each tap
 * into those row objects, which is how SizeFilterActivity reads the selection back. Item ids come
 * from each row's id.
 */
package ch.mitaza.android.presentation.sizefilter.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.sizefilter.data.FilterRowDisplayData;
import ch.mystore.android.R;

import java.util.List;

public class SizeFilterAdapter extends RecyclerView.Adapter<SizeFilterAdapter.ViewHolder> {

    private List<FilterRowDisplayData> displayDatas;


    SizeFilterAdapter() {
        // Stable ids depend on getItemId, so row ids must be unique within the list.
        setHasStableIds(true);
    }


    List<FilterRowDisplayData> getDisplayDatas() {
        return displayDatas;
    }


    @Override
    public int getItemCount() {
        // Before the first setDisplayDatas the list is null and the count is 0, so no other method
        // reads the list.
        return displayDatas != null ? displayDatas.size() : 0;
    }


    @Override
    public long getItemId(int position) {
        return displayDatas.get(position).getId();
    }


    @Override
    public int getItemViewType(int position) {
        return displayDatas.get(position).isSectionTitle() ? 0 : 1;
    }


    void setDisplayDatas(List<FilterRowDisplayData> displayDatas) {
        this.displayDatas = displayDatas;
        // A full rebind, since nothing here compares the old list with the new one.
        notifyDataSetChanged();
    }


    @Override public void onBindViewHolder(final ViewHolder pViewHolder, final int pPosition) {
        final FilterRowDisplayData displayData = displayDatas.get(pPosition);
        if (getItemViewType(pPosition) == 0) {
            pViewHolder.tvTitle.setText(displayData.getName());
        } else {
            pViewHolder.ctvFilter.setText(displayData.getName());
            pViewHolder.ctvFilter.setChecked(displayData.isChecked());

            // The listener is set on every bind, replacing the one on the recycled view, so it
            // always refers to the row now shown. Title rows get no listener.
            pViewHolder.itemView.setOnClickListener(v -> {
                pViewHolder.ctvFilter.toggle();
                // The view is toggled first and its new state is then copied into the row.
                displayData.setChecked(pViewHolder.ctvFilter.isChecked());
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if(viewType == 0) {
            return new ViewHolder(layoutInflater.inflate(R.layout.list_item_size_filter_title, parent, false));
        }

        return new ViewHolder(layoutInflater.inflate(R.layout.list_item_size_filter, parent, false));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private CheckedTextView ctvFilter;

        public ViewHolder(final View itemView) {
            super(itemView);

            // Both ids are looked up for either layout; onBindViewHolder uses only tvTitle for
            // type 0 and only ctvFilter for type 1.
            ctvFilter = itemView.findViewById(R.id.checked_text_view);
            tvTitle = itemView.findViewById(R.id.text_view);
        }
    }
}

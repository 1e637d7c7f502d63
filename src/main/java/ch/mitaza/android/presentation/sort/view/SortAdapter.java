/*
 * Binds sort rows to checkable list items and enforces a single choice on click: tapping an
 * unchecked row checks it and unchecks every row with a different id. The adapter holds the very
 * list the activity gave it, so the flags set here are what the activity reads on save.
 */
package ch.mitaza.android.presentation.sort.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.sort.data.SortRowDisplayData;
import ch.mystore.android.R;

import java.util.List;

class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

	private List<SortRowDisplayData> displayDatas;


	SortAdapter() {
		// Stable ids come from the row ids through getItemId, letting RecyclerView track rows
		// across notifyDataSetChanged.
		setHasStableIds(true);
	}

	private void setChecked(SortRowDisplayData checkedData) {
		SortRowDisplayData data;
		for (int i = 0; i < displayDatas.size(); i++) {
			data = displayDatas.get(i);

			// Example: with ids 1, 2 and 3 and row 2 checked, clicking row 3 leaves only row 3
			// checked. Rows that share an id are checked together.
			data.setChecked(data.getId() == checkedData.getId());
		}
		notifyDataSetChanged();
	}

	List<SortRowDisplayData> getDisplayDatas() {
		return displayDatas;
	}

	@Override
	public int getItemCount() {
		return displayDatas != null ? displayDatas.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return displayDatas.get(position).getId();
	}

	void setDisplayDatas(List<SortRowDisplayData> displayDatas) {
		this.displayDatas = displayDatas;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final SortRowDisplayData data = displayDatas.get(position);
		holder.ctvFilter.setText(data.getName());
		holder.ctvFilter.setChecked(data.isChecked());
		holder.itemView.setOnClickListener(v -> {
			// Clicking an already checked row does nothing, so a click never unchecks the current
			// choice.
			if (!data.isChecked()) {
				setChecked(data);
			}
		});
	}

	@Override
	public SortAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.list_item_checked, parent, false);
		return new ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private CheckedTextView ctvFilter;

		public ViewHolder(View itemView) {
			super(itemView);
			ctvFilter = (CheckedTextView) itemView.findViewById(R.id.checked_text_view);
		}
	}
}

/*
 * Binds address rows into a RecyclerView and reports taps on a row and on its button through two
 * OnAddressSelected callbacks supplied by the activity. It always reports one more item than there
 * are addresses, and that trailing position is bound as an invisible placeholder with no id. The
 * list is replaced wholesale through setAddresses and rebound using stable ids taken from each
 * address.
 */
package ch.mitaza.android.presentation.address.select.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.address.select.data.AddressDisplayData;
import ch.mystore.android.R;

import java.util.List;

class AddressSelectAdapter extends RecyclerView.Adapter<AddressSelectAdapter.ViewHolder> {

    /**
     * One callback shape serves both row taps and button taps.
     */
    interface OnAddressSelected {
        void onAddressSelected(AddressDisplayData displayData);
    }

    private List<AddressDisplayData> addresses;
    private OnAddressSelected onClickListener;
    private OnAddressSelected onRightButtonClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvStreet;
        private TextView tvCity;
        private Button button;
        private ImageView ivHasExactLocation;

        public ViewHolder(View viewItem) {
            super(viewItem);
            tvName = viewItem.findViewById(R.id.tv_name);
            tvStreet = viewItem.findViewById(R.id.tv_street);
            tvCity = viewItem.findViewById(R.id.tv_city);
            button = viewItem.findViewById(R.id.button);
            ivHasExactLocation = viewItem.findViewById(R.id.iv_has_exact_location);
        }

    }

    AddressSelectAdapter(OnAddressSelected click, OnAddressSelected rightButtonClick) {
        onClickListener = click;
        onRightButtonClickListener = rightButtonClick;
        // Stable ids let the RecyclerView match rows across notifyDataSetChanged; they are
        // supplied by getItemId.
        setHasStableIds(true);
    }

    private void onClick(AddressDisplayData displayData) {
        // A null listener turns the tap into a no-op.
        if (onClickListener != null) {
            onClickListener.onAddressSelected(displayData);
        }
    }

    private void onRightButtonClick(AddressDisplayData displayData) {
        if (onRightButtonClickListener != null) {
            onRightButtonClickListener.onAddressSelected(displayData);
        }
    }

    @Override
    public int getItemCount() {
        // Example: three addresses give four items, where positions 0 to 2 hold addresses and
        // position 3 is the placeholder; a null list gives one item, the placeholder alone.
        int count = 0;
        if (addresses != null) {
            count = addresses.size();
        }
        // Add empty address
        return count + 1;
    }

    @Override
    public long getItemId(int position) {
        // The placeholder has no address behind it, so it reports NO_ID.
        if (addresses == null || position >= addresses.size()) {
            // Last item -> empty address
            return RecyclerView.NO_ID;
        } else {
            return addresses.get(position).getId();
        }
    }

    void setAddresses(List<AddressDisplayData> addresses) {
        this.addresses = addresses;
        // The full data-set change rebinds every visible row; the list is kept by reference, not
        // copied.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // INVISIBLE rather than GONE keeps the placeholder's space at the end of the list.
        if (addresses == null || position >= addresses.size()) {
            // Last item, keep it as an invisible placeholder
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            AddressDisplayData displayData = addresses.get(position);
            // Visibility is set back explicitly because a recycled holder may last have shown the
            // placeholder.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.tvName.setText(displayData.getName());
            holder.tvStreet.setText(displayData.getStreet());
            holder.tvCity.setText(displayData.getCity());
            // Listeners are replaced on each bind so they capture the address shown now, not the
            // one a recycled holder showed before.
            holder.itemView.setOnClickListener(v -> onClick(displayData));
            holder.button.setOnClickListener(v -> onRightButtonClick(displayData));
            if (displayData.hasCoordinates()) {
                holder.ivHasExactLocation.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space in the row even when there are no coordinates.
                holder.ivHasExactLocation.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position, placeholder included, uses this same item layout.
        View viewItem = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_checkout_address, parent, false);
        return new ViewHolder(viewItem);
    }

}

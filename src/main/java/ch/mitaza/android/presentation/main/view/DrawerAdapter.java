/*
 * RecyclerView adapter for the navigation drawer. Each DrawerListItem's type code is returned as
 * the view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * the views that layout uses. Clicks on regular rows and user picks in the spinner are forwarded
 * to an optional DrawerCallback set after construction. With no callback set, both are dropped.
 * The item list is held by reference and read on every count, type and bind call.
 */
package ch.mitaza.android.presentation.main.view;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.dagger.modules.GlideApp;
import ch.mitaza.android.presentation.main.data.DrawerListItem;
import ch.mystore.android.R;

import com.newrelic.agent.android.NewRelic;

import java.util.List;

import timber.log.Timber;

class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {
    /**
     * A null list is allowed and counts as an empty drawer.
     */
    private List<DrawerListItem> items;
    private DrawerCallback drawerCallback;

    DrawerAdapter(List<DrawerListItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type code doubles as the view type, so onCreateViewHolder receives the same 0
        // to 5 values.
        DrawerListItem item = items.get(position);
        return item.getType();
    }

    void setDrawerCallback(DrawerCallback drawerCallback) {
        this.drawerCallback = drawerCallback;
    }

    // View types: 0 header, 1 regular, 2 divider, 3 spinner, 4 customer care, 5 version
    @Override
    public void onBindViewHolder(final DrawerViewHolder holder, int position) {
        final DrawerListItem item = items.get(position);
        switch (item.getType()) {
            case 0:
                // Header images load through Glide, while regular images below are set directly.
                // In both cases, 0 hides the image view.
                if (item.getImageResource() != 0) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    GlideApp.with(holder.imageView).load(item.getImageResource()).into(holder.imageView);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
                break;
            case 3:
                final Context context = holder.itemView.getContext();
                Timber.d("Language spinner: %s", item.getSpinnerItems());
                // Records the current spinner entries as a NewRelic attribute, alongside the debug
                // log.
                NewRelic.setAttribute("Language spinner", item.getSpinnerItems().toString());
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.drawer_layout_spinner_dropdown_item, item.getSpinnerItems());
                adapter.setDropDownViewResource(R.layout.drawer_layout_spinner_item);
                holder.spinner.setAdapter(adapter);
                holder.spinner.setSelection(item.getSelectedSpinnerItem());
                holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A spinner also reports its current selection when it is laid out.
                        // Comparing against the item's stored index keeps that report from
                        // reaching the callback. With stored index 1, a report of 1 is ignored,
                        // while a user pick of 2 calls onSpinnerItemSelected(2).
                        if (drawerCallback != null && item.getSelectedSpinnerItem() != position) {
                            drawerCallback.onSpinnerItemSelected(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                break;
            case 1:
                if (item.getImageResource() != 0) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageResource(item.getImageResource());
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.tvTitle.setText(item.getTitle());
                holder.tvSubTitle.setText(item.getSubTitle());
                // A null subtitle hides its view instead of showing it empty.
                holder.tvSubTitle.setVisibility(item.getSubTitle() != null ? View.VISIBLE : View.GONE);
                // The listener is replaced on every bind, so a recycled holder always reports the
                // item currently bound to it.
                holder.itemView.setOnClickListener(view -> {
                    onItemClick(item);
                });
                break;
            case 4:
                holder.tvLabel.setText(R.string.customer_service);
                // The title holds the HTML built by DrawerListItem.createCustomerCare, and
                // LinkMovementMethod makes its tel: link respond to taps.
                holder.tvTitle.setText(Html.fromHtml(item.getTitle()));
                holder.tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
                holder.tvSubTitle.setText(item.getSubTitle());
                break;
            case 5:
                // The version row shows this fixed text and ignores the item's fields.
                holder.tvTitle.setText("6.8.1 - 604309");
                break;
        }
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        // Only codes 0 to 5 have a layout; any other code leaves view null when the holder is
        // constructed.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.drawer_header_item, parent, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.drawer_regular_item, parent, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.drawer_divider_item, parent, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.drawer_spinner_item, parent, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.drawer_customer_care, parent, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.drawer_version, parent, false);
                break;
        }
        return new DrawerViewHolder(view);
    }

    private void onItemClick(DrawerListItem item) {
        if (drawerCallback != null) {
            drawerCallback.onDrawerItemClick(item);
        }
    }

    static class DrawerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvLabel;
        private TextView tvTitle;
        private TextView tvSubTitle;
        private Spinner spinner;

        /**
         * findViewById returns null for ids that the inflated layout lacks, so several fields can
         * be null for a given type. Each bind case must therefore touch only the views of its own
         * layout.
         */
        DrawerViewHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            tvLabel = itemView.findViewById(R.id.tv_label);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
            spinner = itemView.findViewById(R.id.spinner);
        }
    }

    /**
     * onDrawerItemClick receives the clicked regular item, and onSpinnerItemSelected receives the
     * newly picked index.
     */
    interface DrawerCallback {
        void onDrawerItemClick(DrawerListItem item);

        void onSpinnerItemSelected(int position);
    }
}

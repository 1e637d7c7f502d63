/*
 * A single-choice list of deal variants with a radio button per row. The selection lives in each
 * variant's isSelected flag and is mirrored in selectedVariant. A click clears the old flag, sets
 * the new one, reports the variant and rebinds every row. setVariants swaps the list and derives
 * the selection again from the flags, and sold-out rows are greyed out and cannot be clicked.
 */
package ch.mitaza.android.presentation.dealproduct.view.dealvariant;

import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.dealproduct.data.DealVariant;
import ch.mystore.android.R;

import java.util.List;

class DealVariantSelectorAdapter extends RecyclerView.Adapter<DealVariantSelectorAdapter.ViewHolder> {

    /**
     * The variant objects are mutated in place, so selection state ends up in the caller's objects
     * too.
     */
    private List<DealVariant> variants;
    private OnItemSelectedForTheFirstTime callback;
    /**
     * Tracks the flagged variant so that a click can clear the previous flag without scanning the
     * list.
     */
    private DealVariant selectedVariant;

    interface OnItemSelectedForTheFirstTime {
        void onItemSelected(DealVariant selectedVariant);
    }

    DealVariantSelectorAdapter(List<DealVariant> datas, OnItemSelectedForTheFirstTime callback) {
        this.variants = datas;
        this.callback = callback;
        // Stable ids come from getItemId, which uses each variant's id, so ids must be unique
        // within the list.
        setHasStableIds(true);
    }

    /**
     * The callback is called without a null check, so one must be given. It fires on every click,
     * including a repeat click on the row already selected, where the flag is cleared and set
     * again.
     */
    private void onClick(View view, int position) {

        if (selectedVariant != null) {
            selectedVariant.isSelected = false;
        }
        selectedVariant = variants.get(position);
        selectedVariant.isSelected = true;

        callback.onItemSelected(variants.get(position));
        // All rows are rebound, so the previously checked radio button is unchecked as well as the
        // new one checked.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return variants.size();
    }

    @Override
    public long getItemId(int position) {
        return variants.get(position).id;
    }

    public void setVariants(List<DealVariant> variants) {
        this.variants = variants;
        // Selection is reset and then taken from the first flagged variant; with no flagged
        // variant it stays null until a click.
        this.selectedVariant = null;
        for (DealVariant variant : variants) {
            if (variant.isSelected) {
                this.selectedVariant = variant;
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        DealVariant data = variants.get(position);

        // The constructor does not scan for a flagged variant, so the first bound flagged row is
        // adopted here, which makes a later click able to clear it.
        if (selectedVariant == null && data.isSelected) {
            selectedVariant = data;
        }

        // Set on every bind because recycled holders keep the checked state of their last row.
        holder.rbSelectVariant.setChecked(data.isSelected);

        // The listener set here is removed further down for sold-out rows, so that step must stay
        // after this one.
        holder.rlParent.setOnClickListener(view -> onClick(view, position));
        holder.tvVariantTitle.setText(data.title);
        holder.tvDiscountedPrice.setText(data.discountedPrice);

        // There are three cases. With no discount percentage, both labels are hidden. With a
        // percentage but no full price, only the discount is shown. With both, the full price is
        // also shown struck through. For example, discountPercentage "-20%" with an empty
        // fullPrice shows only "-20%".
        if (TextUtils.isEmpty(data.discountPercentage)) {
            holder.tvDiscount.setVisibility(View.GONE);
            holder.tvFullPrice.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(data.fullPrice)) {
            holder.tvFullPrice.setVisibility(View.GONE);
            holder.tvDiscount.setVisibility(View.VISIBLE);
            holder.tvDiscount.setText(data.discountPercentage);
        } else {
            holder.tvFullPrice.setVisibility(View.VISIBLE);
            holder.tvDiscount.setVisibility(View.VISIBLE);
            holder.tvFullPrice.setText(data.fullPrice);
            // OR-ing the flag leaves it set on recycled holders; rows that skip this branch hide
            // the view anyway.
            holder.tvFullPrice.setPaintFlags(holder.tvFullPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvDiscount.setText(data.discountPercentage);
        }

        if (!TextUtils.isEmpty(data.payNowPrice)) {
            holder.tvDepositePrices.setVisibility(View.VISIBLE);
            // The pay-now and pay-later prices are formatted into the deposit string resource and
            // parsed as HTML, so that resource may carry markup.
            String deposite = holder.itemView.getContext().getString(R.string.deposit_prices, data.payNowPrice, data.payLaterPrice);
            holder.tvDepositePrices.setText(Html.fromHtml(deposite));
        } else {
            holder.tvDepositePrices.setVisibility(View.GONE);
        }


        if (data.isSoldOut) {
            holder.greyOut.setVisibility(View.VISIBLE);
            holder.tvSoldOutLabel.setVisibility(View.VISIBLE);
            holder.tvAlmostSoldOutLabel.setVisibility(View.GONE);
            // Clearing the listener makes sold-out rows unselectable; rows that are not sold out
            // keep the one set above.
            holder.rlParent.setOnClickListener(null);
        } else {
            holder.greyOut.setVisibility(View.GONE);
            holder.tvSoldOutLabel.setVisibility(View.GONE);

            // The almost-sold-out label is only considered for rows that are not sold out.
            if (data.isAlmostSoldOut) {
                holder.tvAlmostSoldOutLabel.setText(data.almostSoldOutMessage);
                holder.tvAlmostSoldOutLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tvAlmostSoldOutLabel.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_widget_single_choice, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVariantTitle;
        TextView tvDepositePrices, tvFullPrice, tvDiscountedPrice, tvDiscount, tvSoldOutLabel, tvAlmostSoldOutLabel;
        RadioButton rbSelectVariant;
        RelativeLayout rlParent;
        View greyOut;

        public ViewHolder(View view) {
            super(view);

            greyOut = view.findViewById(R.id.grey_out);
            rbSelectVariant = view.findViewById(R.id.rbSelectVariant);
            tvVariantTitle = view.findViewById(R.id.tv_variant_title);
            tvDepositePrices = view.findViewById(R.id.tv_deposite_prices);
            tvFullPrice = view.findViewById(R.id.tv_old_price_value);
            tvDiscountedPrice = view.findViewById(R.id.tv_new_price);
            tvDiscount = view.findViewById(R.id.tv_variant_discount);
            tvSoldOutLabel = view.findViewById(R.id.tv_sold_out_label);
            tvAlmostSoldOutLabel = view.findViewById(R.id.tv_only_so_many_remaining_label);
            rlParent = view.findViewById(R.id.rlParent);

        }
    }
}

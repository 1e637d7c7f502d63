/*
 * Shows cross-selling suggestions as carousel items and picks between two item layouts for each
 * one: suggestions with related-deal data get the deal layout, and all others get the product
 * layout. getItemViewType returns a layout resource id, and onCreateViewHolder inflates that id
 * directly, so each holder matches its row's layout. Every bind records an analytics impression,
 * fills in the texts and loads the image with Glide. Taps are passed to an optional callback
 * together with the row's image view.
 */
package ch.mitaza.android.presentation.dealproduct.view.crossseling;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.MyApp;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.dagger.modules.GlideApp;
import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion;
import ch.mystore.android.R;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

class CrossSellingAdapter extends RecyclerView.Adapter<CrossSellingAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, and indexed by adapter position; its size is the item count.
     */
    private final List<CrossSellingSuggestion> datas;
    private Context context;
    private GoogleAnalyticsHelper googleAnalyticsHelper;

    interface OnCrossSellingClick {
        void onCrossSellingClick(CrossSellingSuggestion selectedSuggestion, View view, int position);
    }

    private OnCrossSellingClick callback;

    CrossSellingAdapter(Context c, List<CrossSellingSuggestion> datas, OnCrossSellingClick callback) {
        this.datas = datas;
        this.context = c;
        this.callback = callback;
        // The analytics helper comes from the application component, so the application context
        // must be a MyApp or this cast throws ClassCastException.
        this.googleAnalyticsHelper = ((MyApp) c.getApplicationContext()).getApplicationComponent()
                .provideAnalyticsHelper();
    }

    /**
     * The callback may be null, since CrossSellingView passes null when it has none; taps are then
     * ignored.
     */
    private void onItemClick(int position, View view) {
        if (callback != null) {
            callback.onCrossSellingClick(datas.get(position), view, position);
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so no separate mapping is needed in
        // onCreateViewHolder.
        if (datas.get(position).getRelatedDealsNM() != null) {
            return R.layout.cross_selling_deal_layout;
        } else {
            return R.layout.cross_selling_product_layout;
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        CrossSellingSuggestion data = datas.get(position);
        // Product data is checked first, so a suggestion carrying both reports the product. The
        // impression fires on every bind, so a row scrolled back into view is tracked again.
        if (data.getRelatedProductNM() != null) {
            googleAnalyticsHelper.trackProductDetailImpressionsRelated(data.getRelatedProductNM(),
                    position);
        } else if (data.getRelatedDealsNM() != null) {
            googleAnalyticsHelper.trackProductDetailImpressionsRelated(data.getRelatedDealsNM(),
                    position);
        }
        holder.tvTitle.setText(data.name);
        holder.tvPriceValue.setText(data.priceValue);
        holder.tvPriceFull.setText(data.priceFull);

        // Only deal items set the price label and get rounded corners, with a radius of 30 pixels;
        // product items leave tvPriceLabel as inflated.
        if (data.getRelatedDealsNM() != null) {
            holder.tvPriceLabel.setText(data.priceLabel);
            GlideApp.with(holder.imageView)
                    .load(data.imageUrl)
                    .transform(new RoundedCorners(30))
                    .into(holder.imageView);
        } else {
            GlideApp.with(holder.imageView)
                    .load(data.imageUrl)
                    .into(holder.imageView);
        }

        holder.itemView.setOnClickListener(view -> {
            // The image view is handed to the callback as the view, not the tapped row itself.
            onItemClick(position, holder.imageView);
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Strike-through is set once per holder at creation because every item shows the full
        // price struck out, whichever data is bound later.
        viewHolder.tvPriceFull.setPaintFlags(viewHolder.tvPriceFull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return viewHolder;
    }

    /**
     * The ids are looked up once per holder; tv_pricing_full must exist in both layouts, since
     * onCreateViewHolder uses it right away.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvPriceValue;
        TextView tvPriceLabel;
        TextView tvPriceFull;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPriceFull = itemView.findViewById(R.id.tv_pricing_full);
            tvPriceLabel = itemView.findViewById(R.id.tv_pricing_label);
            tvPriceValue = itemView.findViewById(R.id.tv_pricing_value);

        }
    }
}

/*
 * Feeds a RecyclerView with a mixed list of channel rows: a free-shipping banner, product and deal
 * cards, a subscribe prompt, a filter strip and a load-more row, each chosen by the integer type
 * stored in its Data item. setData replaces the whole list and getItemViewType returns each item's
 * type. onCreateViewHolder inflates the matching layout through a ChannelListViewHolder factory,
 * and onBindViewHolder fills only the views that factory looked up. Card taps go through
 * onItemClick to the OnItemClick callback, and the subscribe buttons go to its other two methods.
 * Deal impressions go straight to GoogleAnalyticsHelper while shouldTrack is true; otherwise they
 * are buffered in a set that setShouldTrack replays or discards when the flag changes.
 */
package ch.mitaza.android.presentation.channel.regular.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.dagger.modules.GlideApp;
import ch.mitaza.android.domain.UrlInteractor;
import ch.mitaza.android.networking.models.data.CategoryLightNM;
import ch.mitaza.android.networking.models.data.IncludesNM;
import ch.mitaza.android.presentation.channel.filters.adapterViews.ItemFiltersView;
import ch.mitaza.android.presentation.customviews.ChannelLabelView;
import ch.mitaza.android.presentation.customviews.FreeShippingView;
import ch.mitaza.android.presentation.customviews.countdown.view.AbstractCountDownView;
import ch.mitaza.android.presentation.customviews.countdown.view.ChannelCountDownView;
import ch.mystore.android.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelViewListAdapter extends RecyclerView.Adapter<ChannelViewListAdapter.ChannelListViewHolder> {


    /**
     * Impressions bound while tracking was off, held as category plus position so that rebinding
     * the same row adds nothing new; only setShouldTrack reads or clears it.
     */
    private Set<AnalyticsDataHolder> analyticsDataHolder;
    private Context             mContext;
    private LayoutInflater      mInflater;
    private List<Data>          mData;
    private OnItemClick         callback;
    private AbstractCountDownView.OnCountDownFinished onCountDownFinished;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    /**
     * Starts false, so impressions are buffered until setShouldTrack(true) is called.
     */
    private boolean shouldTrack = false;
    /**
     * Drawable id of the theme's selectableItemBackground, resolved once in the constructor and
     * applied as the card foreground for clickable rows.
     */
    private final int foregroundSelectableResourceId;

    private void onItemClick(int adapterPosition, View view) {
        // Drops a tap that arrives after the list became null or shorter than the position the
        // row's listener captured when it was bound.
        if (mData == null || adapterPosition >= mData.size()) return;
        callback.onItemClick(mData.get(adapterPosition), view, adapterPosition);
    }

    /**
     * Receiver for row interactions: card taps with their Data, view and position, plus the yes
     * and no buttons of the subscribe row.
     */
    abstract public static class OnItemClick {

        public abstract void onItemClick(Data data, View view, int position);

        public abstract void onSubscribe();

        public abstract void onHideSubscribe();

    }

    /**
     * One list row. Its type picks both the layout in onCreateViewHolder and the branch in
     * onBindViewHolder, and each factory below sets only the fields its type's branch reads.
     */
    public static class Data {

        private long id;
        private int type;
        private String imageUrl;
        private String title;
        private String subTitle;
        private String pricingLabel;
        private String pricingValue;
        private String pricingFull;
        private IncludesNM includes;
        private String availableUntil;
        private CategoryLightNM category;
        private String okButtonLabel;
        private String cancelButtonLabel;

        private List<ItemFiltersView.ItemFilter> filters;
        private ItemFiltersView.OnClick callback;
        /**
         * Controls whether the card gets the selectable foreground at the end of onBindViewHolder;
         * of the factories, only create can set it to false.
         */
        private boolean isClickable = true;

        /**
         * Builds a card row; the type passed in is kept unchanged and decides which card layout
         * and bind branch the row gets.
         */
        public static Data create(int type, long id, String imageUrl, String title, String subTitle, String pricingLabel,
                                  String pricingValue, String pricingFull, IncludesNM includes, String availableUntil,
                                  CategoryLightNM category) {

            Data data = new Data();

            data.id = id;
            data.type = type;
            data.imageUrl = imageUrl;
            data.title = title;
            data.subTitle = subTitle;
            data.pricingLabel = pricingLabel;
            data.pricingValue = pricingValue;
            data.pricingFull = pricingFull;
            data.availableUntil = availableUntil;
            data.includes = includes;
            data.category = category;

            // Dereferences category, so category must not be null here; rows whose jump URL
            // UrlInteractor treats as static get no tap foreground.
            data.isClickable = !UrlInteractor.isStaticUrl(category.getJumpToUrl());

            return data;
        }

        public static Data createFilter(List<ItemFiltersView.ItemFilter> filters,
                                        ItemFiltersView.OnClick callback) {
            Data data = new Data();
            // The id stays 0, so the filter row's hashCode and stable id are 0*31+5 = 5.
            data.type = 5;
            data.filters = filters;
            data.callback = callback;
            return data;
        }

        public static Data createFreeShipping(String title, String text) {
            Data data = new Data();
            // Derives the id from the title so the stable id follows the text; a null title gives
            // id 0 and therefore stable id 0.
            data.id = title != null ? title.hashCode() : 0;
            data.type = 0;
            data.title = title;
            data.subTitle = text;
            return data;
        }

        /**
         * Builds the subscribe prompt with its texts read from resources at creation time; id
         * stays 0, so its stable id is 3.
         */
        public static Data createSubscribe(Resources resources) {
            Data data = new Data();
            data.type = 3;
            data.title = resources.getString(R.string.subscribe_message);
            data.okButtonLabel = resources.getString(R.string.subscribe_yes);
            data.cancelButtonLabel = resources.getString(R.string.subscribe_no);
            return data;
        }

        /**
         * Compares only id and type, matching hashCode, so two rows with the same id and type
         * count as equal even when their texts differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Data data = (Data) o;
            return id == data.id &&
                    type == data.type;
        }

        public long getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getType() {
            return type;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XORing its halves, then mixes in the type; for
            // id 42 and type 2 this gives 42*31+2 = 1304. getItemId returns this value as the
            // stable id.
            return (int) (id ^ (id >>> 32)) * 31 + type;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "id=" + id +
                    ", type=" + type +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", pricingLabel='" + pricingLabel + '\'' +
                    ", pricingValue='" + pricingValue + '\'' +
                    ", pricingFull='" + pricingFull + '\'' +
                    ", includes=" + includes +
                    ", availableUntil=" + availableUntil +
                    ", category=" + category +
                    ", okButtonLabel='" + okButtonLabel + '\'' +
                    ", cancelButtonLabel='" + cancelButtonLabel + '\'' +
                    '}';
        }
    }

    /**
     * The context supplies the inflater and the theme; the callback and the countdown listener are
     * handed on to rows during binding.
     */
    public ChannelViewListAdapter(Context context, GoogleAnalyticsHelper googleAnalyticsHelper,
                                  OnItemClick callback,
                                  AbstractCountDownView.OnCountDownFinished onCountDownFinished) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
        this.onCountDownFinished = onCountDownFinished;
        this.googleAnalyticsHelper = googleAnalyticsHelper;
        analyticsDataHolder = new HashSet<>();

        TypedValue value = new TypedValue();
        // Passing true follows attribute references, so resourceId names the final drawable
        // instead of an intermediate reference.
        this.mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value,
                true);
        foregroundSelectableResourceId = value.resourceId;

        // Stable ids come from getItemId, that is from Data.hashCode, so rows with equal id and
        // type share one id.
        setHasStableIds(true);
    }

    // inflates the row layout from xml when needed
    @Override
    public ChannelListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each Data type to a layout and a holder factory; types 1, 2, 4, 6, 7 and 999 all
        // use forView, which looks up the card fields by id.
        switch (viewType) {
            case 0:
                return ChannelListViewHolder.forFreeShipping(
                        mInflater.inflate(R.layout.channel_list_free_shipping, parent, false));
            case 1:
                return ChannelListViewHolder.forView(
                        mInflater.inflate(R.layout.channel_list_item_product, parent, false));
            case 2:
                return ChannelListViewHolder.forView(
                        mInflater.inflate(R.layout.channel_list_item_deal, parent, false));
            case 3:
                return ChannelListViewHolder.forSubscribe(
                        mInflater.inflate(R.layout.channel_list_subscribe, parent, false));
            case 4:
                return ChannelListViewHolder.forView(
                        mInflater.inflate(R.layout.channel_list_item_deal_christmas, parent,
                                false));
            case 5:
                // The filter row is built in code rather than inflated, and the view itself is the
                // holder's root.
                return ChannelListViewHolder.forFilters(new ItemFiltersView(mContext));
            case 6:
                return ChannelListViewHolder.forView(
                        mInflater.inflate(R.layout.channel_list_item_deal_flat_no_info, parent,
                                false));
            case 7:
                return ChannelListViewHolder.forView(
                        mInflater.inflate(R.layout.channel_list_item_deal_flat_no_time, parent,
                                false));

            // Load-more row; onBindViewHolder has no branch for this type, so only its trailing
            // card-foreground step runs.
            case 999:
                return ChannelListViewHolder.forView(
                        mInflater.inflate(R.layout.endless_list_load_more_view, parent, false));


        }

        // Any type not listed above ends up here and gets null.
        return null;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound before the first setData.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Depends only on the row's id and type, through Data.hashCode.
        return mData.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    // binds the data in each row to the view
    @Override
    public void onBindViewHolder(ChannelListViewHolder holder, int position) {
        // Each branch reads from the row's Data only the fields its factory set and touches only
        // the holder fields its layout filled.
        switch (getItemViewType(position)) {
            case 0:
                holder.freeShippingView
                        .setTexts(mData.get(position).title, mData.get(position).subTitle);
                break;
            case 1:
                // Product rows show the subtitle only when it is non-empty; the deal branch below
                // sets the same text again, but the visibility chosen here stays.
                if (mData.get(position).subTitle != null && !mData.get(position).subTitle.isEmpty()) {
                    holder.tvSubtitle.setVisibility(View.VISIBLE);
                    holder.tvSubtitle.setText(mData.get(position).subTitle);
                } else {
                    holder.tvSubtitle.setVisibility(View.GONE);
                }
                // product rows continue with the regular deal binding
            case 2:
                // With tracking off, the impression is buffered; the set's equality on category
                // and position means rebinding a row while scrolled back and forth is recorded
                // once.
                if (shouldTrack)
                    googleAnalyticsHelper.trackDealImpression(mData.get(position).category,
                            position);
                else
                    analyticsDataHolder.add(new AnalyticsDataHolder(mData.get(position).category,
                            position));
                GlideApp.with(holder.imageView)
                        .load(mData.get(position).imageUrl)
                        .into(holder.imageView);

                holder.tvTitle.setText(mData.get(position).title);
                holder.tvSubtitle.setText(mData.get(position).subTitle);
                holder.tvPricingLabel.setText(mData.get(position).pricingLabel);
                holder.tvPricingValue.setText(mData.get(position).pricingValue);

                if (mData.get(position).pricingFull != null) {
                    holder.tvPricingFull.setVisibility(View.VISIBLE);
                    // OR-ing in the strike-through flag keeps the view's other paint flags and
                    // marks the full price as the crossed-out one.
                    holder.tvPricingFull.setPaintFlags(holder.tvPricingFull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvPricingFull.setText(mData.get(position).pricingFull);
                } else {
                    holder.tvPricingFull.setVisibility(View.GONE);
                }

                // The countdown is shown only when an end time exists, and every card shares one
                // onCountDownFinished listener.
                if (mData.get(position).availableUntil != null) {
                    holder.cdAvailableUntil.setVisibility(View.VISIBLE);
                    holder.cdAvailableUntil.setRemainingTimeInMillis(mData.get(position).availableUntil, onCountDownFinished);
                } else {
                    holder.cdAvailableUntil.setVisibility(View.GONE);
                }
                holder.channelLabelView.setData(mData.get(position).includes);
                // The lambda captures the position at bind time; onItemClick's bounds check covers
                // a list that has shrunk since then.
                holder.cardView.setOnClickListener(view -> onItemClick(position, holder.cardView));
                break;
            case 3:
                // Subscribe rows bind only their title and two buttons; each button checks
                // callback for null before calling it.
                holder.tvTitle.setText(mData.get(position).title);
                holder.tvOk.setText(mData.get(position).okButtonLabel);
                holder.tvCancel.setText(mData.get(position).cancelButtonLabel);
                holder.tvOk.setOnClickListener(view -> {
                    if (callback != null) {
                        callback.onSubscribe();
                    }
                });
                holder.tvCancel.setOnClickListener(view -> {
                    if (callback != null) {
                        callback.onHideSubscribe();
                    }
                });
                break;
            // Christmas cards bind the image, title and label; the countdown is always hidden and
            // the pricing fields are not touched.
            case 4: // Christmas layout
                if (shouldTrack)
                    googleAnalyticsHelper.trackDealImpression(mData.get(position).category,
                            position);
                else
                    analyticsDataHolder.add(new AnalyticsDataHolder(mData.get(position).category,
                            position));
                GlideApp.with(holder.imageView)
                        .load(mData.get(position).imageUrl)
                        .into(holder.imageView);

                holder.tvTitle.setText(mData.get(position).title);
                holder.cdAvailableUntil.setVisibility(View.GONE);
                holder.channelLabelView.setData(mData.get(position).includes);
                holder.cardView.setOnClickListener(view -> onItemClick(position, holder.cardView));
                break;
            case 5:
                // The filter strip is updated only when the row carries filters; it is passed its
                // own click callback, not the adapter's.
                if (mData.get(position).filters != null) {

                    holder.itemFiltersView.setFilters(mData.get(position).filters,
                            mData.get(position).callback);
                }
                break;
            // This layout binds the image, countdown and label, with no title, subtitle or
            // pricing.
            case 6:
                if (shouldTrack)
                    googleAnalyticsHelper.trackDealImpression(mData.get(position).category,
                            position);
                else
                    analyticsDataHolder.add(new AnalyticsDataHolder(mData.get(position).category,
                            position));
                GlideApp.with(holder.imageView)
                        .load(mData.get(position).imageUrl)
                        .into(holder.imageView);

                if (mData.get(position).availableUntil != null) {
                    holder.cdAvailableUntil.setVisibility(View.VISIBLE);
                    holder.cdAvailableUntil.setRemainingTimeInMillis(mData.get(position).availableUntil, onCountDownFinished);
                } else {
                    holder.cdAvailableUntil.setVisibility(View.GONE);
                }

                holder.channelLabelView.setData(mData.get(position).includes);
                holder.cardView.setOnClickListener(view -> onItemClick(position, holder.cardView));
                break;
            // Same binding as the regular deal branch, except that the countdown is never touched.
            case 7:
                if (shouldTrack)
                    googleAnalyticsHelper.trackDealImpression(mData.get(position).category,
                            position);
                else
                    analyticsDataHolder.add(new AnalyticsDataHolder(mData.get(position).category,
                            position));

                GlideApp.with(holder.imageView)
                        .load(mData.get(position).imageUrl)
                        .into(holder.imageView);

                holder.tvTitle.setText(mData.get(position).title);
                holder.tvSubtitle.setText(mData.get(position).subTitle);
                holder.tvPricingLabel.setText(mData.get(position).pricingLabel);
                holder.tvPricingValue.setText(mData.get(position).pricingValue);

                if (mData.get(position).pricingFull != null) {
                    holder.tvPricingFull.setVisibility(View.VISIBLE);
                    holder.tvPricingFull.setPaintFlags(holder.tvPricingFull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvPricingFull.setText(mData.get(position).pricingFull);
                } else {
                    holder.tvPricingFull.setVisibility(View.GONE);
                }

                holder.channelLabelView.setData(mData.get(position).includes);
                holder.cardView.setOnClickListener(view -> onItemClick(position, holder.cardView));
                break;
        }

        // cardView is only set by forView, so banner, subscribe and filter rows skip this. Because
        // holders are recycled, the foreground is set or cleared on every bind.
        if (holder.cardView != null) {
            if (mData.get(position).isClickable) {
                holder.cardView.setForeground(
                        AppCompatResources.getDrawable(mContext, foregroundSelectableResourceId));
            } else {
                holder.cardView.setForeground(null);
            }
        }
    }


    /**
     * Stores the caller's list object itself and redraws every row; changes made to that list
     * later appear only when rows are next bound.
     */
    public void setData(List<Data> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setShouldTrack(boolean shouldTrack) {
        // Turning tracking on replays every buffered impression without emptying the buffer, and
        // turning it off clears it; repeating the current value does nothing. For example, on then
        // off then on replays only the rows bound during the off period.
        if (!this.shouldTrack && shouldTrack) {
            for (AnalyticsDataHolder analyticsDataHolder : analyticsDataHolder) {
                googleAnalyticsHelper.trackDealImpression(analyticsDataHolder.categoryLightNM,
                        analyticsDataHolder.position);
            }
        } else if(!shouldTrack && this.shouldTrack) {
            analyticsDataHolder.clear();
        }
        this.shouldTrack = shouldTrack;
    }

    // stores and recycles views as they are scrolled off screen
    static class ChannelListViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView imageView;
        ChannelCountDownView cdAvailableUntil;
        ChannelLabelView channelLabelView;
        TextView tvTitle;
        TextView tvSubtitle;
        TextView tvPricingLabel;
        TextView tvPricingValue;
        TextView tvPricingFull;
        TextView tvOk;
        TextView tvCancel;
        ItemFiltersView itemFiltersView;
        FreeShippingView freeShippingView;

        ChannelListViewHolder(View itemView) {
            super(itemView);
        }

        static ChannelListViewHolder forFreeShipping(View itemView) {
            ChannelListViewHolder holder = new ChannelListViewHolder(itemView);
            holder.freeShippingView = itemView.findViewById(R.id.free_shipping);
            return holder;
        }

        static ChannelListViewHolder forFilters(View itemView) {
            ChannelListViewHolder holder = new ChannelListViewHolder(itemView);
            // Filter rows are created with an ItemFiltersView as the root, so the cast always
            // holds for holders made in onCreateViewHolder.
            holder.itemFiltersView = (ItemFiltersView) itemView;
            return holder;
        }

        static ChannelListViewHolder forSubscribe(View itemView) {
            ChannelListViewHolder holder = new ChannelListViewHolder(itemView);
            holder.tvTitle = itemView.findViewById(R.id.tv_subscribe);
            holder.tvOk = itemView.findViewById(R.id.btn_subscribe);
            holder.tvCancel = itemView.findViewById(R.id.btn_no);
            return holder;
        }

        /**
         * findViewById returns null for ids the inflated layout lacks, so which fields end up set
         * depends on the layout.
         */
        static ChannelListViewHolder forView(View itemView) {
            ChannelListViewHolder holder = new ChannelListViewHolder(itemView);
            holder.cardView = itemView.findViewById(R.id.card_view);
            holder.imageView = itemView.findViewById(R.id.image_view);
            holder.cdAvailableUntil = itemView.findViewById(R.id.available_until);
            holder.channelLabelView = itemView.findViewById(R.id.include_label);
            holder.tvTitle = itemView.findViewById(R.id.tv_title);
            holder.tvSubtitle = itemView.findViewById(R.id.subtitle);
            holder.tvPricingLabel = itemView.findViewById(R.id.tv_pricing_label);
            holder.tvPricingValue = itemView.findViewById(R.id.tv_pricing_value);
            holder.tvPricingFull = itemView.findViewById(R.id.tv_pricing_full);
            return holder;
        }
    }

    /**
     * Category and adapter position of one buffered impression; equals and hashCode cover both so
     * the impression set drops repeats, with category equality left to CategoryLightNM.equals.
     */
    private class AnalyticsDataHolder {
        private CategoryLightNM categoryLightNM;
        private int position;

        public AnalyticsDataHolder(CategoryLightNM categoryLightNM, int position) {
            this.categoryLightNM = categoryLightNM;
            this.position = position;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AnalyticsDataHolder that = (AnalyticsDataHolder) o;

            if (position != that.position) return false;
            // Treats two null categories as equal, so rows without a category at the same position
            // still count once.
            return categoryLightNM != null ? categoryLightNM.equals(that.categoryLightNM) : that.categoryLightNM == null;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, keeping the HashSet's duplicate detection
            // consistent.
            int result = categoryLightNM != null ? categoryLightNM.hashCode() : 0;
            result = 31 * result + position;
            return result;
        }
    }

}

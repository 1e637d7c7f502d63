/*
 * A vertical compound view made of a header text and a horizontal RecyclerView of cross-selling
 * suggestions. setData either hides the whole view when there is nothing to show, or sets the
 * header and installs a fresh CrossSellingAdapter, adapting the public click callback to the
 * adapter's own interface.
 */
package ch.mitaza.android.presentation.dealproduct.view.crossseling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion;
import ch.mystore.android.R;

import java.util.List;

public class CrossSellingView extends LinearLayout {

    private TextView tvHeader;
    private RecyclerView recyclerView;

    public interface SuggestionClickCallback {
        void onSuggestionClick(CrossSellingSuggestion selectedSuggestion, View view, int position);
    }

    /**
     * Only the XML-inflation constructor exists, so the view is meant to be declared in layouts.
     */
    public CrossSellingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaching to this view makes the layout's children its own children, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.reusable_carousel_with_header, this, true);
        this.setOrientation(LinearLayout.VERTICAL);
        tvHeader = findViewById(R.id.tv_carousel_header);
        recyclerView = findViewById(R.id.recycler_view);
    }

    public void setData(@StringRes int headerRes, List<CrossSellingSuggestion> data, SuggestionClickCallback callback) {
        // Null and empty lists are treated alike: the view goes GONE and any earlier adapter stays
        // attached but unseen.
        if (data == null || data.size() == 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            tvHeader.setText(headerRes);

            // A new layout manager and adapter are created on each call, so repeated calls replace
            // the list rather than update it.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(linearLayoutManager);

            // A null callback becomes a null adapter callback, so taps on items do nothing.
            recyclerView.setAdapter(new CrossSellingAdapter(getContext(), data,
                callback != null? (CrossSellingAdapter.OnCrossSellingClick) (selectedSuggestion, view, position) -> callback.onSuggestionClick(selectedSuggestion, view, position): null));
            recyclerView.setNestedScrollingEnabled(false);
        }

    }
}

/*
 * A frame view hosting a vertical list of deal variants. setData hides it on null, and otherwise
 * creates a DealVariantSelectorAdapter on the first call and reuses it afterwards, only replacing
 * its list.
 */
package ch.mitaza.android.presentation.dealproduct.view.dealvariant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.dealproduct.data.DealVariant;
import ch.mystore.android.R;

import java.util.List;

public class DealVariantView extends FrameLayout {

    public interface DealVariantCallback {
        void onVariantSelected(DealVariant selectedVariant);
    }

    private RecyclerView recyclerView;
    private DealVariantSelectorAdapter variantSelectorAdapter;

    public DealVariantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.reusable_variant_selector_deal, this, true);
        recyclerView = findViewById(R.id.rv_variant_selector);
        // The list's size can change between setData calls, so it is not treated as fixed.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setData(List<DealVariant> variants, DealVariantCallback callback) {
        // Only null hides the view; an empty list leaves it visible with no rows.
        if (variants == null) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);

            // The adapter is built once, so the callback passed on later calls is not used and the
            // first one stays in effect.
            if (variantSelectorAdapter == null) {
                variantSelectorAdapter = new DealVariantSelectorAdapter(variants,
                    (DealVariantSelectorAdapter.OnItemSelectedForTheFirstTime) callback::onVariantSelected);
                recyclerView.setAdapter(variantSelectorAdapter);
            } else {
                variantSelectorAdapter.setVariants(variants);
            }
        }
    }
}

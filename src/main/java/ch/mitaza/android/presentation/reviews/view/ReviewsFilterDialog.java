/*
 * The filters travel in the fragment arguments as a Serializable ArrayList. create writes them,
 * and onCreateDialog reads them back and turns them, in list order, into the labels of an
 * AlertDialog. The callback is a plain field that is set with setOnFilterSelected after create.
 */
package ch.mitaza.android.presentation.reviews.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ch.mitaza.android.presentation.reviews.data.ReviewFilter;

import java.util.ArrayList;

/**
 * Single-choice list of the review filters, with the selected one checked. A pick is passed to
 * the OnFilterSelected callback and closes the dialog. The callback is not kept across
 * recreation.
 */
public class ReviewsFilterDialog extends DialogFragment {

    private static final String ARG_FILTERS = "filters";

    private OnFilterSelected onFilterSelected;

    /**
     * Use this rather than the constructor, because onCreateDialog expects the filter list in the
     * arguments.
     */
    public static ReviewsFilterDialog create(ArrayList<ReviewFilter> filters) {
        ReviewsFilterDialog dialog = new ReviewsFilterDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FILTERS, filters);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnFilterSelected(OnFilterSelected onFilterSelected) {
        this.onFilterSelected = onFilterSelected;
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<ReviewFilter> filters = (ArrayList<ReviewFilter>) requireArguments().getSerializable(ARG_FILTERS);
        String[] labels = new String[filters.size()];
        // Example: selected flags false, true, true check index 1, the first selected filter. With
        // none selected, the value stays -1 and no item is checked.
        int checkedItem = -1;
        for (int i = 0; i < filters.size(); i++) {
            labels[i] = filters.get(i).getLabel();
            if (checkedItem == -1 && filters.get(i).isSelected()) {
                checkedItem = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, checkedItem, (dialog, which) -> {
                    // The dialog closes before the callback gets the filter at the tapped index.
                    // Without a callback, a pick only closes the dialog.
                    dialog.dismiss();
                    if (onFilterSelected != null) {
                        onFilterSelected.onFilterSelected(filters.get(which));
                    }
                })
                .create();
    }

    public interface OnFilterSelected {
        void onFilterSelected(ReviewFilter filter);
    }
}

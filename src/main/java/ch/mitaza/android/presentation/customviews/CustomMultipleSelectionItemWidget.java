/*
 * List row that makes itself checkable by passing the Checkable calls to the CheckedTextView with
 * id android.R.id.text2 in its inflated layout. That child is looked up only in onFinishInflate,
 * which Android calls for views inflated from XML. Until it is found, isChecked returns false and
 * setChecked and toggle do nothing.
 */
package ch.mitaza.android.presentation.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ch.mystore.android.R;

public class CustomMultipleSelectionItemWidget extends LinearLayout implements Checkable {

    private CheckedTextView checkedTextView;

    public CustomMultipleSelectionItemWidget(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Init the layout
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_multiple_selection_layout_resource, this, true);
        setOrientation(HORIZONTAL);
    }

    public CustomMultipleSelectionItemWidget(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomMultipleSelectionItemWidget(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean isChecked() {
        // Returns false while the child is missing, instead of throwing.
        return checkedTextView != null && checkedTextView.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // findViewById returns null if the layout has no view with this id, which leaves the
        // Checkable methods inactive.
        checkedTextView = findViewById(android.R.id.text2);
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkedTextView != null) {
            checkedTextView.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        if (checkedTextView != null) {
            checkedTextView.setChecked(!checkedTextView.isChecked());
        }
    }

}

/*
 * Shows a styled Material Snackbar: the Builder captures context, anchor view, text and duration,
 * build copies every field into a new instance, and showSnackBar creates the Snackbar, applies the
 * optional action and color, then sizes its height and text from dimension resources.
 */
package ch.mitaza.android.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import ch.mystore.android.R;

import com.google.android.material.snackbar.Snackbar;

/*
 * SnackBarUtils for preparing and displaying Snackbars
 */
public class SnackBarUtils {
    private Context mContext;
    private View view;
    private String label;
    /**
     * Resource id used as the text only when label is null.
     */
    private int labelInt;
    private int length;
    private String actionLabel;
    private OnClickListener onClickListener;
    /**
     * Action text color as a color value, not a resource id; 0 leaves the Snackbar default.
     */
    private int actionLabelResourceColor;

    public void showSnackBar() {
        Snackbar snackbar;
        if (label != null) {
            snackbar = Snackbar.make(view, label, length);
        } else {
            snackbar = Snackbar.make(view, labelInt, length);
        }

        if (actionLabel != null && onClickListener != null) {
            snackbar.setAction(actionLabel, onClickListener);
        }

        if (actionLabelResourceColor != 0) {
            snackbar.setActionTextColor(actionLabelResourceColor);
        }

        View sbView = snackbar.getView();
        sbView.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen
                .wishlist_deal_image_width_size));
        // These lookups may return null if the Snackbar layout lacks the ids, hence the checks;
        // the sizes are already in pixels, so COMPLEX_UNIT_PX keeps them from being scaled again.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        if (null != textView) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R
                    .dimen.snackbar_info_text_size));
        }
        TextView txtAction = (TextView) sbView.findViewById(R.id.snackbar_action);
        if (null != txtAction) {
            txtAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R
                    .dimen.snackbar_action_text_size));
        }

        snackbar.show();
    }

    private SnackBarUtils(Builder builder) {
        mContext = builder.mContext;
        view = builder.view;
        label = builder.label;
        labelInt = builder.labelInt;
        length = builder.length;
        actionLabel = builder.actionLabel;
        onClickListener = builder.onClickListener;
        actionLabelResourceColor = builder.actionLabelResourceColor;
    }

    public static class Builder {
        private Context mContext;
        private View view;
        private String label;
        private int labelInt;
        private int length;
        private String actionLabel;
        private OnClickListener onClickListener;
        private int actionLabelResourceColor;

        /**
         * Context must be non-null, since showSnackBar reads dimension resources from it.
         */
        public Builder(Context context, View view, String label, int length) {
            // Defaults the action color to red, which showSnackBar applies because it is nonzero.
            actionLabelResourceColor = Color.RED;
            mContext = context;
            this.view = view;
            this.label = label;
            this.length = length;
        }

        public SnackBarUtils build() {
            return new SnackBarUtils(this);
        }
    }
}

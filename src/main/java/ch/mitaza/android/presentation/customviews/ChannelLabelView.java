/*
 * Chip that pairs a text label with an icon, both filled from an IncludesNM. An optional textSize
 * attribute in XML overrides the text size and adds bottom padding scaled to it. setData hides the
 * whole chip when there is nothing to show.
 */
package ch.mitaza.android.presentation.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.mitaza.android.networking.models.data.IncludesNM;
import ch.mystore.android.R;

public class ChannelLabelView extends RelativeLayout {
    private TextView textView;
    private ImageView imageView;

    public ChannelLabelView(@NonNull Context context) {
        super(context);
        init(null);
    }

    /**
     * Init the layout
     */
    private void init(@Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_channel_label, this, true);

        // Index 0 of the ChannelLabelView styleable is read as a pixel size, with 0 meaning not
        // set. With null attrs the array has no values, so textSize stays 0. The array is recycled
        // in finally because it is pooled.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, ch.mitaza.android.R.styleable.ChannelLabelView, 0, 0);
        float textSize = 0;
        try {
            textSize = styledAttributes.getDimensionPixelSize(0, 0);
        } finally {
            styledAttributes.recycle();
        }

        textView = findViewById(R.id.text_view);
        imageView = findViewById(R.id.image_view);

        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The bottom padding scales with the text size; for example, 30 px text gives 30 / 2.5
            // = 12 px of padding.
            textView.setPadding(
                    textView.getPaddingLeft(),
                    textView.getPaddingTop(),
                    textView.getPaddingRight(),
                    (int) (textSize / 2.5F)
            );
        }
    }

    public ChannelLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public void setData(IncludesNM include) {

        // The chip is hidden when include is null or has neither an icon nor a non-empty label.
        if (include == null || (include.getIcon() == null && TextUtils.isEmpty(include.getLabel()))) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // A null label or icon leaves the view's current text or image unchanged.
        if (include.getLabel() != null) {
            textView.setText(include.getLabel());
        }

        if (include.getIcon() != null) {
            imageView.setImageResource(include.getIcon().getDrawableRes());
        }
    }
}

/*
 * A vertical, centred linear layout whose content comes from the no_stress layout, which each
 * constructor inflates into the view itself.
 */
package ch.mitaza.android.presentation.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ch.mystore.android.R;

public class NoStressView extends LinearLayout {
  public NoStressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public NoStressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public NoStressView(Context context) {
    super(context);
    init();
  }

  private void init() {
    // Attaching to this view makes the inflated views its children rather than a separate root.
    LayoutInflater.from(getContext()).inflate(R.layout.no_stress, this, true);
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);
  }
}

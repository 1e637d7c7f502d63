/*
 * Keeps a footer view moving in step with an AppBarLayout inside a CoordinatorLayout: as the app
 * bar scrolls off the top, the footer is shifted down by the same distance.
 */
package ch.mitaza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FooterBehavior extends CoordinatorLayout.Behavior<ViewGroup> {
    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterBehavior() {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ViewGroup child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ViewGroup child, View dependency) {
        // The app bar's top goes negative as it scrolls away, so negating it gives a downward
        // shift; for example, a top of -56 px moves the footer 56 px down.
        float transY = -dependency.getTop();
        child.setTranslationY(transY);
        return true;
    }
}

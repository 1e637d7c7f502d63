package ch.mitaza.android.presentation.dealproduct.view;

import android.app.Activity;
import android.content.Intent;

import ch.mitaza.android.presentation.BaseToolbarActivity;

import timber.log.Timber;

/**
 * Base for detail screens that can return to a paged gallery with a shared element transition.
 */
public abstract class BaseItemDetailsActivity extends BaseToolbarActivity {

    /**
     * Updates the current visible position of the view pager when returning to this activity
     * so the user sees the same position in the view pager as previously.
     */
    @Override
    public void onActivityReenter(final int resultCode, final Intent data) {
        super.onActivityReenter(resultCode, data);

        Timber.i("onActivityReenter");

        // Only RESULT_OK with "key_position" repositions the gallery; other results keep the
        // current page.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("key_position")) {
            // The transition is postponed so the pager moves to the returned page before the
            // return animation starts.
            supportPostponeEnterTransition();

            // Update gallery to the new position, so we have the same element during transition back to the item list
            updateGalleryPager(data.getIntExtra("key_position", 0));

            supportStartPostponedEnterTransition();
        }
    }

    /**
     * Overridden by subclasses that show a paged gallery.
     */
    void updateGalleryPager(final int newCurrentPage) {
    }
}

/*
 * Shows a swipeable full-screen gallery of image URLs taken from the launching intent. It opens at
 * a given page and hands the last selected page back as the activity result when the user presses
 * back. buildIntent packs the title, the URL list, the start position and a transition-name suffix
 * into extras. onCreate reads them back, binds a zoom-enabled pager adapter, and keeps
 * currentPosition in step with the pager through a page-change listener.
 */
package ch.mitaza.android.presentation.dealproduct.view.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.customviews.viewpagerindicator.CirclePageIndicator;
import ch.mystore.android.R;

import java.util.ArrayList;

public class GalleryActivity extends BaseToolbarActivity {

    /**
     * Extra keys shared by buildIntent and onCreate; KEY_POSITION also names the page index in the
     * result intent.
     */
    private static final String KEY_PAGER_DATA = "key_pager_data";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_TRANSITION_NAME = "key_transition_name";

    private int currentPosition;
    private ArrayList<String> pagerDatas;

    public static Intent buildIntent(Context context, String title, ArrayList<String> pagerData, int
            position, String transitionName) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(KEY_PAGER_DATA, pagerData);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_TRANSITION_NAME, transitionName);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity, or the caller
        // receives no position.
        Intent intent = new Intent();
        intent.putExtra(KEY_POSITION, currentPosition);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reusable_pager_activity);
        initToolbar(getIntent().getStringExtra(KEY_TITLE));
        // buildIntent stored the list as a Serializable ArrayList, so it is read back with that
        // same type.
        pagerDatas = (ArrayList<String>) getIntent().getSerializableExtra(KEY_PAGER_DATA);
        currentPosition = getIntent().getIntExtra(KEY_POSITION, 0);
        ViewPager viewPager = findViewById(R.id.sold_item_view_pager);
        CirclePageIndicator pageIndicator = findViewById(R.id.sold_item_page_indicator);
        // Prefixing the shared suffix gives the pager and the indicator distinct names, which must
        // equal the source views' names for a shared-element transition to pair them.
        ViewCompat.setTransitionName(viewPager, "viewPager-" + getIntent().getStringExtra
                (KEY_TRANSITION_NAME));
        ViewCompat.setTransitionName(pageIndicator, "indicator-" + getIntent().getStringExtra
                (KEY_TRANSITION_NAME));
        // The two-argument constructor turns on zoomable pages and leaves taps unhandled.
        GalleryViewPagerAdapter pagerAdapter = new GalleryViewPagerAdapter(this, pagerDatas);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pageIndicator.setViewPager(viewPager);
        // Set after setViewPager so the indicator starts on the same page as the pager.
        pageIndicator.setCurrentItem(currentPosition);
        setOneSignalTriggers();
    }

    @Override
    protected String getScreenName() {
        return "photo-gallery";
    }
}

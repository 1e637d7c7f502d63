/*
 * Shows the terms and privacy pages as two tabs, each an InformationWebViewFragment loading a
 * relative web path. The intent extra "key_open_tab" picks the starting tab: 0 for terms, 1 for
 * privacy. onCreate builds the pager from getDisplayData, jumps to that tab without animation and
 * links the TabLayout to the pager. A page-change listener sends an analytics screen name for each
 * selected page. onResume replays it for the current page, so every return to the activity is also
 * reported.
 */
package ch.mitaza.android.presentation.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mystore.android.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AboutAndTermsActivity extends BaseToolbarActivity {
    private PagerAdapter adapter;
    private ViewPager viewPager;

    @SuppressWarnings("unused")
    @Inject
    LanguageInteractor languageInteractor;

    /**
     * Index 1 matches the privacy entry's position in getDisplayData.
     */
    public static Intent buildIntentConfidentiality(Context context) {
        Intent intent = new Intent(context, AboutAndTermsActivity.class);
        intent.putExtra("key_open_tab", 1);
        return intent;
    }

    /**
     * Index 0 matches the terms entry's position in getDisplayData.
     */
    public static Intent buildIntentTerms(Context context) {
        Intent intent = new Intent(context, AboutAndTermsActivity.class);
        intent.putExtra("key_open_tab", 0);
        return intent;
    }

    private TabLayout tabLayout;

    /**
     * Positions 0 and 1 mirror the order in getDisplayData; any other position sends nothing.
     */
    ViewPager.OnPageChangeListener analyticsOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                getAnalyticsHelper().sendScreenName("terms");
            } else if (position == 1) {
                getAnalyticsHelper().sendScreenName("privacy");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // do nothing
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_and_terms_layout);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initToolbarWithTabs(getString(R.string.app_name));

        // Fills the injected languageInteractor field.
        getApplicationComponent().inject(this);
        // A missing extra defaults to 0, the terms tab.
        int currentItem = getIntent().getIntExtra("key_open_tab", 0);

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        adapter = new PagerAdapter(getSupportFragmentManager(), getDisplayData());

        viewPager = findViewById(R.id.channels_view_pager);
        viewPager.setAdapter(adapter);
        // The listener is attached only below, so this initial selection is not reported here;
        // onResume reports it instead.
        viewPager.setCurrentItem(currentItem, false);

        // Give the TabLayout the ViewPager
        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(analyticsOnPageChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the visible page each time the activity comes to the foreground, including after
        // onCreate.
        analyticsOnPageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

    private static final class PagerAdapter extends FragmentPagerAdapter {
        private List<PagerData> mData;

        private PagerAdapter(FragmentManager fm, List<PagerData> displayData) {
            super(fm);
            this.mData = displayData;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks for a fragment per position as needed, each built from that entry's
            // path.
            return InformationWebViewFragment.newInstance(mData.get(position).url);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mData.get(position).title;
        }
    }

    private static class PagerData {

        private String title;
        private String url;

        PagerData(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    private List<PagerData> getDisplayData(){
        // List order defines the tab positions that the intent builders and the analytics listener
        // rely on.
        List<PagerData> data = new ArrayList<>(2);

        data.add(new PagerData(getString(R.string.agb_tab_label), "webview/terms-and-conditions"));
        data.add(new PagerData(getString(R.string.privacy_tab_label), "webview/privacy"));

        return data;
    }
}

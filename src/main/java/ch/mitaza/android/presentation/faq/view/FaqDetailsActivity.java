/*
 * Shows one FAQ entry: the question title in a text view and the answer in a
 * WebViewDescriptionView, both read from intent extras. Start it through buildIntent so the extra
 * keys match.
 */
package ch.mitaza.android.presentation.faq.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.dealproduct.view.WebViewDescriptionView;
import ch.mystore.android.R;

public class FaqDetailsActivity extends BaseToolbarActivity {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_DESCRIPTION = "key_description";

    /**
     * The title and description are stored under KEY_TITLE and KEY_DESCRIPTION, the keys onCreate
     * reads back.
     */
    public static Intent buildIntent(Context context, String title, String description) {
        Intent intent = new Intent(context, FaqDetailsActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_DESCRIPTION, description);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq_details);
        initToolbar(getString(R.string.help));

        TextView tvQuestion = findViewById(R.id.tv_question);
        WebViewDescriptionView webViewDescriptionView = findViewById(R.id.web_view_description_view);

        // getStringExtra returns null when an extra is missing, for example if the screen was
        // started without buildIntent.
        tvQuestion.setText(getIntent().getStringExtra(KEY_TITLE));
        webViewDescriptionView.setData(getIntent().getStringExtra(KEY_DESCRIPTION));
    }
}

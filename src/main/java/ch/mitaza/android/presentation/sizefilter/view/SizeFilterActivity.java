/*
 * Lets the user tick size filter rows handed in through newIntent and returns the ticked ones.
 * onCreate reads the rows and the title from the intent and gives the rows to SizeFilterViewModel;
 * subscribe feeds that model's stream into the adapter on the main thread. Save gathers the
 * checked rows from the adapter and returns them under "key_size_result" with RESULT_OK. Cancel
 * finishes without setting a result, so the caller receives Android's default RESULT_CANCELED.
 */
package ch.mitaza.android.presentation.sizefilter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.sizefilter.data.FilterRowDisplayData;
import ch.mitaza.android.presentation.sizefilter.viewmodel.SizeFilterViewModel;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SizeFilterActivity extends MitaZaActivity {

    private RecyclerView recyclerView;
    private SizeFilterViewModel viewModel;
    private SizeFilterAdapter adapter = new SizeFilterAdapter();

    public static Intent newIntent(Context context, String title,
                                   ArrayList<FilterRowDisplayData> displayDatas) {
        Intent intent = new Intent(context, SizeFilterActivity.class);
        // These keys must match the ones onCreate reads back.
        intent.putParcelableArrayListExtra("key_size_data", displayDatas);
        intent.putExtra("key_size_title", title);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_filter);

        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancel);
        findViewById(R.id.btn_save).setOnClickListener(this::onSave);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ArrayList<FilterRowDisplayData> filterRowDisplayDatas = getIntent().getParcelableArrayListExtra("key_size_data");
        String title = getIntent().getStringExtra("key_size_title");
        ((TextView)findViewById(R.id.tv_title)).setText(title);
        // subscribe reads viewModel, so it depends on this assignment having run first.
        viewModel = new SizeFilterViewModel(filterRowDisplayDatas);
    }


    @Override
    protected void subscribe(CompositeDisposable disposable) {
        disposable.add(
            viewModel.getData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                    this::updateUi,
                    this::onError
                )
        );
    }


    private void updateUi(List<FilterRowDisplayData> filterRowDisplayData) {
        adapter.setDisplayDatas(filterRowDisplayData);
    }


    private void onCancel(final View pView) {
        finish();
    }


    private void onSave(final View pView) {
        ArrayList<FilterRowDisplayData> rowDisplayDatas = new ArrayList<>();
        // The rows reflect the user's taps because the adapter's click listener writes the checked
        // state straight into these row objects. Section titles are never toggled, so they are
        // returned only if they arrived checked.
        for(FilterRowDisplayData filterRowDisplayData : adapter.getDisplayDatas()) {
            if(filterRowDisplayData.isChecked()) {
                rowDisplayDatas.add(filterRowDisplayData);
            }
        }

        Intent result = new Intent();
        // Only checked rows are returned, and an empty list is returned if none are checked.
        result.putExtra("key_size_result", rowDisplayDatas);
        setResult(RESULT_OK, result);
        finish();
    }
}

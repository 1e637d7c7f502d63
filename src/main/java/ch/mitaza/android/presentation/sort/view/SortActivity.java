/*
 * Shows the sort rows passed in an Intent as a checkable list and returns the user's choice.
 * Callers build the Intent with newIntent, and onCreate reads the rows back, wires the buttons and
 * wraps the rows in a SortViewModel. subscribe then pushes the rows into the adapter. Save returns
 * the first checked row with RESULT_OK, while cancel finishes without setting a result.
 */
package ch.mitaza.android.presentation.sort.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.sort.data.SortRowDisplayData;
import ch.mitaza.android.presentation.sort.viewmodel.SortViewModel;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SortActivity extends MitaZaActivity {

	private SortAdapter adapter = new SortAdapter();
    private SortViewModel viewModel;
    private RecyclerView recyclerView;


	public static Intent newIntent(Context context, ArrayList<SortRowDisplayData> rowDisplayData) {
		Intent intent = new Intent(context, SortActivity.class);
		// The rows are stored under key_sort_data, the same key onCreate reads, so the two must
		// stay in step.
		intent.putParcelableArrayListExtra("key_sort_data", rowDisplayData);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList<SortRowDisplayData> rowDisplayData = getIntent().getParcelableArrayListExtra("key_sort_data");

		setContentView(R.layout.activity_size_filter);
		findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancel(v));
		findViewById(R.id.btn_save).setOnClickListener(v -> onSave(v));
		((TextView) findViewById(R.id.tv_title)).setText(R.string.sort);
		recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


		// subscribe reads viewModel, so it has to be assigned before subscribe runs.
		viewModel = new SortViewModel(rowDisplayData);
	}

	@Override
	protected void subscribe(CompositeDisposable compositeDisposable) {
		// The subscription goes into the given composite so it is disposed along with the others.
		// The list is emitted on an io thread and handed to updateUi on the main thread, and any
		// error goes to onError.
		compositeDisposable.add(
				viewModel.getData()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(sortRowDisplayDatas -> updateUi(sortRowDisplayDatas),
								throwable -> onError(throwable))
		);
	}

	private void onCancel(View v) {
		finish();
	}

	private void onSave(View v) {
		List<SortRowDisplayData> displayDatas = adapter.getDisplayDatas();
		// This stays null when no row is checked, so the result extra then carries null.
		SortRowDisplayData checkedData = null;
		for (SortRowDisplayData data : displayDatas) {
			if (data.isChecked()) {
				checkedData = data;
				break;
			}
		}
		Intent result = new Intent();
		result.putExtra("key_sort_result", checkedData);
		setResult(RESULT_OK, result);
		finish();
	}

	private void updateUi(List<SortRowDisplayData> displayDatas) {
		adapter.setDisplayDatas(displayDatas);
	}
}

/*
 * Wraps the sort rows handed in and exposes them as an observable that emits that same list once
 * and then completes.
 */
package ch.mitaza.android.presentation.sort.viewmodel;

import ch.mitaza.android.presentation.sort.data.SortRowDisplayData;

import io.reactivex.Observable;

import java.util.List;

public class SortViewModel {

	private List<SortRowDisplayData> data;

	public SortViewModel(List<SortRowDisplayData> data) {
		this.data = data;
	}

	public Observable<List<SortRowDisplayData>> getData() {
		return Observable.just(data);
	}
}

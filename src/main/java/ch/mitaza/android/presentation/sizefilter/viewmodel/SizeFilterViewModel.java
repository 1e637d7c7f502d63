/*
 * Holds the size filter rows handed in and exposes them as an observable that emits that one list
 * and then completes.
 */
package ch.mitaza.android.presentation.sizefilter.viewmodel;

import ch.mitaza.android.presentation.sizefilter.data.FilterRowDisplayData;

import io.reactivex.Observable;

import java.util.List;

public class SizeFilterViewModel {


	private List<FilterRowDisplayData> datas;


	public SizeFilterViewModel(List<FilterRowDisplayData> datas) {
		this.datas = datas;
	}

	public Observable<List<FilterRowDisplayData>> getData(){
		return Observable.just(datas);
	}
}

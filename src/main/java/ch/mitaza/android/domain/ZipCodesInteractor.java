/*
 * Fetches the zip code map from the checkout API and keeps it in memory for later calls.
 */
package ch.mitaza.android.domain;

import ch.mitaza.android.networking.api.CartAndCheckoutApi;
import ch.mitaza.android.networking.models.ZipCodesNM;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ZipCodesInteractor {
    private CartAndCheckoutApi cartAndCheckoutApi;
    private Map<String, String> zipCodes;

    public ZipCodesInteractor(CartAndCheckoutApi cartAndCheckoutApi) {
        this.cartAndCheckoutApi = cartAndCheckoutApi;
    }

    public Observable<Map<String, String>> getZipCodes() {
        // The cache is filled only when the network result arrives, so calls made before then each
        // start a request. The cached path skips subscribeOn and emits on the subscriber's thread.
        if (zipCodes != null) {
            return Observable.just(zipCodes);
        }
        return cartAndCheckoutApi.getZipCodes()
                .subscribeOn(Schedulers.io())
                .map(ZipCodesNM::getZipcodes)
                .doOnNext(codes -> zipCodes = codes);
    }
}

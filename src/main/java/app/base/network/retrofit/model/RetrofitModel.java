/*
 * Exposes three BaseRetrofitModel members under other names: getService returns getMApi(), service
 * forwards baseUrl to barrierUrl, and schedule passes an Observable through applySchedulers.
 */
package app.base.network.retrofit.model;

import common.network.retrofit.mvp.model.BaseRetrofitModel;
import io.reactivex.rxjava3.core.Observable;

/**
 * {@link BaseRetrofitModel} under the names its Java-style callers use.
 */
public abstract class RetrofitModel<T> extends BaseRetrofitModel<T> {

    public T getService() {
        return getMApi();
    }

    public T service(String baseUrl) {
        return barrierUrl(baseUrl);
    }

    public <R> Observable<R> schedule(Observable<R> source) {
        return applySchedulers(source);
    }
}

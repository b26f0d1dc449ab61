package common.network.retrofit.mvp.model

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import network.retrofit.client.factory.RetrofitFactory
import java.lang.reflect.ParameterizedType

/**
 * A model over one Retrofit service T, bound to [baseUrl]; calls go out on the io thread and
 * come back on the main thread.
 */
abstract class BaseRetrofitModel<T : Any> {

    abstract fun baseUrl(): String

    /** The service interface; by default the type argument that the subclass gives. */
    @Suppress("UNCHECKED_CAST")
    open fun serviceClass(): Class<T> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>

    protected val mApi: T by lazy { barrierUrl(baseUrl()) }

    /** The service bound to another base URL. */
    fun barrierUrl(url: String): T = RetrofitFactory.getRetrofit(url).create(serviceClass())

    fun <R : Any> Observable<R>.applySchedulers(): Observable<R> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** One request of the service, scheduled as above. */
    fun <R : Any> call(request: T.() -> Observable<R>): Observable<R> = mApi.request().applySchedulers()
}

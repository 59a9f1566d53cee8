package app.offers.wall.core.base;

import java.util.HashMap;

import app.offers.wall.core.utils.ApiUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the view and the running requests. Results check isViewAttached() before they reach the
 * view; detach drops the view and disposes the requests.
 */
public class BasePresenter<V> {
    public V view;
    public Disposable disposable;
    /**
     * Requests started before the latest one: a loader reassigns disposable, so beginRequest keeps
     * the request still running here and detach disposes it with the latest.
     */
    public final CompositeDisposable requests = new CompositeDisposable();

    public boolean isViewAttached() {
        return view != null;
    }

    public void beginRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            requests.add(disposable);
        }
    }

    public static String formatError(int code, String message) {
        return "code: " + code + ", message: " + message;
    }

    /**
     * Sends a failure to the server's error report path; its own result is ignored.
     */
    public static void reportError(String path, String params, String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("path", path);
        map.put("params", String.valueOf(params));
        map.put("message", String.valueOf(message));
        ApiUtils.getApiService().reportError(ApiUtils.buildParams(map))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> { }, Throwable::printStackTrace);
    }

    public void detach() {
        view = null;
        requests.clear();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}

package app.offers.sdk.core.base;

import io.reactivex.disposables.Disposable;

/**
 * The task detail's presenter base: the wall base under its other names, plus requestDisposable
 * for the detail and step requests.
 */
public class BasePresenter<V> extends app.offers.wall.core.base.BasePresenter<V> {
    public Disposable requestDisposable;

    public void beforeRequest() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requests.add(requestDisposable);
        }
    }

    public void reportApiError(String path, String params, String message) {
        reportError(path, params, message);
    }

    public void detachView() {
        detach();
        if (requestDisposable != null) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }
}

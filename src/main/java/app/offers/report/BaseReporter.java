package app.offers.report;

import app.offers.wall.core.base.BasePresenter;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A reporter with its own thread, its running upload and the presenters' failure report.
 */
public class BaseReporter {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Disposable disposable;

    public void reportFailure(String path, String json, String message) {
        BasePresenter.reportError(path, json, message);
    }

    public String errorMessage(int code, String message) {
        return BasePresenter.formatError(code, message);
    }
}

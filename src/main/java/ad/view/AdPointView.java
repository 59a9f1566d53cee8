/*
 * Callbacks that AdPointPresenter calls on the main thread for ad point loading, task detail and
 * step start: success methods receive the response data (step start success takes none), fail
 * methods the non-zero response code, and error methods the throwable's message.
 */
package ad.view;

import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;

public interface AdPointView extends app.offers.sdk.core.base.BaseView {

	void showStepStartSuccess() throws Exception;

	void showStepStartError(String message);

	void showStepStartFail(int errorCode);

	void getAdPointException(String message);

	void showTaskDetailError(String error);

	void showTaskDetailFail(int errorCode);

	void showTaskDetailSuccess(TaskDetailEntity taskDetail);

	void getAdPointFail(int errorCode);

	void getAdPointSuccess(GetAdSuccessEntity data);

}

/*
 * Callbacks for the task list screen: the task list or an error code with a message, the three ad
 * point results, and loadAntiCheating, which receives a message string.
 */
package ad.view;

import java.util.List;

import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.TaskEntity;

public interface TaskListView extends app.offers.sdk.core.base.BaseView {

	void showTaskListSuccess(List<TaskEntity> listBeans);

	void showTaskListError(int errorCode, String message);

	void getAdPointSuccess(GetAdSuccessEntity data);
	void getAdPointFail(int errorCode);
	void getAdPointException(String message);
	void loadAntiCheating(String message);
}

package ad.view;

import java.util.List;

import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

/**
 * Failures come in two shapes: an int code or a message string. showTaskListError is the only one
 * that takes both.
 */
public interface TaskHistoryView extends app.offers.sdk.core.base.BaseView {

	void showTaskRecords(List<TaskRecordEntity> items);

	void showTaskRecordError(int errorCode);

	void showTaskRecordFail(int errorCode);

	void showTaskRecordMessage(String message);

	void showTaskHistoryMessage(String message);

	void showTaskHistoryFail(int errorCode);

	void showTaskHistoryError(String message);

	void showTaskList(TaskListEntity taskList);

	void showTaskListError(int errorCode, String message);

	void showTaskListFail(int errorCode);

}

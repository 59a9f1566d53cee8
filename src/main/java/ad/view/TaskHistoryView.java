package ad.view;

import java.util.List;

import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

/**
 * Failures carry an int code. showTaskListError is the only one that also takes a message.
 */
public interface TaskHistoryView extends app.offers.sdk.core.base.BaseView {

	void showTaskRecords(List<TaskRecordEntity> items);

	void showTaskRecordError(int errorCode);

	void showLocaleSetupFail(int errorCode);

	void showCurrencyName(String currencyName);

	void showUserAgreementUrl(String url);

	void showConfigFail(int errorCode);

	void showCustomerServiceUrl(String url);

	void showTaskList(TaskListEntity taskList);

	void showTaskListError(int errorCode, String message);

	void showTaskListFail(int errorCode);

}

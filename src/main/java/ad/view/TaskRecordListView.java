/*
 * Callbacks for a task record list: either the loaded records or the integer code of a failure.
 */
package ad.view;

import java.util.List;

import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

public interface TaskRecordListView extends app.offers.sdk.core.base.BaseView {

	void showTaskRecordListSuccess(List<TaskRecordEntity> items);

	void showTaskRecordListError(int errorCode);

}

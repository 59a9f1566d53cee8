/*
 * Shows a LoadingDialog on the sdk's parent activity and stores it in sdk.progressDialog, then
 * hands a PayMonitorTask to the task executor, and that task dismisses the dialog when it
 * finishes.
 */
package com.beldaza;

import com.beldaza.models.PayData;
import com.beldaza.utils.LoadingDialog;
import com.beldaza.utils.TaskExecutor;

/**
 * 平台支付处理程序, 显示等待对话框后在后台线程查询支付监控状态
 *
 */
class PayProcessRunnable implements Runnable{

	final PayData data;
	final SdkCommonObject sdk;

	PayProcessRunnable(SdkCommonObject sdk, PayData data){
		this.sdk = sdk;
		this.data = data;
	}

	@Override
	public void run(){
		sdk.progressDialog = new LoadingDialog(sdk.getParentActivity(), "正在处理，请稍等···", false);
		sdk.progressDialog.show();
		TaskExecutor.getInstance().execute(new PayMonitorTask(this));
	}
}

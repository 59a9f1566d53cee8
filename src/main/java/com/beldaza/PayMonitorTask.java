package com.beldaza;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.beldaza.utils.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询支付监控状态, 根据返回结果直接支付或者打开网页支付, 结束时关闭等待对话框
 */
class PayMonitorTask implements Runnable{

	final PayProcessRunnable owner;

	PayMonitorTask(PayProcessRunnable owner){
		this.owner = owner;
	}

	@Override
	public void run(){
		try{
			String gid = owner.sdk.getPropertiesByKey("gid");

			if(TextUtils.isEmpty(gid)){
				Log.d(owner.sdk.logTag, "gid is null or ''");
				owner.sdk.payDirect(owner.data);
				return;
			}

			String sn = owner.sdk.playerData.getServerNo();
			String ri = "" + owner.sdk.getRoleId();
			String lv = "" + owner.sdk.playerData.getLevel();

			String retUrl = owner.sdk.getPropertiesByKey("PayMonitorHost") + "/sdk/getPayMonitor/" + gid + "/" + owner.sdk.getPlatformId() + "?" + "serverNo=" + sn + "&roleId=" + ri + "&level=" + lv + "&money=" + owner.data.getProductRealPrice();
			Log.d(owner.sdk.logTag, retUrl);
			String retVal = HttpRequest.get(retUrl);
			Log.d(owner.sdk.logTag, retVal);
			if(TextUtils.isEmpty(retVal)){
				owner.sdk.payDirect(owner.data);
				return;
			}
			JSONObject retObj = new JSONObject(retVal);
			// A response without status counts as 403, so it takes the non-200 branch and pays
			// directly.
			int status = retObj.optInt("status", 403);
			String host = retObj.optString("url", "");
			// host and areaId are written before the status check, so each query replaces them,
			// with empty strings when absent.
			owner.sdk.host = host;

			String areaId = retObj.optString("areaId", "");
			owner.sdk.areaId = areaId;

			if(status == 200){
				int monitor = retObj.optInt("monitor", 0);
				if(monitor == 0){
					owner.sdk.payDirect(owner.data);
				} else if(monitor == 2){
					// Web pay needs both a url and an areaId. If either is empty, payment falls
					// back to payDirect.
					if("".equals(owner.sdk.host) || "".equals(owner.sdk.areaId)){
						owner.sdk.payDirect(owner.data);
						return;
					}
					owner.sdk.openWebPay(owner.data);
				}
				return;
			} else {
				owner.sdk.payDirect(owner.data);
				return;
			}

		}catch(JSONException e){
			e.printStackTrace();
			Log.e(owner.sdk.logTag, "json err");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			ProgressDialog dialog = owner.sdk.progressDialog;
			if(dialog != null){
				dialog.dismiss();
				// Clearing the field means a later task finds null and does not dismiss the same
				// dialog again.
				owner.sdk.progressDialog = null;
			}
		}
	}
}

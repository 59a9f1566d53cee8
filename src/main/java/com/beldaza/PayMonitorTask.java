/*
 * Asks a monitor server, on a background thread, whether a payment should go direct or through a
 * web page, and calls the matching method on the shared sdk object. The game id, player data and
 * price come from the owning PayProcessRunnable. The reply's url and areaId are stored on the sdk
 * before the choice is made.
 */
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

			// Without a game id no monitor query can be built, so payment goes direct.
			if(TextUtils.isEmpty(gid)){
				Log.d(owner.sdk.logTag, "gid is null or ''");
				owner.sdk.payDirect(owner.data);
				return;
			}

			String serverNo = owner.sdk.playerData.getServerNo();
			String roleId = "" + owner.sdk.getRoleId();
			String level = "" + owner.sdk.playerData.getLevel();

			String monitorUrl = owner.sdk.getPropertiesByKey("PayMonitorHost") + "/sdk/getPayMonitor/" + gid + "/" + owner.sdk.getPlatformId() + "?" + "serverNo=" + serverNo + "&roleId=" + roleId + "&level=" + level + "&money=" + owner.data.getProductRealPrice();
			Log.d(owner.sdk.logTag, monitorUrl);
			String response = HttpRequest.get(monitorUrl);
			Log.d(owner.sdk.logTag, response);
			if(TextUtils.isEmpty(response)){
				owner.sdk.payDirect(owner.data);
				return;
			}
			JSONObject json = new JSONObject(response);
			// A missing status becomes 403 and falls to the else branch, which pays directly.
			int status = json.optInt("status", 403);
			owner.sdk.host = json.optString("url", "");

			owner.sdk.areaId = json.optString("areaId", "");

			if(status == 200){
				int monitor = json.optInt("monitor", 0);
				if(monitor == 0){
					owner.sdk.payDirect(owner.data);
				} else if(monitor == 2){
					// Monitor value 2 needs both values just stored; if either is empty it falls
					// back to direct pay.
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
			// Runs on every path, including a caught exception, and dismisses the dialog
			// PayProcessRunnable showed; the field is cleared so the dialog is not dismissed a
			// second time.
			ProgressDialog dialog = owner.sdk.progressDialog;
			if(dialog != null){
				dialog.dismiss();
				owner.sdk.progressDialog = null;
			}
		}
	}
}

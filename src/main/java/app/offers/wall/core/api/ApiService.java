/*
 * Declares the offer wall server's calls for Retrofit. Each posts a map of field names to values,
 * form-encoded, to its path under the base url and returns an Observable of ApiResponse carrying
 * that call's payload. BasePresenter.reportError builds its map with ApiUtils.buildParams, which
 * adds the common values and the sign, before calling reportError. The Observables do nothing
 * until subscribed, and callers choose the thread with subscribeOn.
 */
package app.offers.wall.core.api;

import java.util.Map;

import io.reactivex.Observable;
import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.LocalStepEntity;
import net.youmi.overseas.android.mvp.model.SdkRegisterEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordListEntity;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The offer wall server's calls; each posts its parameter map as a form.
 */
public interface ApiService {

    /**
     * Retrofit throws when a FieldMap holds a null value; buildParams prevents this by turning
     * null values into empty strings.
     */
    @FormUrlEncoded
    @POST("v1/ads")
    Observable<ApiResponse<TaskListEntity>> getAds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/ad/success")
    Observable<ApiResponse<GetAdSuccessEntity>> getAdSuccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/sdk_register")
    Observable<ApiResponse<SdkRegisterEntity>> registerSdk(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/locale_setup")
    Observable<ApiResponse<LocalStepEntity>> getLocaleSetup(@FieldMap Map<String, String> params);

    /**
     * An Object payload lets Gson read whatever data arrives as maps, lists or primitives; callers
     * here look only at the code and message.
     */
    @FormUrlEncoded
    @POST("v1/yy")
    Observable<ApiResponse<Object>> sendSdkFlag(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/popup_ads/no_reminder")
    Observable<ApiResponse<Object>> popupNoReminder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/task_records")
    Observable<ApiResponse<TaskRecordListEntity>> getTaskRecords(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/p")
    Observable<ApiResponse<Object>> uploadPackages(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/popup_ads")
    Observable<ApiResponse<TaskListEntity>> getPopupAds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/config")
    Observable<ApiResponse<ConfigEntity>> getConfig(@FieldMap Map<String, String> params);

    /**
     * The failure report of any call: path, params (JSON) and message.
     */
    @FormUrlEncoded
    @POST("v1/sdk_error")
    Observable<ApiResponse<Object>> reportError(@FieldMap Map<String, String> params);
}

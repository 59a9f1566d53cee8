/*
 * Declares the task detail screen's form posts, each answered as an ApiResponse inside an
 * Observable. ApiUtils.getApi builds this interface on the wall's shared Retrofit.
 */
package app.offers.sdk.core.net;

import java.util.Map;

import io.reactivex.Observable;
import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The task detail screen's calls to the offer wall server.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("v1/ad/success")
    Observable<ApiResponse<GetAdSuccessEntity>> getAdSuccess(@FieldMap Map<String, Object> params);

    /**
     * The values are Objects, so ApiUtils.buildParams of this package copies the signed String map
     * into one.
     */
    @FormUrlEncoded
    @POST("v1/ads/detail")
    Observable<ApiResponse<TaskDetailEntity>> getTaskDetail(@FieldMap Map<String, Object> params);

    /**
     * The payload is Void, so only the answer's code and message carry information.
     */
    @FormUrlEncoded
    @POST("v1/ads/steps/start")
    Observable<ApiResponse<Void>> startStep(@FieldMap Map<String, Object> params);
}

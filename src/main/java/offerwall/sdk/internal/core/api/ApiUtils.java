/*
 * Builds and sends report requests. Each upload method makes an OkHttp body and passes it with a
 * relative path to post. post creates a ReportService from the shared Retrofit instance in
 * app.offers.wall.core.utils.ApiUtils, so paths resolve against that instance's base URL, while a
 * full URL replaces it. toRequestBody adds the common parameters through buildParams before
 * encoding the map as JSON. The returned Observable sends nothing until someone subscribes.
 */
package offerwall.sdk.internal.core.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import offerwall.sdk.internal.core.response.ApiResponse;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The background reports' calls: JSON bodies with the common values, to the offer wall server.
 */
public class ApiUtils {
    /**
     * Created eagerly; the class keeps no state of its own.
     */
    private static final ApiUtils instance = new ApiUtils();

    public interface ReportService {
        @POST
        Observable<ApiResponse> post(@Url String url, @Header("User-Agent") String userAgent, @Body RequestBody body);
    }

    public static ApiUtils getInstance() {
        return instance;
    }

    /**
     * Posts a report to a path of the server, or to a full URL.
     */
    public Observable<ApiResponse> post(String url, String userAgent, RequestBody body) {
        // A new service proxy per call, built from the one shared Retrofit instance.
        return app.offers.wall.core.utils.ApiUtils.retrofit().create(ReportService.class).post(url, userAgent, body);
    }

    public Observable<ApiResponse> uploadEventRecords(ArrayList records) {
        HashMap<String, String> map = new HashMap<>();
        // The list is serialised to a JSON string and sent as one string field, so the body
        // carries JSON inside JSON.
        map.put("records", new Gson().toJson(records));
        return post("v1/show_event_record", null, toRequestBody(map));
    }

    public Observable<ApiResponse> reportInstallStep(RequestBody body) {
        return post("v1/ads/steps/install", null, body);
    }

    public Observable<ApiResponse> uploadInstalledPackages(RequestBody body) {
        return post("v1/p", null, body);
    }

    @SuppressWarnings("unchecked")
    public static RequestBody toRequestBody(HashMap map) {
        // buildParams merges the common values into the map before it is encoded as one UTF-8 JSON
        // body.
        String json = new Gson().toJson(app.offers.wall.core.utils.ApiUtils.buildParams(map));
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    public static ArrayList<String> listPackageNames(Context context) {
        return app.offers.wall.core.utils.ApiUtils.getInstalledPackages(context);
    }

    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }
}

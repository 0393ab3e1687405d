/*
 * A lazily built singleton owns one Retrofit service over an OkHttp client whose timeouts come
 * from UrlConstant. callAPIForPerfromOpration logs the fields, queues the call and sends the
 * outcome to the listener. A 2xx answer with a body goes to onResponseSuccess. Any other HTTP
 * answer goes to onResponseError with the best message found. A transport failure also goes to
 * onResponseError. The base URL is read once, when the instance is first built, so the
 * "api.baseurl" property must be set before the first getInstance.
 */
package cylario.free.sms.apiCalling.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cylario.free.sms.apiCalling.api_utils.Logger;
import cylario.free.sms.apiCalling.api_utils.UrlConstant;
import cylario.free.sms.apiCalling.listeners.RetrofitListener;
import cylario.free.sms.apiCalling.modelClass.APIResponse;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The one server call: the fields are POSTed form-encoded and the JSON answer is read into
 * APIResponse. Callbacks run on the main thread. The system property "api.baseurl" replaces the
 * base URL.
 */
public class ApiServiceProvider {
    private static final Logger LOGGER = new Logger(ApiServiceProvider.class);
    /**
     * Stays null until the first getInstance. After that, it and its base URL and timeouts last
     * for the process.
     */
    private static ApiServiceProvider instance;
    private final ApiService apiService;

    /**
     * "." resolves to the base URL itself, so every operation posts to the same address and
     * differs only in its form fields.
     */
    interface ApiService {
        @FormUrlEncoded
        @POST(".")
        Call<APIResponse> perfromOpration(@FieldMap Map<String, String> fields);
    }

    private ApiServiceProvider() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(UrlConstant.TimeOut.CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(UrlConstant.TimeOut.SOCKET_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(UrlConstant.TimeOut.SOCKET_TIME_OUT, TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.baseurl", UrlConstant.UrlPath.BASEURL))
                .client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized, so two threads racing on the first call cannot build two clients.
     */
    public static synchronized ApiServiceProvider getInstance() {
        if (instance == null) {
            instance = new ApiServiceProvider();
        }
        return instance;
    }

    public void callAPIForPerfromOpration(HashMap<String, String> fields, final RetrofitListener<APIResponse> listener) {
        LOGGER.debug("request: " + fields);
        apiService.perfromOpration(fields).enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                // A 2xx answer whose body is empty or null is not treated as success; it falls
                // through to the error path.
                if (response.isSuccessful() && response.body() != null) {
                    // The second argument is the HTTP reason phrase, not an operation name, so
                    // listeners cannot use it to tell calls apart.
                    listener.onResponseSuccess(response.body(), response.message());
                    return;
                }
                // The reason phrase is the fallback. For example, a 404 whose body is
                // {"message":"Unknown device"} replaces it with "Unknown device", if that field
                // name is the one the constant holds.
                String message = response.message();
                try {
                    JsonObject error = new JsonParser().parse(response.errorBody().string()).getAsJsonObject();
                    message = error.get(UrlConstant.ErrorClass.MESSAGE).getAsString();
                } catch (Exception e) {
                    LOGGER.error(e);
                }
                LOGGER.warn("error " + response.code() + ": " + message);
                listener.onResponseError(message, response.message());
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                LOGGER.error(t);
                // With no HTTP answer the method type is null, and the message is the exception's
                // own, which may itself be null.
                listener.onResponseError(t.getMessage(), null);
            }
        });
    }
}

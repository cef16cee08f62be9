package ua.solletec.olltv.datalayer;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.manager.feature.AppFactory;

/**
 * Creates the Retrofit clients of the back end. Requests to the program's own API carry the
 * device's identity from ApiParamsHolder as query parameters; the HTTP cache that initCache sets
 * up serves the answers that the interfaces mark with Cache-Control: max-age.
 * <p>
 * The system property {@value #SERVER_PROPERTY}, when set to a URL such as
 * "http://127.0.0.1:8080", replaces the scheme, host and port of every base URL, so that all
 * calls go to that server.
 */
public class ServiceGenerator {

    public static final String SERVER_PROPERTY = "olltv.server";

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static Cache sCache;

    private static final Gson sGson = gsonBuilder().create();

    private static GsonBuilder gsonBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
    }

    public static synchronized void initCache(Context context) {
        if (sCache == null) {
            sCache = new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE);
        }
    }

    public static synchronized void clearCache() {
        if (sCache != null) {
            try {
                sCache.evictAll();
            } catch (IOException ignored) {
                // the next answers refill it
            }
        }
    }

    public static <S> S createService(Class<S> serviceClass) {
        return create(serviceClass, apiBaseUrl(), sGson, true);
    }

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        return create(serviceClass, baseUrl, sGson, false);
    }

    public static <S> S createService(Class<S> serviceClass, TypeAdapterFactory factory) {
        return create(serviceClass, apiBaseUrl(), gsonBuilder().registerTypeAdapterFactory(factory).create(), true);
    }

    public static <S> S createRxService(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public static <S> S createRxService(Class<S> serviceClass, String baseUrl) {
        return createService(serviceClass, baseUrl);
    }

    public static <S> S createVFService(Class<S> serviceClass) {
        String baseUrl = "vf".equals(AppFactory.flavor) ? OllTvApplication.VF_SMART_ENDPOINT + "/" : apiBaseUrl();
        return create(serviceClass, baseUrl, sGson, true);
    }

    /**
     * Statistics go to the host that the played item names.
     */
    public static <S> S createStatisticService(Class<S> serviceClass, String backEndUrl) {
        return createService(serviceClass, backEndUrl);
    }

    private static String apiBaseUrl() {
        return OllTvApplication.getBootStrap();
    }

    /**
     * The base URL with the configured server in place of its scheme, host and port.
     */
    public static String resolve(String baseUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return baseUrl;
        }
        HttpUrl url = HttpUrl.parse(baseUrl);
        HttpUrl target = HttpUrl.parse(server);
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    private static <S> S create(Class<S> serviceClass, String baseUrl, Gson gson, boolean withIdentity) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (sCache != null) {
            client.cache(sCache);
        }
        if (withIdentity) {
            client.addInterceptor(IDENTITY);
        }
        return new Retrofit.Builder()
                .baseUrl(resolve(baseUrl))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    private static final Interceptor IDENTITY = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            ApiParamsHolder holder = ApiParamsHolder.getHolder();
            HttpUrl url = request.url().newBuilder()
                    .addQueryParameter("serial_number", holder.getSerialNumber())
                    .addQueryParameter("mac", holder.getMac())
                    .addQueryParameter("device_type", holder.getDeviceType())
                    .addQueryParameter("device_model", holder.getDeviceModel())
                    .addQueryParameter("manufacturer", holder.getManufacture())
                    .addQueryParameter("ver", holder.getVer())
                    .addQueryParameter("build", holder.getBuildVersion())
                    .addQueryParameter("lang", holder.getRequestLang())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };
}

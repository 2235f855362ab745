package app.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import p.s;

/**
 * @Description: 提供网络请求入口
 */
public class ApiClient {
/**
 * Not synchronized, so concurrent first calls may build more than one client.
 */
public static ApiClient INSTANCE;
    public final s retrofit;
    public final ApiService apiService;

    public ApiClient() {
        //日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
            //JSON消息单独格式化输出
            if (message.startsWith("{")) {
                // JSON lines are printed once in formatted form and again as raw text below.
                h.s.a.j_2.a(message);

            }
            h.s.a.j_2.a((Object) ("retrofit:------" + message));
        });
        // BODY level logs full request and response bodies, including auth query parameters.
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);

        //定义okhttpclient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                //添加addQueryParameterInterceptor
                 .addInterceptor(new SignInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();
        this.retrofit = new s.b()
                .a(okHttpClient)
                .a(GsonConverterFactory.createWithDefaultGson())
                .a(p.x.a.h_2.a())
                .a("https://dev.novel-api.example/")
                .a();

        apiService = retrofit.a(ApiService.class);

    }

    public static ApiClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ApiClient();
        }

        return INSTANCE;
    }

    public s getRetrofit() {
        return retrofit;
    }

    public ApiService getApiService() {
        return apiService;
    }
}

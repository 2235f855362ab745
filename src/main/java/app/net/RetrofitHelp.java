/*
 * Builds one shared Retrofit client and ApiService with 5-second connect and read timeouts. Every
 * call passes through SignInterceptor, which adds the user query parameters, and then through a
 * logging interceptor that prints full bodies. The app's Gson converter factory converts requests
 * and responses, and results can be returned as RxJava 2 types.
 */
package app.net;

import java.util.concurrent.TimeUnit;

import com.orhanobut.logger.Logger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * @Description: 提供网络请求入口
 */
public class RetrofitHelp {
/**
 * Set by getInstance on first use and reused afterwards.
 */
public static RetrofitHelp INSTANCE;
    public final Retrofit retrofit;
    public final ApiService apiService;

    public RetrofitHelp() {
        //日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
            //JSON消息单独格式化输出
            if (message.startsWith("{")) {
                // A JSON line is logged twice: pretty-printed here, then raw by Logger.d below.
                Logger.json(message);

            }
            Logger.d((Object) ("retrofit:------" + message));
        });
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);

        //定义okhttpclient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                //添加addQueryParameterInterceptor
                 .addInterceptor(new SignInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();
        // The client runs SignInterceptor before the logger, so logged URLs already carry the
        // appended query parameters; the base URL comes from the mili.baseUrl system property when
        // it is set.
        this.retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.createWithDefaultGson())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // the server is a setting: -Dmili.baseUrl=http://127.0.0.1:8080/
                .baseUrl(System.getProperty("mili.baseUrl", "https://dev.novel-api.example/"))
                .build();

        apiService = retrofit.create(ApiService.class);

    }

    public static RetrofitHelp getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RetrofitHelp();
        }

        return INSTANCE;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public ApiService getApiService() {
        return apiService;
    }
}

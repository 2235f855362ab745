/*
 * Adds the user's identity to every outgoing request as query parameters (uid, mobile, token,
 * device token and client type), plus form-encoded content-type and keep-alive headers. It also
 * reads and clears the login flag on the shared user info, so app state changes on each request.
 */
package app.net;

import android.text.TextUtils;

import com.rendalio.mili.MiLiWenXueApp;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: 全局query参数增加拦截器
 */
public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        long time=System.currentTimeMillis() / 1000L;
        String signSource=EncryptUtils.encryptMD5ToString(UserInfoUtil.buildAuthToken(time)).toLowerCase()
                + ApiConstants.SIGN_SECRET ;
        //签名只计算，未加入请求
        String sign = "intercept: "+EncryptUtils.encryptMD5ToString(signSource
                ).toLowerCase();
        String mobile="";
        // The mobile number is sent only for type "1" users or while the login flag is set; the
        // flag is cleared either way, so for other users only one flagged request carries it.
        if (TextUtils.equals(MiLiWenXueApp.userInfo.getType(), "1")||MiLiWenXueApp.userInfo.isLogintype()) {
            MiLiWenXueApp.userInfo.setLogintype(false);
            mobile=MiLiWenXueApp.userInfo.getMobile()+"";
            // A mobile of "0" is sent as an empty value.
            if (TextUtils.equals(mobile,"0")){
                mobile="";
            }
        }else {
            MiLiWenXueApp.userInfo.setLogintype(false);
        }
        Request request = chain.request();
        // A uid of 0 becomes an empty uid parameter; addQueryParameter appends, so a parameter the
        // request already has is repeated.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("uid", MiLiWenXueApp.userInfo.getUid()!=0? MiLiWenXueApp.userInfo.getUid() + "" : "")
                .addQueryParameter("mobile",mobile)
                .addQueryParameter("token",MiLiWenXueApp.userInfo.getToken())
                .addQueryParameter("device_token",MiLiWenXueApp.deviceToken)
                .addQueryParameter("client_type" , "1")
                .build();
        return chain.proceed(request.newBuilder()
              .addHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection","keep-alive")
                .method(request.method(),request.body())
                .url(url)
                .build());


    }
}

/*
 * Shared string constants for request signing; SignInterceptor appends SIGN_SECRET before hashing.
 */
package app.net;

/**
 * @Description: 常量接口
 */
public interface ApiConstants {

    String API_SIGN_PARAM = "api_sign";

    String SIGN_SECRET="YOUR_SIGN_SECRET";
}

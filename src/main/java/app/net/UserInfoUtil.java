/*
 * Builds the string that is hashed for request signing from the current user's fields.
 */
package app.net;

import com.rendalio.mili.MiLiWenXueApp;

/**
 * @Description: 用户信息相关
 */
public class UserInfoUtil {

    /**
     * 构建auth token
     */
    public static String buildAuthToken(long time) {

        // A uid of 0 gives ""; otherwise uid, mobile, token, device token and "1" are joined, e.g.
        // 42, 138, abc, d1 gives "42138abcd11".
        return MiLiWenXueApp.userInfo.getUid() != 0L ? "" + MiLiWenXueApp.userInfo.getUid() + MiLiWenXueApp.userInfo.getMobile() +
                MiLiWenXueApp.userInfo.getToken()
                + MiLiWenXueApp.deviceToken + "1" : "";
    }

}

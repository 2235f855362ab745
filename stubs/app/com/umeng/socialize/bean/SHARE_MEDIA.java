// Stand-in for Umeng Share's SHARE_MEDIA (com.umeng.socialize, not served): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}

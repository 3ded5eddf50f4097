package cn.jiguang.share.android.api;

/**
 * Stand-in for JiGuang's JShare SDK: the platforms the app shares to, with their credentials.
 */
public class PlatformConfig {

    String wechatAppId;
    String wechatAppSecret;

    /** Turns on WeChat (chats and Moments). */
    public PlatformConfig setWechat(String appId, String appSecret) {
        this.wechatAppId = appId;
        this.wechatAppSecret = appSecret;
        return this;
    }
}

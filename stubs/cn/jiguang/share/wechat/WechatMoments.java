package cn.jiguang.share.wechat;

/**
 * Stand-in for JiGuang's JShare SDK: the WeChat Moments platform.
 */
public class WechatMoments {

    public static final String Name = "WechatMoments";
}

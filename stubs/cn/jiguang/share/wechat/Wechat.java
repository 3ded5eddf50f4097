package cn.jiguang.share.wechat;

/**
 * Stand-in for JiGuang's JShare SDK: the WeChat chats platform.
 */
public class Wechat {

    public static final String Name = "Wechat";
}

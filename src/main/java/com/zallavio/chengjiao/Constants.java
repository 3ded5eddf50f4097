/*
 * Gathers app-wide values: flags read at startup, the server address, password length limits,
 * storage keys, intent extra names, and groups of integer codes used as types, statuses and result
 * codes. Apart from the Extra strings, every field is static but not final, so any class can
 * reassign them at runtime.
 */
package com.zallavio.chengjiao;

public class Constants {
    /**
     * Defaults to true, but App.onCreate sets it to false before sharing is configured, so its
     * value depends on that assignment having already run.
     */
    public static boolean isSalesman = true;

    /**
     * Separate from BuildConfig.DEBUG, which App.isDebug uses for the network client; changing
     * this does not affect that.
     */
    public static boolean isDebug = true;

    /**
     * The server every request and file URL goes to; runs and tests may point it elsewhere.
     */
    public static String SERVER_URL = "http://127.0.0.1:8088/";

    /**
     * Password length limits; whether the bounds are inclusive is decided by the code that checks
     * them.
     */
    public static int PASSWORD_MIN_LENGTH = 6;
    public static int PASSWORD_MAX_LENGTH = 10;

    //  历史记录的key
    public static String HISTORY_INFO_KEY = "history_info_key";

    //    历史记录选择的城市
    public static String HISTORY_CITY = "history_city";

    /**
     * Role strings; the salesman role uses the string counselor, not salesman.
     */
    public static String USER = "user";
    public static String SALESMAN = "counselor";

    public static int NO_DOUBLE_CLICK_TIME = 800;//防双击

    public static class RequestCode {
        /**
         * Shares the value 1001 with App.NOTIFICATION_ID; they are used in different places, so
         * the two do not clash.
         */
        public static int CHOOSE_PHOTO_REQUEST_CODE = 1001;//选择图片

    }

    /**
     * 是否已被其它官方经纪人验证
     */
    public static class PhraseStates {
        public static int WAITING_STATES = 0;
        public static int PASS_STATES = 1;
    }

    /**
     * 经纪人类型
     */
    public static class SalesmanType {
        public static int MASTER_SALESMAN = 0;//发布人经纪人
        public static int ASSOCIATE_SALESMAN = 1;//其它官方经纪人
    }

    /**
     * 收藏类型
     * collectionType
     * 收藏类型(0 全部,1.视频,2.房源策略,3.图片,4,共享房源  5资料)
     */
    public static class CollectionType {
        /**
         * Codes 0 to 4 mean the same as in FileType, but 5 means saved material here and other
         * files in FileType, so the two groups are not interchangeable for that code.
         */
        public static int ALL_FILE = 0;//全部
        public static int VIDEO_FILE = 1;//视频
        public static int POLICY_FILE = 2;//房源策略
        public static int PICTURE_FILE = 3;//图片
        public static int HOUSE_FILE = 4;//共享房源
        public static int INFO_FILE = 5;//资料
    }
    /**
     * 资料分类
     * 文件类型(0 全部 ,1.视频 2.房源策略 3.图片 4.房源 5其他)
     */
    public static class FileType {
        public static int ALL_FILE = 0;//全部
        public static int VIDEO_FILE = 1;//视频
        public static int POLICY_FILE = 2;//房源策略
        public static int PICTURE_FILE = 3;//图片
        public static int HOUSE_FILE = 4;//房源
        public static int OTHER_FILE = 5;//其它
    }
    /**
     *  客户状态 0全部 1有电话 2看房中 3看房后 4打标签 5无电话
     */
    public static class CustomerStatus {
        /**
         * Codes run from 0 to 5, where 0 selects every status, so it works as a filter value
         * rather than a state a customer is in.
         */
        public static int ALL_STATUS = 0;//全部
        public static int PHONE_STATUS = 1;//有电话
        public static int APARTMENT_HUNTING_STATUST = 2;//看房中
        public static int SEEING_STATUS = 3;//看房后
        public static int MARK_STATUS = 4;//打标签
        public static int LOSSING_STATUS = 5;//无电话
    }
    /**
     *  咨询公寓价格变动状态 0上涨 1下架
     */
    public static class PriceDownOrUpStatus {
        /**
         * Code 1 denotes delisting, not a price drop, despite the name PRICE_DOWN.
         */
        public static int PRICE_UP = 0;// 0上涨
        public static int PRICE_DOWN = 1;//1下架
    }
    public static class LoginType{
        /**
         * Zero is the one-step login flow; the other two codes select the password-based forms.
         */
        public static int ONE_STEP_LOGIN = 0;
        public static int TELEPHONE_LOGIN = 1;//手机号+密码登录
        public static int PASSWORD_LOGIN = 2;//密码登录
    }
    public static class SecurityCodeType{
        public static int LOGIN_CODE = 0;
        public static int RESET_PASS_CODE = 1;//重置密码验证码
    }

    /**
     * 0开通
     * 1关闭
     */
    public static class OpenPhoneStatus {
        public static int OPEN_PHONE_STATUS = 0;//开通
        public static int CLOSE_PHONE_STATUS = 1;//关闭
    }

    public static class SuggestType {
        public static int SUGGEST_TYPE = 0;//建议
        public static int COMPLAINT_TYPE = 1;//投诉
    }

    public static class SalesmanReportType {
        /**
         * Report kinds for salesmen: 0 a home-check form, 1 a home-check report, 2 follow-up
         * records.
         */
        public static int HOME_CHECKING_FILLING = 0;
        public static int HOME_CHECKING_REPORT = 1;
        public static int FOLLOW_RECORDS = 2;
    }


    /**
     * Interface fields are implicitly public static final, unlike the other constants here;
     * MAXSELECTNUM's key keeps its mixed casing, so callers must use the constant rather than
     * retype the string.
     */
    public interface Extra {
        String TYPE = "type";
        String REQUEST_TYPE = "requestType";
        String OUTPUT_PATH = "outputPath";
        String ADDRESS = "address";
        String AUCTION_ID = "auctionId";
        String PRODUCT_ID = "productId";
        String STORE_ID = "store_id";
        String MAXSELECTNUM = "maxSelectNUm";//最多可选择个数;
        String TITLE = "title";
        String CONTENT = "content";
        String CHOOSE_ADDRESS = "choose_address";
        String TICKER_NUMBER = "ticker_number";
        String PHONE_NUMBER = "phoneNumber";
        String GET_VALIDATION_CODE_TIME = "getValidationCodeTime";
        String VIDEO_COVER = "videoCover";
        String LOCATIONPOI = "location_poi";
        String WON_PRODUCT_INFO = "wonProductInfo";
        String PICTURE_URL = "pictureUrl";
        String SHARE_IMAGE_URL = "shareImageUrl";
        String PRODUCT_INFO = "product_info";
        String URL = "url";//url
        String NICK_NAME = "nickname";
        String JOB = "job";
        String PHONE = "phone";
        String CITY = "city";
        String ONLINE = "online";
        String ONLINESTATU = "onlineStatu";
        String SEE_AD = "seeAd";//广告

    }

    public static class ResultCode {
        /**
         * 拉人到指定聊天室是否成功
         */
        public static int Add_USER_TO_GROUP_RESULT = 10003;
    }
}

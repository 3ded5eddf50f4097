/*
 * Holds the signed-in user's data in the SP store named USER_DATA. The password, first-open flag
 * and auth id are read eagerly in the constructor, while the login record is saved as Gson JSON
 * and decoded lazily on first request. Setters write both the field and the store, and loginOut
 * drops the login record, the profile entry and the password.
 */
package com.zallavio.chengjiao;

import android.text.TextUtils;

import com.flqy.baselibrary.IUser;
import com.google.gson.Gson;
import com.zallavio.chengjiao.bean.UserBean;
import com.zallavio.chengjiao.utils.SP;

public class User implements IUser {
    protected static final String Login_INFO = "login_info";
    protected static final String APP_PWD = "app_pwd";
    protected static final String MY_INFO = "my_info";
    protected static final String IS_FIRST_OEPN = "is_first_oepn";
    protected static final String QQ_AUTH_ID = "qq_auth_id";
    protected UserBean loginResponse;
    protected String qqAuthId;
    protected boolean IsFirstOepn;
    protected String AppPwd;
    private Gson gson = new Gson();
    private SP sp = new SP("USER_DATA");

    /**
     * With an empty store, the first-open flag defaults to true and both strings default to empty.
     */
    public User() {
        qqAuthId = sp.getString(QQ_AUTH_ID, "");
        IsFirstOepn = sp.getBoolean(IS_FIRST_OEPN, true);
        AppPwd = sp.getString(APP_PWD, "");
    }

    public static User get() {
        return App.getInstance().getUser_2();
    }

    public boolean isFirstOepn() {
        return IsFirstOepn;
    }

    public String getAppPwd() {
        return AppPwd;
    }

    public void setFirstOepn(boolean firstOepn) {
        IsFirstOepn = firstOepn;
        sp.putBoolean(IS_FIRST_OEPN, firstOepn);
    }

    public void setAppPwd(String appPwd) {
        AppPwd = appPwd;
        sp.putString(APP_PWD, appPwd);
    }

    public void storeLoginInfo(UserBean loginResponse) {
        this.loginResponse = loginResponse;
        sp.putString(Login_INFO, gson.toJson(loginResponse));
    }

    /**
     * 获取已保存的登录信息
     */
    public UserBean getStoreLoginInfo() {
        // Decodes the JSON only once, and later calls return the cached object; it returns null
        // when nothing has been stored or after logout.
        if (loginResponse == null) {
            String json = sp.getString(Login_INFO, "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            loginResponse = gson.fromJson(json, UserBean.class);
        }
        return loginResponse;
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * 获取性别
     */
    public String getHeOrShe() {
        // Reads the sex through the App singleton's User, not necessarily this instance; code 1
        // gives 她 and any other value gives 他.
        return "1".equals(User.get().getStoreLoginInfo().getSex()) ? "她" : "他";
    }

    public void loginOut() {
        clear();
    }

    private void clear() {
        // 清除登录相关数据
        sp.remove(Login_INFO);
        loginResponse = null;
        sp.remove(MY_INFO);
        sp.remove(APP_PWD);
        // After logout getAppPwd returns null, whereas before any password is set it returns the
        // empty string; qqAuthId and the first-open flag are kept.
        AppPwd = null;
    }


}

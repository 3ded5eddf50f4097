package com.zallavio.chengjiao.api;

import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.network.RetrofitClient;

/**
 * Gives the ApiService of the server that Constants.SERVER_URL names.
 */
public class ApiFactory {
    public static ApiService getApiService() {
        return RetrofitClient.getInstance().create(Constants.SERVER_URL, ApiService.class);
    }
}

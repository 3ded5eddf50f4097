/*
 * Passes a successful ApiResponse through unchanged and turns any response whose isSuccess is
 * false into an ApiException carrying its code and message, which fails the stream.
 */
package com.zallavio.chengjiao.network;

import com.zallavio.chengjiao.api.ApiException;
import com.zallavio.chengjiao.api.ApiResponse;

import io.reactivex.functions.Function;

public class HttpResultFunc<T> implements Function<ApiResponse<T>, ApiResponse<T>> {
    @Override
    public ApiResponse<T> apply(ApiResponse<T> tApiResponse) throws Exception {
        if (!tApiResponse.isSuccess()) {
            throw new ApiException(tApiResponse.getCode(), tApiResponse.getMessage());
        }
        return tApiResponse;
    }
}

/*
 * Carries the full List<ProvinceCityBean> type for Gson deserialization.
 */
package com.zallavio.chengjiao.ui.salesman

import com.google.gson.reflect.TypeToken
import com.zallavio.chengjiao.bean.ProvinceCityBean

class ProvinceCityListType : TypeToken<List<ProvinceCityBean>>()

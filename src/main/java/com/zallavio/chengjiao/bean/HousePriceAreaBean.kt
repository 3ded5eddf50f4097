/*
 * Pairs a display label with high and low price bounds, all defaulted.
 */
package com.zallavio.chengjiao.bean

class HousePriceAreaBean(var content: String = "", var highPrice: Double = 0.0, var lowPrice: Double = 0.0) {

    override fun toString(): String {
        return "HousePriceAreaBean(content='$content', highPrice=$highPrice, lowPrice=$lowPrice)"
    }


}

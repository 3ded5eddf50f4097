package com.zallavio.chengjiao.utils

/** Also treats the literal strings "null" and "NULL" as empty. */
fun String?.isNullOrEmpty(): Boolean {
    // Exact, case-sensitive match, so "Null" or " null" is non-empty.
    return when(this) {
        "null","NULL" -> true
        null -> true
        else -> this.isEmpty()
    }
}

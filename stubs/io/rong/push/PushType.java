package io.rong.push;

/**
 * Stand-in for the RongCloud push types: RONG is the IM client's own notification; no vendor
 * push service exists here, so nothing reports the others.
 */
public enum PushType {
    RONG,
    HUAWEI
}

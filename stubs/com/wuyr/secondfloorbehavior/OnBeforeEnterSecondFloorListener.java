package com.wuyr.secondfloorbehavior;

/** Stand-in for SecondFloorBehavior's listener asked before entering: false refuses this entry. */
public interface OnBeforeEnterSecondFloorListener {
    boolean onBeforeEnterSecondFloor();
}

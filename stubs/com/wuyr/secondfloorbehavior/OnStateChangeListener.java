package com.wuyr.secondfloorbehavior;

/** Stand-in for SecondFloorBehavior's state listener; states are SecondFloorBehavior.STATE_*. */
public interface OnStateChangeListener {
    void onStateChange(int state);
}

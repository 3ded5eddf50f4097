package com.bigkoo.pickerview.listener;

/** Stand-in for Android-PickerView's OnOptionsSelectChangeListener: the indexes while the columns are turned. */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}

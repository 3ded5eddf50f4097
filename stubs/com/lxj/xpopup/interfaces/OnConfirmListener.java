package com.lxj.xpopup.interfaces;

/** Stand-in for XPopup's OnConfirmListener: called when the confirm button of a confirm popup is tapped. */
public interface OnConfirmListener {
    void onConfirm();
}

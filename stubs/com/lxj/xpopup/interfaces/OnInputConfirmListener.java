package com.lxj.xpopup.interfaces;

/** Stand-in for XPopup's OnInputConfirmListener: receives the typed text when an input popup is confirmed. */
public interface OnInputConfirmListener {
    void onConfirm(String text);
}

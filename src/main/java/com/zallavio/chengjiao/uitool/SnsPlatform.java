package com.zallavio.chengjiao.uitool;

/**
 * One share target on the ShareBoard: the names of its word and icon resources, and its platform
 * name.
 */
public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    public int mIndex;
}

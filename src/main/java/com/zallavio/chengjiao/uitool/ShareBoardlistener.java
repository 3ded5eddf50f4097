package com.zallavio.chengjiao.uitool;

public interface ShareBoardlistener {
    /**
     * A tap on a share target; platform is its platform name.
     */
    void onclick(SnsPlatform snsPlatform, String platform);
}

package com.zallavio.chengjiao.bean;

/**
 * One status tab of the customer list: its label, how many customers it holds, the userState
 * code it filters by, and whether it is the selected tab.
 */
public class CustomerTagBean {
    private int num;
    private String content;
    private boolean selected;
    private int status;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

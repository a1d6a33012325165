/*
 * Holds a single help_url string, set and read through a plain getter and setter.
 */
package cn.telretra.mobile.mine.entity;

/**
 * 介绍 帮助页面请求返回
 */

public class HelperUrl {

    private String help_url;

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }
}

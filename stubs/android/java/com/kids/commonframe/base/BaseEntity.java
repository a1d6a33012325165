// Stand-in for the framework's BaseEntity: the common reply fields; code 0 is success.
package com.kids.commonframe.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

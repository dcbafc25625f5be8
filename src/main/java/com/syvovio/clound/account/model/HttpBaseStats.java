/*
 * Holds a status code and a message that are public yet also reached through lowercase accessors.
 * The code reads 0 and msg reads null until set.
 */
package com.syvovio.clound.account.model;

public class HttpBaseStats {
    public int code;
    public String msg;
    public int getcode() {
        return code;
    }

    public String getmsg() {
        return msg;
    }

    public void setcode(int code) {
        this.code = code;
    }
    
    public void setmsg(String msg) {
        this.msg = msg;
    }

}

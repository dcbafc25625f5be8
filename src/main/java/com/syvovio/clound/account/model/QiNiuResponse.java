/*
 * Stores a key and an uptoken as plain strings with lowercase accessors. Both are null until set
 * and pass through unchanged.
 */
package com.syvovio.clound.account.model;

public class QiNiuResponse {
    private String key;
    private String uptoken;

    public String getkey() {
        return key;
    }

    public String getuptoken() {
        return uptoken;
    }

    public void setkey(String key) {
        this.key = key;
    }

    public void setuptoken(String uptoken) {
        this.uptoken = uptoken;
    }
}

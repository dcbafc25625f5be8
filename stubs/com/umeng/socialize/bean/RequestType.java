// Stand-in for the umeng socialize SDK (not served by any registry): kinds of social service.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}

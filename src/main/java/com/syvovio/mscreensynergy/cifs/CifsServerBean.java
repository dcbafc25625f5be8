package com.syvovio.mscreensynergy.cifs;

/**
 * One SMB server of the list the TV sends as JSON.
 */
public class CifsServerBean {
    private String IP;
    private String name;

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

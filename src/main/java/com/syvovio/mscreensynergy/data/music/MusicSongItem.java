package com.syvovio.mscreensynergy.data.music;

/**
 * One song row. Online songs are played on the TV by id; a song found on this phone has a path
 * and is pushed from the phone.
 */
public class MusicSongItem {
    private String name;
    private String singer;
    private String time;
    private String id;
    private String sid;
    private String cType;
    private String mType;
    private String sType;
    private String isExit;
    private String path;
    private boolean ktv;
    private boolean mv;
    private boolean like;
    private boolean collected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCType() {
        return cType;
    }

    public void setCType(String cType) {
        this.cType = cType;
    }

    public String getMType() {
        return mType;
    }

    public void setMType(String mType) {
        this.mType = mType;
    }

    public String getSType() {
        return sType;
    }

    public void setSType(String sType) {
        this.sType = sType;
    }

    public String getIsExit() {
        return isExit;
    }

    public void setIsExit(String isExit) {
        this.isExit = isExit;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setKtv(boolean ktv) {
        this.ktv = ktv;
    }

    public void setMv(boolean mv) {
        this.mv = mv;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}

/*
 * Represents a singer entry from a music response and adapts it to MusicEntry. getName returns
 * cname, getImageUrl returns pic, getGroupId returns id, and the getItem methods return sid,
 * mtype, stype, ctype and isexit. The layout-related interface methods return fixed values
 * whatever the object holds: type 0, span 0, tag false and a null action.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import com.syvovio.mscreensynergy.data.music.MusicEntry;

public class MusicSingerInfo implements MusicEntry {
    private String ctype;

    private String pic;

    private String isexit;

    private String mtype;

    private String cname;

    private String sid;

    private String stype;

    private String id;


    /**
     * Always 0, so a singer never reports the -1 that an unset category entry does.
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * Span is 0 here, while category entries start at 1.
     */
    @Override
    public int getSpan() {
        return 0;
    }


    /**
     * Always null, so code that reads the action of a singer entry must accept null.
     */
    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getName() {
        return getCname();
    }

    @Override
    public boolean getTag() {
        return false;
    }

    public void setSpan(int i) {

    }

    public void setTag(boolean b) {

    }


    public void setType(int i) {

    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setIsexit(String isexit) {
        this.isexit = isexit;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCtype() {
        return ctype;
    }

    public String getPic() {
        return pic;
    }

    public String getIsexit() {
        return isexit;
    }

    public String getMtype() {
        return mtype;
    }


    public String getCname() {
        return cname;
    }

    public String getSid() {
        return sid;
    }

    public String getStype() {
        return stype;
    }

    public String getId() {
        return id;
    }


    @Override
    public String getGroupId() {
        return getId();
    }

    @Override
    public String getItemSid() {
        return getSid();
    }

    @Override
    public String getItemMtype() {
        return getMtype();
    }

    @Override
    public String getItemStype() {
        return getStype();
    }

    @Override
    public String getItemCtype() {
        return getCtype();
    }

    @Override
    public String getItemIsExit() {
        return getIsexit();
    }

    @Override
    public String getImageUrl() {
        return getPic();
    }
}

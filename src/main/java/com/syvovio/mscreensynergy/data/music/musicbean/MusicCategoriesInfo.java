/*
 * Represents one music list entry, such as a category or tag, and adapts its fields to the
 * MusicEntry interface so callers can treat it like other entries. The interface getters map onto
 * fields: getGroupId returns id, getName returns desc, getImageUrl returns pic and getAction
 * returns onclick. The getItem methods return sid, mtype, stype, ctype and isexit. The layout
 * fields span, type and isTag start with defaults and have setters so the caller can change them.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import com.syvovio.mscreensynergy.data.music.MusicEntry;

public class MusicCategoriesInfo implements MusicEntry {
    private String ctype;

    private String desc;

    private String isexit;

    private String mtype;

    /**
     * crate is stored and readable through getCrate, but no MusicEntry method returns it.
     */
    private String crate;

    private String sid;

    private String stype;

    private String pic;

    private String id;

    private String onclick;
    /**
     * A span of 1 holds until setSpan is called.
     */
    private int span = 1;
    /**
     * Starts at -1, so an entry whose type was never set reports -1 from getType.
     */
    private int type=-1;
    private boolean isTag=false;


    @Override
    public int getSpan() {
        return span;
    }

    @Override
    public boolean getTag() {
        return isTag;
    }

    @Override
    public int getType() {
        return type;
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



    public void setTag(boolean tag) {
        isTag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    /**
     * The action handed to callers is the raw onclick value, which stays null until setOnclick is
     * called.
     */
    @Override
    public String getAction() {
        return getOnclick();
    }

    public String getOnclick() {
        return onclick;
    }

    @Override
    public String getImageUrl() {
        return getPic();
    }

    /**
     * The display name comes from desc, since this type has no name field.
     */
    @Override
    public String getName() {
        return getDesc();
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsexit(String isexit) {
        this.isexit = isexit;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setCrate(String crate) {
        this.crate = crate;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCtype() {
        return ctype;
    }

    public String getDesc() {
        return desc;
    }

    public String getIsexit() {
        return isexit;
    }

    public String getMtype() {
        return mtype;
    }

    public String getCrate() {
        return crate;
    }

    public String getSid() {
        return sid;
    }

    public String getStype() {
        return stype;
    }

    public String getPic() {
        return pic;
    }

    public String getId() {
        return id;
    }
}

// Stand-in for the DLNA SDK (not served by any registry): one entry of a media server folder.
package com.dlna.datadefine;

public class DLNA_ContentObj {
    public String name;
    public String objid;
    public String container;

    public DLNA_ContentObj(String name, String objid, String container, String parentId, String uri) {
        this.name = name;
        this.objid = objid;
        this.container = container;
    }
}

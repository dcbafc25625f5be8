// Stand-in for the DLNA SDK (not served by any registry): finds no media server, so every folder is empty and every command fails.
package com.dlna.dmc;

import com.dlna.datadefine.DLNA_ContentObj;
import com.dlna.datadefine.DLNA_DeviceData;
import com.dlna.datadefine.DLNA_MediaObject;

import java.util.ArrayList;

public class UpnpController {
    public boolean SetMS(DLNA_DeviceData server) {
        return false;
    }

    public ArrayList<DLNA_ContentObj> List(int index, int requestCount, Integer total) {
        return new ArrayList<DLNA_ContentObj>();
    }

    public ArrayList<DLNA_ContentObj> Search(int index, int requestCount, Integer total, String searchCriteria) {
        return new ArrayList<DLNA_ContentObj>();
    }

    public boolean CD(String objectId) {
        return false;
    }

    public boolean CDParent() {
        return false;
    }

    public DLNA_MediaObject GetMediaObjectInfo(String objectId) {
        return null;
    }

    public boolean SetPlayMode(String playMode) {
        return false;
    }
}

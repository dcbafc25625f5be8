// Stand-in for the DLNA SDK (not served by any registry): a media item and its resources.
package com.dlna.datadefine;

import java.util.ArrayList;
import java.util.List;

public class DLNA_MediaObject {
    public List<ItemResource> itemresource = new ArrayList<ItemResource>();

    public static class ItemResource {
        public String m_Uri;
    }
}

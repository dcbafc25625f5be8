// Stand-in for the DLNA SDK (not served by any registry): a renderer's play position.
package com.dlna.datadefine;

public class DLNA_PositionInfo {
    public long track_duration;
    public long rel_time;
}

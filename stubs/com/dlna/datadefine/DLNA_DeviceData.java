// Stand-in for the DLNA SDK (not served by any registry): a DLNA device as the app reads it.
package com.dlna.datadefine;

public class DLNA_DeviceData {
    public String devicename;
    public String localip;
}

// Stand-in for the DLNA SDK (not served by any registry): a renderer's transport state.
package com.dlna.datadefine;

public class DLNA_TransportInfo {
    public String cur_transport_state;
}

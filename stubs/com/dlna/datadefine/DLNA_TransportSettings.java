// Stand-in for the DLNA SDK (not served by any registry): a result type the app receives but does not read.
package com.dlna.datadefine;

public class DLNA_TransportSettings {
}

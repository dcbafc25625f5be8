/*
 * Holds reservation items in one static list shared across the process; instances carry no state,
 * so serializing one writes none of the list.
 */
package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializableOrderList implements Serializable {
	private static final long serialVersionUID = 6490575076654752863L;
	public static ArrayList<ReserveProgamItem> reserveList = new ArrayList<ReserveProgamItem>();

	public SerializableOrderList() {
	}

}

package com.syvovio.mscreensynergy.intf;

import com.syvovio.mscreensynergy.basedata.DataType;
import com.syvovio.mscreensynergy.itemdata.ItemData;

public interface onNextPageListener {
	void onNextInfoCallBack(ItemData itemdata, DataType dataType);
}

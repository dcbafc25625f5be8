/*
 * Holds one DetailVodItem in a public field; the item may be null, so callers check it before use.
 */
package com.syvovio.mscreensynergy.data.vod;

import com.syvovio.mscreensynergy.data.vod.bean.detail.DetailVodItem;

public class VodItemHolder {
    public DetailVodItem item;

    public VodItemHolder(DetailVodItem item) {
        this.item = item;
    }
}

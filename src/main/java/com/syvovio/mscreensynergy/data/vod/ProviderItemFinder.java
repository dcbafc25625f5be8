/*
 * Finds a playable item in a VOD detail by item ID. The constructor first indexes the detail's
 * providers by name, and the search then walks the clarities of one chosen provider. Three named
 * providers are preferred in a fixed order, and if none of them is present, one of the remaining
 * providers is used.
 */
package com.syvovio.mscreensynergy.data.vod;

import com.syvovio.mscreensynergy.data.vod.bean.detail.Clarity;
import com.syvovio.mscreensynergy.data.vod.bean.detail.DetailVodItem;
import com.syvovio.mscreensynergy.data.vod.bean.detail.Provider;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProviderItemFinder {

    /**
     * Filled once by the constructor; a later provider with the same name replaces an earlier one.
     */
    private HashMap<String, Provider> providersByName =
            new HashMap<String, Provider>();

    private final VodDetail vodDetail;

    public ProviderItemFinder(VodDetail vodDetail) {
        this.vodDetail = vodDetail;
        indexProviders();
    }

    /**
     * Clarities are searched in order. An itemId of -1 takes the first item of the first non-empty clarity,
     * and a clarity with a null item list ends the search with null.
     */
    private VodItemHolder findItemInProvider(Provider provider, int itemId) {
        for (int i = 0; i < provider.getClarities().size(); i++) {
            Clarity clarity = provider.getClarities().get(i);
            List<DetailVodItem> items = clarity.getItems();

            if (items == null) {
                return null;
            }

            if (itemId == -1 && !items.isEmpty()) {
                return new VodItemHolder(items.get(0));
            }
            // Fast path for lists where position equals ID, e.g. itemId 3 with items.get(3)
            // holding ID 3; otherwise the loop below scans every item's ID.
            if (items.size() > itemId && itemId >= 0 &&
                    items.get(itemId).getID().intValue() == itemId) {
                return new VodItemHolder(items.get(itemId));
            }

            for (int k = 0; k < items.size(); k++) {
                if (items.get(k).getID().intValue() == itemId) {
                    return new VodItemHolder(items.get(k));
                }
            }
        }
        return null;
    }

    private void indexProviders() {
        if (vodDetail.getProviders() == null) {
            return;
        }

        for (int i = 0; i < vodDetail.getProviders().size(); i++) {
            Provider provider = vodDetail.getProviders().get(i);

            providersByName.put(provider.getName(), provider);
        }
    }

    /**
     * Only the first preferred provider found is searched: if it lacks the item, null is returned
     * without trying the next one.
     */
    public VodItemHolder findItemById(int itemId) {
        Provider provider;

        provider = providersByName.get("腾讯视频");
        if (provider != null) {
            return findItemInProvider(provider, itemId);
        }

        provider = providersByName.get("优朋");
        if (provider != null) {
            return findItemInProvider(provider, itemId);
        }

        provider = providersByName.get("爱奇艺");
        if (provider != null) {
            return findItemInProvider(provider, itemId);
        }

        // 如果没有腾讯，优朋，爱奇艺的视频，其它的视频只好直接用了……
        Iterator<String> it = providersByName.keySet().iterator();
        // HashMap iteration order is unspecified, so when several other providers exist, which one
        // gets searched is not fixed, and only that one is tried.
        while (it.hasNext()) {
            String name = it.next();
            if (name.equals("腾讯视频") || name.equals("优朋") || name.equals("爱奇艺")) {
                continue;
            }
            provider = providersByName.get(name);
            return findItemInProvider(provider, itemId);
        }

        // Reached only when no providers were indexed, including when the detail's provider list
        // was null.
        return null;
    }

}

/*
 * Contract for search results, which SearchResultAdapter displays by their getTitle text.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

public interface TitledItem {
    String getTitle();
}

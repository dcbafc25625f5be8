/*
 * Contract for items that expose an Integer id and a title.
 */
package com.syvovio.mscreensynergy.data.model;

public interface IdTitle {
    Integer getID();

    String getTitle();
}

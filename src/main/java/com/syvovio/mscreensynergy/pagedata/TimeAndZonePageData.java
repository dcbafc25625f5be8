/*
 * Adds no members, so this page's data lives only in the inherited item list.
 */
package com.syvovio.mscreensynergy.pagedata;

public class TimeAndZonePageData extends PageData{
}

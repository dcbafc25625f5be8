package com.syvovio.mscreensynergy.data.music;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs found on this phone.
 */
public class MusicListResult {
    private List<MusicSongItem> songs = new ArrayList<>();

    public List<MusicSongItem> getSongs() {
        return songs;
    }
}

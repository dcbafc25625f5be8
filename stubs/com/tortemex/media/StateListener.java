// Stand-in for the missing part of the tortemex player SDK (not served by any registry): a listener of player state changes.
package com.tortemex.media;

public interface StateListener {
    void onStateChange(PlayState state);

    PlayState getCurrState();
}

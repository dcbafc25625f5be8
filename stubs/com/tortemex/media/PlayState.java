// Stand-in for the missing part of the tortemex player SDK (not served by any registry): the player states.
package com.tortemex.media;

public enum PlayState {
    IDLE, LOADSUCCESSFULLY, LOADFAILED, PREPARING, PREPARED, PLAYING, PAUSED, BUFFERING,
    SEEKING, SEEKCOMPLETED, STOPPED, COMPLETED, ERROR
}

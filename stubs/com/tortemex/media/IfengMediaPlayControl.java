// Stand-in for the missing part of the tortemex player SDK (not served by any registry): base of the player interface.
package com.tortemex.media;

public interface IfengMediaPlayControl {
}

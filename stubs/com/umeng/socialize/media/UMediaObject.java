// Stand-in for the umeng socialize SDK (not served by any registry): common type of the shareable media.
package com.umeng.socialize.media;

public interface UMediaObject {
}

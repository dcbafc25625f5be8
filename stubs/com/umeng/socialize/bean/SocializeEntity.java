// Stand-in for the umeng socialize SDK (not served by any registry): an empty share result entity.
package com.umeng.socialize.bean;

public class SocializeEntity {
}

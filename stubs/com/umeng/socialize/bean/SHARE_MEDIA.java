// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had here: the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}

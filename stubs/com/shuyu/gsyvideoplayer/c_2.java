// Stand-in for an obfuscated class of the GSY video player, called as c_2.v() from
// UserDetailActivity.onDestroy (a screen that plays no video). Its real name is not known; here
// it releases whatever the shared player holds, which is what a teardown call can safely do.
package com.shuyu.gsyvideoplayer;

public final class c_2 {
    private c_2() {
    }

    public static void v() {
        GSYVideoManager.releaseAllVideos();
    }
}

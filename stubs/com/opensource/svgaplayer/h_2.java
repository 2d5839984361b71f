// Stand-in for an obfuscated class of the SVGA player, called as h_2.e.e(3) once before a player
// is set up (in a try/catch). What it sets is not known (its real name isn't); here it does
// nothing.
package com.opensource.svgaplayer;

public final class h_2 {
    public static final h_2 e = new h_2();

    private h_2() {
    }

    public void e(int value) {
    }
}

// Stand-in for the SVGA player's parsed animation. No SVGA frames are decoded here: the entity
// keeps the file's bytes and has no frames, so it plays for no time.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final byte[] data;
    final int frames;
    final int fps;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
        this.frames = 0;
        this.fps = 0;
    }
}

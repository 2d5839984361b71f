// Stand-in for an obfuscated type of the SVGA player: the value type of the project's e_2
// (per-key dynamic content) click-area map. Nothing calls it.
package com.opensource.svgaplayer;

public interface a_2 {
}

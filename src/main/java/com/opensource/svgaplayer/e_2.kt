/*
 * Keeps per-key content in separate hash maps: visibility flags, bitmaps, strings, text paints,
 * static and boring text layouts, two kinds of Boolean-returning draw callbacks, int arrays and
 * a_2 values, plus one boolean flag. Each getter returns the map itself, so callers fill and read
 * it directly and every holder of this object sees the same changes.
 */
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.BoringLayout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Per-key dynamic content: visibility flags, images, texts, text layouts and custom drawers.
 */
class e_2 {
    /**
     * Read by k() and set by l(); nothing else in this class changes it.
     */
    private var k: Boolean = false

    private var a = HashMap<String, Boolean>()

    private var b = HashMap<String, Bitmap>()

    private var c = HashMap<String, String>()

    private var d = HashMap<String, TextPaint?>()

    private var e = HashMap<String, StaticLayout?>()

    private var f = HashMap<String, BoringLayout?>()

    private var g = HashMap<String, (Canvas, Int) -> Boolean>()

    private var h = HashMap<String, IntArray>()

    private var i = HashMap<String, a_2>()

    private var j = HashMap<String, (Canvas, Int, Int, Int) -> Boolean>()

    /**
     * Getter letters do not match field letters: a() returns field f, the BoringLayout map, and
     * the other getters are mapped just as loosely.
     */
    fun a(): HashMap<String, BoringLayout?> = f

    fun b(): HashMap<String, (Canvas, Int) -> Boolean> = g

    fun c(): HashMap<String, (Canvas, Int, Int, Int) -> Boolean> = j

    fun d(): HashMap<String, Boolean> = a

    fun e(): HashMap<String, a_2> = i

    fun f(): HashMap<String, Bitmap> = b

    fun g(): HashMap<String, StaticLayout?> = e

    fun h(): HashMap<String, String> = c

    fun i(): HashMap<String, TextPaint?> = d

    fun j(): HashMap<String, IntArray> = h

    fun k(): Boolean = k

    fun l(k: Boolean) {
        this.k = k
    }
}

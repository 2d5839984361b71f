/*
 * Base for stickers: keeps a transform Matrix, the four untransformed corners of a width-by-height
 * box, and those corners after mapping. initialize must run first, since the matrix, arrays and
 * path are only created there. updateMappedPoints must follow any matrix change so that
 * createOutlinePath joins the current corners rather than stale ones.
 */
package com.evroren.common.libs.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

public abstract class Sticker {
    private Matrix matrix;
    private boolean flipped;
    private float rotation;

    private float[] originalPoints;
    private float[] mappedPoints;
    private float[] centerAndSize;

    private Path outlinePath;

    void updateMappedPoints() {
        matrix.mapPoints(mappedPoints, originalPoints);
    }

    float getAspectRatio() {
        // Casting to float keeps the fraction, so 300x200 gives 1.5; a height of 0 yields Infinity
        // or NaN rather than an exception.
        return (float) getWidth() / getHeight();
    }

    public abstract void draw(Canvas canvas);
    public abstract int getWidth();
    public abstract int getHeight();

    /**
     * One Path is reset and returned on every call, so a result held from an earlier call is
     * overwritten.
     */
    Path createOutlinePath() {
        outlinePath.reset();
        outlinePath.moveTo(mappedPoints[0], mappedPoints[1]);
        outlinePath.lineTo(mappedPoints[2], mappedPoints[3]);
        outlinePath.lineTo(mappedPoints[4], mappedPoints[5]);
        outlinePath.lineTo(mappedPoints[6], mappedPoints[7]);
        outlinePath.lineTo(mappedPoints[0], mappedPoints[1]);
        return outlinePath;
    }

    float[] getMappedPoints() {
        return mappedPoints;
    }

    Matrix getMatrix() {
        return matrix;
    }

    public float getRotation() {
        return rotation;
    }

    float[] getCenterAndSize() {
        return centerAndSize;
    }

    public void initialize(int width, int height) {
        matrix = new Matrix();

        originalPoints = new float[8];

        // originalPoints = {x0,y0, x1,y1, x2,y2, x3,y3}, 依次是 左上, 右上, 右下, 左下
        originalPoints[0] = 0;
        originalPoints[1] = 0;
        originalPoints[2] = width;
        originalPoints[3] = 0;
        originalPoints[4] = width;
        originalPoints[5] = height;
        originalPoints[6] = 0;
        originalPoints[7] = height;

        // The center uses integer division, so a width of 5 gives a center x of 2.
        centerAndSize = new float[] {width / 2, height / 2, width, height};

        mappedPoints = new float[8];
        outlinePath = new Path();
    }

    boolean isFlipped() {
        return flipped;
    }

    void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}

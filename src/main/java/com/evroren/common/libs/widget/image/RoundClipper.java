/*
 * Strokes a rounded-rectangle border for a host view and uses an outline provider to clip the view
 * itself to a rounded outline. init copies the corner radii, keeps the stroke paint, creates the
 * reusable path and installs the outline provider. draw then strokes the path and rebuilds it only
 * on the first draw or when the view size changes. The outline uses one radius for every corner,
 * while the stroked path keeps each of the four radii.
 */
package com.evroren.common.libs.widget.image;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

public class RoundClipper implements ShapeStrategy {
    private float[] radii;   // 圆角半径
    /**
     * Starts true so the first draw builds the path; cleared after every rebuild.
     */
    private boolean dirty = true;
    private RectF bounds = new RectF();
    /**
     * Size the path was last built for; -1 guarantees a mismatch on the first draw.
     */
    private int lastWidth = -1, lastHeight = -1;
    private Path clipPath;// 裁剪路径
    private Paint strokePaint;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyOutlineProvider(final ShapeHost host) {
        try {
            host.getView().setOutlineProvider(new android.view.ViewOutlineProvider() {
                @Override
                public void getOutline(View view, android.graphics.Outline outline) {
                    // With a zero width or height the outline is left as it is.
                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        // 取最大圆角半径
                        float maxRadius = 0;
                        // An outline takes only one corner radius, so the largest of the four is
                        // used for all corners; radii {4, 12, 0, 8} give 12 everywhere.
                        if (radii != null) {
                            for (float r : radii) {
                                if (r > maxRadius) maxRadius = r;
                            }
                        }
                        if (maxRadius > 0) {
                            // OutlineProvider 使用外矩形 (0,0,width,height)
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), maxRadius);
                        } else {
                            outline.setRect(0, 0, view.getWidth(), view.getHeight());
                        }
                    }
                }
            });
            // 在 View 层按轮廓剪裁
            host.getView().setClipToOutline(true);
        } catch (Exception e) {
            // If installing the provider throws, clipToOutline is never switched on and only the
            // stroke drawn in draw remains.
            Log.w("RoundImpl2", "Failed to set outline provider, fallback to software rendering", e);
        }
    }

    private void drawClipPath(@NonNull Canvas canvas, @NonNull ShapeHost host) {
        final View v = host.getView();
        if (v == null) return;
        final int w = v.getWidth();
        final int h = v.getHeight();
        // Nothing is drawn until layout has given the view a positive size.
        if (w <= 0 || h <= 0) return;

        // 重新建路径（尺寸或属性变化时）
        if (dirty || w != lastWidth || h != lastHeight) {
            // Rebuild on the first draw or when the size differs from the last build; otherwise
            // the cached path is reused.
            buildPath(w, h);
            lastWidth = w;
            lastHeight = h;
            dirty = false;
        }
        // Strokes the path with the host's paint; the canvas itself is not clipped here.
        canvas.drawPath(clipPath, strokePaint);
    }

    private void buildPath(int w, int h) {
        clipPath.reset();
        // A null radii array, or one without exactly four entries, is replaced by four zeros,
        // giving square corners.
        if (radii == null || radii.length != 4) {
            radii = new float[]{0, 0, 0, 0};
        }
        // A stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the view; width 4 on a 100x60 view gives bounds from 2,2 to 98,58.
        final float strokeHalf = strokePaint != null ? strokePaint.getStrokeWidth() / 2f : 0f;
        // 使用按半个描边宽度内缩的矩形
        bounds.set(strokeHalf, strokeHalf, w - strokeHalf, h - strokeHalf);

        float[] adjusted = new float[8];
        for (int i = 0; i < 4; i++) {
            // Radii shrink by the same half width and never go below zero, so the curve follows
            // the outer edge; radius 10 with width 4 becomes 8, and radius 1 becomes 0. Each
            // corner fills both the x and y slot of the eight values addRoundRect expects.
            float r = Math.max(0, radii[i] - strokeHalf);
            adjusted[i * 2] = r;
            adjusted[i * 2 + 1] = r;
        }
        clipPath.addRoundRect(bounds, adjusted, Path.Direction.CW);
    }


    @Override
    public boolean isOval() {
        return false;
    }

    @Override
    public void init(ShapeHost host, float ignoredEffectiveRadii, float[] radii, Paint strokePaint) {
        // Cloned so later changes to the caller's array do not reach this path.
        this.radii = radii != null ? radii.clone() : null;
        this.strokePaint = strokePaint;
        this.clipPath = new Path();
        // 初始化 Outline 裁剪
        if (host.getView() != null && host.getView().getContext() != null) {
            // The outline is installed only when the host already has a view with a context.
            applyOutlineProvider(host);
        }
    }

    @Override
    public void draw(ShapeHost host, Canvas canvas) {
        // Without a stroke paint nothing is drawn.
        if (strokePaint == null) return;
        // Save, with restoreToCount in finally, keeps the canvas state balanced even if drawing
        // throws.
        int restore = canvas.save();
        try {
            drawClipPath(canvas, host);
        } finally {
            canvas.restoreToCount(restore);
        }
    }

    @Override
    public boolean interceptDraw(ShapeHost host, Canvas canvas) {
        return false;
    }
}

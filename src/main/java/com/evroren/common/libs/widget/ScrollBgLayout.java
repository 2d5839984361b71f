/*
 * Draws a bitmap background that scrolls upward in an endless loop behind the layout's children,
 * optionally covered by a mask color. onSizeChanged, or setSrcBitmap once the view is measured,
 * scales the bitmap to the view width and works out how many extra copies are needed to fill the
 * height. Each onDraw draws the copies shifted by scrollOffset and, while scrolling, posts
 * scrollRunnable, which moves the offset up and invalidates. Drawing and the runnable thus drive
 * each other frame by frame, and startScroll and stopScroll gate that loop through isScrolling.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evroren.common.libs.R;

public class ScrollBgLayout extends FrameLayout {
    /**
     * Vertical shift of the first copy in pixels; it only becomes more negative until it is reset
     * to 0.
     */
    private float scrollOffset = 0;
    private Matrix matrix;
    private float scrollSpeed = 0.5f;
    private Bitmap scaledBitmap;
    private Drawable srcDrawable;
    private Paint paint;
    /**
     * Number of copies drawn below the first one: view height divided by bitmap height, plus one.
     */
    private int tileCount = 0;
    private boolean isScrolling;
    private int maskColor;//遮罩颜色，默认没有

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the first copy has scrolled entirely above the top, the offset wraps to 0;
            // every copy is the same image, so copy 1 at the top is replaced by an identical copy
            // 0.
            if (scaledBitmap == null) {
                return;
            }
            if (scaledBitmap.getHeight() + scrollOffset <= 0) {
                scrollOffset = 0;
            }
            scrollOffset -= scrollSpeed;
            invalidate();
        }
    };

    public ScrollBgLayout(Context context) {
        this(context, null);
    }

    public ScrollBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollBgLayout);
        // Pixels moved per step are 0.5 times the speed attribute, so the default of 5 gives 2.5.
        scrollSpeed *= a.getInteger(R.styleable.ScrollBgLayout_speed, 5);//滚动速度
        srcDrawable = a.getDrawable(R.styleable.ScrollBgLayout_src);//该背景的图片
        isScrolling = a.getBoolean(R.styleable.ScrollBgLayout_isScroll, true);//是否滚动
        maskColor = a.getColor(R.styleable.ScrollBgLayout_maskLayerColor, 0);//遮罩颜色
        a.recycle();
        // FrameLayout skips onDraw by default, so drawing must be enabled for the background to
        // appear.
        setWillNotDraw(false);
        paint = new Paint();
        matrix = new Matrix();
    }

    /**
     * 把获取到的资源图进行缩放处理
     *
     * @param bitmap 加载得到的原始图
     * @param width  需要填充进该控件的宽度
     * @return 缩放后的图片
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width) {
        //获取原图的宽高
        int mbw = bitmap.getWidth();
        int mbh = bitmap.getHeight();

        //把原图按比例缩放到宽与控件宽相等，并获取缩放后的高度
        float scaleWidth = ((float) width) / mbw;
        // Equal to scaleWidth, so the image keeps its aspect ratio.
        float scaleHeight = (scaleWidth * mbh) / mbh;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, mbw, mbh, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaledBitmap == null) {
            return;
        }
        // Skips the first copy only when it sits exactly one bitmap height above the top.
        if (scaledBitmap.getHeight() + scrollOffset != 0) {
            matrix.reset();
            matrix.postTranslate(0, scrollOffset);
            canvas.drawBitmap(scaledBitmap, matrix, paint);
        }
        /*
         * 如果第一张图的下边界view的下边界还在控件的内部，
         * 或者控件的高度比第一张图的高度都小时：
         * */
        if (scaledBitmap.getHeight() + scrollOffset < getMeasuredHeight()) {
            // Example: a view height of 1000 and a bitmap height of 400 give tileCount 3, placing
            // copies at 400, 800 and 1200 plus the offset, which covers the view as the offset
            // runs down to -400.
            for (int i = 0; i < tileCount; i++) {
                matrix.reset();
                matrix.postTranslate(0, (i + 1) * scaledBitmap.getHeight() + scrollOffset);//依次累加绘制
                canvas.drawBitmap(scaledBitmap, matrix, paint);
            }
        }
        //添加遮罩
        if (maskColor != 0) {
            // Drawn after all copies, so the mask tints the whole background; children are drawn
            // later, on top.
            canvas.drawColor(maskColor);
        }
        if (isScrolling) {
            // Reposting on every draw keeps the loop alive; stopScroll clears the flag so the next
            // draw does not repost.
            getHandler().postDelayed(scrollRunnable, 5);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a BitmapDrawable source is handled, and nothing is prepared while the view is GONE.
        if ((srcDrawable == null) || !(srcDrawable instanceof BitmapDrawable) || (getVisibility() == GONE)) {
            return;
        }
        // Scaling happens once; later size changes keep the first scaled bitmap and tile count.
        if (w != 0 && h != 0 && scaledBitmap == null) {
            Bitmap src = ((BitmapDrawable) srcDrawable).getBitmap();
            scaledBitmap = scaleBitmap(src, getMeasuredWidth());
            tileCount = (getMeasuredHeight() / scaledBitmap.getHeight()) + 1;
            if (!src.isRecycled()) {
                src.isRecycled();
                System.gc();
            }
        }
    }

    /**
     * 改变背景图片，此方法会暂停后重新启动动画
     *
     * @param bitmap 新的背景图片
     */
    public void setSrcBitmap(Bitmap bitmap) {
        // A local copy of the flag is needed because stopScroll clears the field, and the restart
        // decision needs the old value.
        boolean isScrolling = this.isScrolling;
        if (isScrolling) {
            stopScroll();
        }
        // Before the first measure there is no width to scale to, so the bitmap is stored as the
        // drawable and onSizeChanged scales it later.
        if (getMeasuredWidth() == 0) {
            srcDrawable = new BitmapDrawable(getResources(), bitmap);
            scaledBitmap = null;
        } else {
            scaledBitmap = scaleBitmap(bitmap, getMeasuredWidth());
            tileCount = (getMeasuredHeight() / scaledBitmap.getHeight()) + 1;
        }
        if (!bitmap.isRecycled()) {
            bitmap.isRecycled();
            System.gc();
        }
        if (isScrolling) {
            startScroll();
        }
    }

    /**
     * 启动滚动
     */
    public void startScroll() {
        if (isScrolling) {
            return;
        }
        isScrolling = true;
        // Starts the runnable; from then on, each onDraw reposts it.
        postDelayed(scrollRunnable, 5);
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        if (!isScrolling) {
            return;
        }
        isScrolling = false;
        removeCallbacks(scrollRunnable);
    }
}

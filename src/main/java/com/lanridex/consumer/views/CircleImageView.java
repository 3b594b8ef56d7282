/*
 * Draws an image as a circle cut from its centre-cropped bitmap. The constructors and each image
 * setter turn the current drawable into a bitmap. Each new bitmap or size change rebuilds a
 * BitmapShader whose matrix scales the bitmap to cover the view and centres it, and onDraw paints
 * a single circle with that shader. Nothing is drawn until a bitmap exists and the view has a
 * non-zero size.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Image view that shows its image centre-cropped into a circle. Being an AsynchronousImageView, it
 * can also take images loaded in the background.
 */
public class CircleImageView extends AsynchronousImageView {

    /**
     * Side length in pixels of the bitmap made for drawables without an intrinsic size; the shader
     * matrix stretches it over the whole view.
     */
    private static final int COLORDRAWABLE_DIMENSION = 2;

    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBitmapPaint.setAntiAlias(true);
        initializeBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the drawable itself is not drawn; only the shader
        // circle is.
        if (mBitmap == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the shorter half side: a 200 by 100 view gets a circle of radius 50
        // centred at (100, 50).
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mBitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initializeBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initializeBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initializeBitmap();
    }

    /**
     * The image as a bitmap: a colour (e.g. a colour resource) becomes a small solid bitmap,
     * other drawables are drawn at their own size.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used directly instead of being drawn into a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void initializeBitmap() {
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    private void setup() {
        // Width and height are 0 before the first layout; onSizeChanged calls back here once they
        // are known.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Centre crop: scale the bitmap to cover the view, then centre it.
        float scale;
        float dx = 0;
        float dy = 0;
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        // Compares the aspect ratios by cross-multiplying. A bitmap wider than the view is scaled
        // to the view's height and shifted left; otherwise it is scaled to the view's width and
        // shifted up. For a 400 by 200 bitmap in a 100 by 100 view, the scale is 0.5, the scaled
        // width is 200 and dx is -50.
        if (bitmapWidth * getHeight() > getWidth() * bitmapHeight) {
            scale = getHeight() / (float) bitmapHeight;
            dx = (getWidth() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = getWidth() / (float) bitmapWidth;
            dy = (getHeight() - bitmapHeight * scale) * 0.5f;
        }
        // Resets to identity so an earlier scale or translation does not pile up.
        mShaderMatrix.set(null);
        mShaderMatrix.setScale(scale, scale);
        // The offset is applied after scaling, in view pixels; adding 0.5 before the int cast
        // snaps it to whole pixels.
        mShaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        shader.setLocalMatrix(mShaderMatrix);

        mBitmapPaint.setShader(shader);
        invalidate();
    }
}

package blur.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.bramerel.collage.musically.grid.squareartlibrary.BitmapScaler;

/**
 * Brush canvas of BlurEraserFragment. It shows an erasable copy of the bitmap through the fit
 * matrix; a finger stroke erases that copy to transparency, or paints the original back in restore
 * mode. In blur mode a blurred copy of the photo lies beneath, so erasing brings it in. Mode 2 tints
 * the painted parts red. With zoom on, one finger moves the picture and two fingers zoom it.
 */
public class BlurPaintView extends View {
    private final Bitmap original;
    private final Bitmap overlay;
    private final boolean blur;
    private Bitmap mask;
    private Bitmap blurBitmap;
    private final Matrix matrix = new Matrix();
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private Path path;
    private Paint paint;
    private final Paint tint = new Paint();
    private int strokeWidth = 50, hardness = 50, mode = 1;
    private boolean restore, zoom;
    private float lastX, lastY, lastSpan;
    private CutOptionsFragment undoListener;

    /**
     * Blur mode when blur is true: the blurred copy starts at strength 10, where the blur slider
     * starts.
     */
    public BlurPaintView(Context context, Bitmap source, boolean blur) {
        this(context, source, null, blur);
    }

    /**
     * Erase mode; overlay, when given, is drawn over the edit.
     */
    public BlurPaintView(Context context, Bitmap source, Bitmap overlay) {
        this(context, source, overlay, false);
    }

    private BlurPaintView(Context context, Bitmap source, Bitmap overlay, boolean blur) {
        super(context);
        this.original = source;
        this.overlay = overlay;
        this.blur = blur;
        this.mask = source.copy(Bitmap.Config.ARGB_8888, true);
        // An opaque photo's copy would keep its "no alpha" flag, and the erased parts would cover the blur.
        this.mask.setHasAlpha(true);
        this.tint.setColor(0x80FF0000);
        this.setBlurBitmap(10);
    }

    public void setOnUndoStateListener(CutOptionsFragment listener) {
        this.undoListener = listener;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * The brush hardness, 0 to 100: a stroke's edge is feathered as BlurEraserFragment's
     * createBrushPaint feathers the preview.
     */
    public void setBlurRadius(int hardness) {
        this.hardness = hardness;
    }

    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    public void setStateZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        this.invalidate();
    }

    /**
     * Remakes the blurred copy at the given strength; only blur mode has one.
     */
    public void setBlurBitmap(int value) {
        if (!this.blur) {
            return;
        }
        if (this.blurBitmap != null) {
            this.blurBitmap.recycle();
        }
        this.blurBitmap = new BitmapScaler().blur(this.getContext(), this.original, value);
        this.invalidate();
    }

    public void setScale(float scale) {
        this.matrix.setScale(scale, scale);
        this.invalidate();
    }

    public void setTranslate(float dx) {
        this.matrix.postTranslate(dx, 0);
        this.invalidate();
    }

    /**
     * Shows the bitmap unscaled, moved down by dy.
     */
    public void setCavasMatrix(float dy) {
        this.matrix.setTranslate(0, dy);
        this.invalidate();
    }

    /**
     * The erasable copy as it now stands.
     */
    public Bitmap getMaskBitmap() {
        return this.mask;
    }

    /**
     * A new bitmap of the edited photo: the blurred copy, if any, under the erasable copy.
     */
    public Bitmap getOriginalBitmap() {
        final Bitmap result = Bitmap.createBitmap(this.mask.getWidth(), this.mask.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        if (this.blurBitmap != null) {
            canvas.drawBitmap(this.blurBitmap, 0, 0, null);
        }
        canvas.drawBitmap(this.mask, 0, 0, null);
        return result;
    }

    public void release() {
        this.mask.recycle();
        if (this.blurBitmap != null) {
            this.blurBitmap.recycle();
        }
    }

    /**
     * Undoes the last stroke: the erasable copy is made again from the original and the strokes
     * left.
     */
    public View.OnClickListener getOnUndoClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BlurPaintView.this.paths.isEmpty()) {
                    return;
                }
                BlurPaintView.this.paths.remove(BlurPaintView.this.paths.size() - 1);
                BlurPaintView.this.paints.remove(BlurPaintView.this.paints.size() - 1);
                BlurPaintView.this.mask.eraseColor(Color.TRANSPARENT);
                final Canvas canvas = new Canvas(BlurPaintView.this.mask);
                canvas.drawBitmap(BlurPaintView.this.original, 0, 0, null);
                for (int i = 0; i < BlurPaintView.this.paths.size(); i++) {
                    canvas.drawPath(BlurPaintView.this.paths.get(i), BlurPaintView.this.paints.get(i));
                }
                BlurPaintView.this.undoListener.onUndoStateChanged(!BlurPaintView.this.paths.isEmpty());
                BlurPaintView.this.invalidate();
            }
        };
    }

    /**
     * The brush at a width in bitmap pixels: erasing (DST_OUT) or painting the original back
     * (SRC), with the edge blurred as createBrushPaint does for hardness 1 to 99.
     */
    private Paint createPaint(float width) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        if (this.hardness > 0 && this.hardness < 100) {
            paint.setMaskFilter(new BlurMaskFilter(width * (100 - this.hardness) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
        }
        if (this.restore) {
            paint.setShader(new BitmapShader(this.original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(this.matrix);
        if (this.blurBitmap != null) {
            canvas.drawBitmap(this.blurBitmap, 0, 0, null);
        }
        if (this.mode == 2) {
            canvas.drawRect(0, 0, this.mask.getWidth(), this.mask.getHeight(), this.tint);
        }
        // The stroke under way is drawn in a layer over the erasable copy, so it shows before it is
        // put into the copy on finger up.
        canvas.saveLayer(0, 0, this.mask.getWidth(), this.mask.getHeight(), null);
        canvas.drawBitmap(this.mask, 0, 0, null);
        if (this.path != null) {
            canvas.drawPath(this.path, this.paint);
        }
        canvas.restore();
        if (this.overlay != null) {
            canvas.drawBitmap(this.overlay, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.zoom) {
            return this.moveAndZoom(event);
        }
        final Matrix inverse = new Matrix();
        this.matrix.invert(inverse);
        final float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The stored size is in screen pixels, so the brush looks as large as its preview.
                this.paint = this.createPaint(inverse.mapRadius(this.strokeWidth));
                this.path = new Path();
                this.path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.path != null) {
                    this.path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.path != null) {
                    this.path.lineTo(point[0], point[1]);
                    new Canvas(this.mask).drawPath(this.path, this.paint);
                    this.paths.add(this.path);
                    this.paints.add(this.paint);
                    this.undoListener.onUndoStateChanged(true);
                }
                this.path = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.path = null;
                break;
        }
        this.invalidate();
        return true;
    }

    /**
     * Moves the picture with the centre of the fingers and scales it with their spread. A finger
     * going up is left out, so the picture does not jump.
     */
    private boolean moveAndZoom(MotionEvent event) {
        final int action = event.getActionMasked();
        final int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        final int count = event.getPointerCount() - (skip < 0 ? 0 : 1);
        float x = 0, y = 0, span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i) / count;
                y += event.getY(i) / count;
            }
        }
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            this.matrix.postTranslate(x - this.lastX, y - this.lastY);
            if (span > 0 && this.lastSpan > 0) {
                this.matrix.postScale(span / this.lastSpan, span / this.lastSpan, x, y);
            }
            this.invalidate();
        }
        this.lastX = x;
        this.lastY = y;
        this.lastSpan = span;
        return true;
    }
}

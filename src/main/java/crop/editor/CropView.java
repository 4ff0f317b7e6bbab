package crop.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the whole bitmap fitted into the size it is given, with a crop rectangle over it. Dragging
 * inside the rectangle moves it and dragging a corner resizes it, keeping the ratio of the mode.
 * The rectangle is kept in the bitmap's own pixels, inside the bitmap.
 */
public class CropView extends View {
    /** Width / height of each mode, in the order of the words on button1 to button11; 0 is free. */
    private static final float[] RATIOS = {0, 1, 4 / 3f, 3 / 4f, 16 / 9f, 9 / 16f, 3 / 2f, 2 / 3f, 5 / 4f, 4 / 5f, 2};
    private static final float MIN_SIZE = 48, HANDLE = 24;

    private final Bitmap bitmap;
    private final int maxWidth, maxHeight;
    private final RectF crop = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float ratio, scale = 1, lastX, lastY;
    /** The dragged corner (bit 0 right, bit 1 bottom), 4 when moving, -1 when neither. */
    private int drag = -1;

    /**
     * The picture is decoded from imagePath at the sample size when a path is given, else it is
     * bitmap.
     */
    public CropView(Context context, String imagePath, int width, int height, Bitmap bitmap, int sampleSize) {
        super(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        this.bitmap = imagePath != null ? BitmapFactory.decodeFile(imagePath, options) : bitmap;
        this.maxWidth = width;
        this.maxHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? this.maxWidth : Math.min(this.maxWidth, MeasureSpec.getSize(widthMeasureSpec));
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? this.maxHeight : Math.min(this.maxHeight, MeasureSpec.getSize(heightMeasureSpec));
        this.scale = Math.min(width / (float) this.bitmap.getWidth(), height / (float) this.bitmap.getHeight());
        this.setMeasuredDimension(Math.round(this.bitmap.getWidth() * this.scale), Math.round(this.bitmap.getHeight() * this.scale));
    }

    /**
     * Sets the ratio of button mode+1 and refits the rectangle: the largest one of that ratio,
     * centred in the picture (the whole picture when free).
     */
    public void setMode(int mode) {
        this.ratio = RATIOS[mode];
        float width = this.bitmap.getWidth(), height = this.bitmap.getHeight();
        if (this.ratio > 0 && width / height > this.ratio) {
            width = Math.round(height * this.ratio);
        } else if (this.ratio > 0) {
            height = Math.round(width / this.ratio);
        }
        this.crop.set((this.bitmap.getWidth() - width) / 2, (this.bitmap.getHeight() - height) / 2, (this.bitmap.getWidth() + width) / 2, (this.bitmap.getHeight() + height) / 2);
        this.invalidate();
    }

    public int getLeftPos() {
        return Math.round(this.crop.left);
    }

    public int getTopPos() {
        return Math.round(this.crop.top);
    }

    public int getRightPos() {
        return Math.round(this.crop.right);
    }

    public int getBottomPos() {
        return Math.round(this.crop.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.scale(this.scale, this.scale);
        this.paint.setColor(Color.BLACK);
        canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
        // The picture outside the rectangle is dimmed.
        canvas.save();
        canvas.clipOutRect(this.crop);
        this.paint.setColor(0x99000000);
        canvas.drawRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), this.paint);
        canvas.restore();
        this.paint.setColor(Color.WHITE);
        for (int corner = 0; corner < 4; corner++) {
            canvas.drawCircle(this.cornerX(corner), this.cornerY(corner), 6 / this.scale, this.paint);
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2 / this.scale);
        canvas.drawRect(this.crop, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private float cornerX(int corner) {
        return (corner & 1) == 0 ? this.crop.left : this.crop.right;
    }

    private float cornerY(int corner) {
        return (corner & 2) == 0 ? this.crop.top : this.crop.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the bitmap's pixels
        float x = event.getX() / this.scale, y = event.getY() / this.scale;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float reach = HANDLE * this.getResources().getDisplayMetrics().density / this.scale;
            this.drag = this.crop.contains(x, y) ? 4 : -1;
            for (int corner = 0; corner < 4; corner++) {
                if (Math.abs(x - this.cornerX(corner)) < reach && Math.abs(y - this.cornerY(corner)) < reach) {
                    this.drag = corner;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && this.drag == 4) {
            this.crop.offset(clamp(x - this.lastX, -this.crop.left, this.bitmap.getWidth() - this.crop.right), clamp(y - this.lastY, -this.crop.top, this.bitmap.getHeight() - this.crop.bottom));
            this.invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && this.drag >= 0) {
            this.resize(x, y);
            this.invalidate();
        }
        this.lastX = x;
        this.lastY = y;
        return true;
    }

    /**
     * Moves the dragged corner to (x, y) while the opposite corner stays: the size is kept inside
     * the picture, at least MIN_SIZE on screen and, when the mode has one, at its ratio.
     */
    private void resize(float x, float y) {
        boolean right = (this.drag & 1) != 0, bottom = (this.drag & 2) != 0;
        float anchorX = right ? this.crop.left : this.crop.right, anchorY = bottom ? this.crop.top : this.crop.bottom;
        float maxWidth = right ? this.bitmap.getWidth() - anchorX : anchorX, maxHeight = bottom ? this.bitmap.getHeight() - anchorY : anchorY;
        float min = MIN_SIZE * this.getResources().getDisplayMetrics().density / this.scale;
        float width = clamp(right ? x - anchorX : anchorX - x, min, maxWidth), height = clamp(bottom ? y - anchorY : anchorY - y, min, maxHeight);
        if (this.ratio > 0) {
            width = Math.min(Math.max(width, height * this.ratio), Math.min(maxWidth, maxHeight * this.ratio));
            height = width / this.ratio;
        }
        this.crop.set(right ? anchorX : anchorX - width, bottom ? anchorY : anchorY - height, right ? anchorX + width : anchorX, bottom ? anchorY + height : anchorY);
    }

    /** value kept from low to high; high wins when they cross. */
    private static float clamp(float value, float low, float high) {
        return Math.min(high, Math.max(low, value));
    }
}

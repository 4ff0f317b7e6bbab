/*
 * Base view for canvas decorations whose hooks (hit testing, selection, matrix, data, editability,
 * angle, removal) do nothing or return fixed defaults, so subclasses override the ones they need.
 * A touch-up listener is kept in a protected field for subclasses, and confirmDelete asks the user
 * before removing a view from its parent.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import collage.garden.photo.editor.R;

public class DecorateView extends View {
    protected OnDecorateTouchUpListener touchUpListener;

    public DecorateView(Context context) {
        super(context);
    }

    public float getDefaultAngle(float x, float y) {
        return -2.0f;
    }

    /**
     * The positive button removes the given view from its parent and then calls onViewRemoved; if
     * the view is already detached nothing happens. The negative button or cancelling just closes
     * the dialog.
     */
    public void confirmDelete(Context context, final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.collage_lib_delete_message).setCancelable(true).setPositiveButton(context.getString(R.string.positive_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                    DecorateView.this.onViewRemoved();
                }
            }
        }).setNegativeButton(context.getString(R.string.negative_dialog_button), new NoOpClickListener());
        builder.create().show();
    }

    public boolean isEditable() {
        return false;
    }

    public void onViewRemoved() {
    }

    public boolean containsPoint(float x, float y) {
        return false;
    }

    /**
     * Returns null here, so callers get data only from subclasses that override it.
     */
    public DecorateData getData() {
        return null;
    }

    public void setDecorateViewSelected(boolean selected) {
    }

    public void setMatrix(TransformMatrix transformMatrix) {
    }

    public void setOnDecorateViewTouchUp(OnDecorateTouchUpListener onDecorateTouchUpListener) {
        this.touchUpListener = onDecorateTouchUpListener;
    }

    class NoOpClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialogInterface, int which) {
        }

        NoOpClickListener() {
        }
    }

    public interface OnDecorateTouchUpListener {
        void onTouchUp(DecorateData decorateData);
    }
}

/*
 * Brush-option controls whose every change is forwarded to a CutOptionsListener, which must be set
 * before the view is made. Size, hardness, zoom and undo state are kept in fields, so each newly
 * made view starts where the last one left off. The undo click handler comes from outside and is
 * attached when the view is made. The paint view reports through onUndoStateChanged, which updates
 * both the stored flag and the button.
 */
package blur.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import collage.garden.photo.editor.R;
import com.bramerel.collage.musically.grid.cut.CutEvent;

/**
 * Brush-options tab of BlurEraserFragment: size and hardness sliders, erase or restore, zoom and
 * undo. It is also the paint view's undo-state listener, which keeps undo enabled only while there
 * is a stroke to undo.
 */
public class CutOptionsFragment extends Fragment {
    private CutOptionsListener listener;
    private View.OnClickListener undoClick;
    private View undoButton;
    /**
     * The last slider values, set first by newInstance and then by every slider change, including
     * changes made in code.
     */
    private int size, hardness;
    /**
     * zoom and canUndo likewise outlive the view and are put back on it in onCreateView.
     */
    private boolean zoom, canUndo;

    public static CutOptionsFragment newInstance(int size, int hardness) {
        CutOptionsFragment fragment = new CutOptionsFragment();
        fragment.size = size;
        fragment.hardness = hardness;
        return fragment;
    }

    /**
     * Each time the view is made, the sliders are set to the last size and hardness, which calls
     * back onSizeChanged and onHardnessChanged once each (BlurEraserFragment skips those after a
     * tab switch); the preview that this shows is then cleared.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_cut_options, container, false);
        SeekBar sizeBar = (SeekBar) rootView.findViewById(R.id.seekbar_size);
        SeekBar hardnessBar = (SeekBar) rootView.findViewById(R.id.seekbar_hardness);
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // One listener serves both sliders; any bar but the size bar is taken as the
                // hardness bar. fromUser is not checked, so values set in code are reported too.
                if (bar.getId() == R.id.seekbar_size) {
                    CutOptionsFragment.this.size = progress;
                    CutOptionsFragment.this.listener.onSizeChanged(progress);
                } else {
                    CutOptionsFragment.this.hardness = progress;
                    CutOptionsFragment.this.listener.onHardnessChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Lifting the finger from either slider hides the preview.
                CutOptionsFragment.this.listener.hidePreview();
            }
        };
        sizeBar.setOnSeekBarChangeListener(seekListener);
        hardnessBar.setOnSeekBarChangeListener(seekListener);
        ((RadioGroup) rootView.findViewById(R.id.radio_brush)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The preview is cleared before the brush mode changes; any choice but restore
                // selects erase.
                CutOptionsFragment.this.listener.clearPreview();
                if (checkedId == R.id.radio_restore) {
                    CutOptionsFragment.this.listener.onRestoreSelected();
                } else {
                    CutOptionsFragment.this.listener.onEraseSelected();
                }
            }
        });
        CompoundButton zoomButton = (CompoundButton) rootView.findViewById(R.id.toggle_zoom);
        // The stored state is set before the listener is attached, so putting it back does not
        // report a change.
        zoomButton.setChecked(this.zoom);
        zoomButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                CutOptionsFragment.this.zoom = checked;
                CutOptionsFragment.this.listener.onZoomStateChanged(checked);
            }
        });
        this.undoButton = rootView.findViewById(R.id.btn_undo);
        // The undo handler has to be given through setOnUndoClick before the view is made, since
        // it is only attached here.
        this.undoButton.setOnClickListener(this.undoClick);
        this.undoButton.setEnabled(this.canUndo);
        sizeBar.setProgress(this.size);
        hardnessBar.setProgress(this.hardness);
        this.listener.clearPreview();
        return rootView;
    }

    public void setCutOptionsListener(CutOptionsListener listener) {
        this.listener = listener;
    }

    public void setOnUndoClick(View.OnClickListener undoClick) {
        this.undoClick = undoClick;
    }

    /**
     * Called by the paint view whenever its strokes change.
     */
    public void onUndoStateChanged(boolean canUndo) {
        // Stored as well, so a view made later starts with the same enabled state.
        this.canUndo = canUndo;
        this.undoButton.setEnabled(canUndo);
    }

    public interface CutOptionsListener {
        void clearPreview();

        void onHardnessChanged(int value);

        void onCutEvent(CutEvent event);

        void onZoomStateChanged(boolean value);

        void onRestoreSelected();

        void onSizeChanged(int value);

        void hidePreview();

        void onEraseSelected();
    }
}

/*
 * Shows a blur slider, and every progress change, whether by the user or by code, updates the
 * label and is passed to the listener. setListener must therefore run before the slider can
 * change. The view starts at 10, and that value is set before the change listener is attached, so
 * it is not forwarded.
 */
package blur.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import collage.garden.photo.editor.R;

public class BlurSeekFragment extends Fragment {
    ValueListener listener;
    View rootView;
    SeekBar seekBar;
    TextView valueText;


    @Override
    public View onCreateView(LayoutInflater layoutInflater,  ViewGroup container,  Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.cut_blur_fragment, container, false);
        this.seekBar = (SeekBar) this.rootView.findViewById(R.id.seekbar_blur_cut);
        this.valueText = (TextView) this.rootView.findViewById(R.id.tvBlurCount);
        this.valueText.setText(String.valueOf(10));
        seekBar.setProgress(10);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                BlurSeekFragment.this.valueText.setText(String.valueOf(progress));
                BlurSeekFragment.this.listener.onValueChanged(bar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        return rootView;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }


    public void setProgress(int progress) {
    }

    public interface ValueListener {
        void onValueChanged(int value);
    }
}

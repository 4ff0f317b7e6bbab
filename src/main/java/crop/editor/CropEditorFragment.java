/*
 * Shows a crop view over the supplied bitmap with eleven mode buttons and apply and cancel
 * actions, and reports the result to a CropListener. The host sets the bitmap and listener before
 * the fragment starts. onStart then builds the crop view at screen size, wires every button to one
 * click relay and starts in mode 0. Mode button n sets crop mode n - 1 and highlights that button.
 * ok or apply send the crop view's left, top, right and bottom positions, and cancel sends
 * onCancel.
 */
package crop.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import collage.garden.photo.editor.R;

public class CropEditorFragment extends Fragment {
    Context context;
    Bitmap cropBitmap;
    CropListener listener;
    CropView cropView;
    /**
     * Set in onStart; until then, notifyApply and notifyCancel do nothing.
     */
    boolean ready = false;
    String imagePath;
    Button[] buttons;

    public interface CropListener {
        void onCancel();
        void onApply(int left, int top, int right, int bottom);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater,  ViewGroup container,  Bundle bundle) {
        setHasOptionsMenu(true);
        View v = layoutInflater.inflate(R.layout.fragment_crop_editor, container, false);
        return v;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.context = this.getActivity();
    }

    public void setBitmap(final Bitmap cropBitmap) {
        this.cropBitmap = cropBitmap;
    }

    public void setListener(final CropListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The views are built here rather than in onCreateView because getView() is available by now.
     * The crop view receives a null image path, cropBitmap and the display's pixel size.
     */
    @Override
    public void onStart() {
        super.onStart();
        imagePath = null;
        this.ready = true;
        this.cropView = new CropView(this.context, this.imagePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, this.cropBitmap, 1);
        RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.crop_view_container);
        // The crop view sits centred in its container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout.addView(this.cropView, params);
        // The eleven mode buttons, indexed by crop mode; selectButton relies on this order.
        this.buttons = new Button[11];
        buttons[0] = (Button) getView().findViewById(R.id.button1);
        buttons[1] = (Button)getView().findViewById(R.id.button2);
        buttons[2] = (Button)getView().findViewById(R.id.button3);
        buttons[3] = (Button)getView().findViewById(R.id.button4);
        buttons[4] = (Button)getView().findViewById(R.id.button5);
        buttons[5] = (Button)getView().findViewById(R.id.button6);
        buttons[6] = (Button)getView().findViewById(R.id.button7);
        buttons[7] = (Button)getView().findViewById(R.id.button8);
        buttons[8] = (Button)getView().findViewById(R.id.button9);
        buttons[9] = (Button)getView().findViewById(R.id.button10);
        buttons[10] = (Button)getView().findViewById(R.id.button11);

        for(int i = 0; i < 11; ++i) {
            buttons[i].setOnClickListener(this.buttonClickListener);
        }

        ((Button) getView().findViewById(R.id.button_ok)).setOnClickListener(this.buttonClickListener);

        getView().findViewById(R.id.button_apply_action).setOnClickListener(this.buttonClickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(this.buttonClickListener);
        // Mode 0 is highlighted and applied at start, the same result as a click on button1.
        this.selectButton(0);
        this.cropView.setMode(0);
    }

    /**
     * Positions are read from the crop view at the moment of the click.
     */
    private void notifyApply() {
        if(this.ready) {
            this.listener.onApply(this.cropView.getLeftPos(), this.cropView.getTopPos(), this.cropView.getRightPos(), this.cropView.getBottomPos());
        }
    }

    private void notifyCancel() {
        if(this.ready) {
            this.listener.onCancel();
        }
    }

    /**
     * Unlike notifyCancel, this does not wait for onStart, but the listener must be set.
     */
    public void cancelCrop() {
        this.listener.onCancel();
    }

    /**
     * Resets every button to the plain border and dimmed text, then marks the button at index with
     * the selected border and white text; index must be 0 to 10.
     */
    void selectButton(int index) {
        Button button;
        int i;
        for(i = 0; i < this.buttons.length; ++i) {
            button = this.buttons[i];

            button.setBackgroundResource(R.drawable.crop_border);
            button.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_50));
        }

        button = this.buttons[index];

        button.setBackgroundResource(R.drawable.crop_border_selected);

        button.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white));
    }

    /**
     * button1 is handled on its own. Every other id goes through the mode chain and then the
     * action check, where only ok or apply send onApply and the cancel button sends onCancel. Mode
     * button ids match none of these, so those buttons only change the mode.
     */
    public void myClickHandler(View v) {
        int clickedId = v.getId();
        if (clickedId == R.id.button1) {
            this.cropView.setMode(0);
            this.selectButton(0);
        } else {
            if (clickedId == R.id.button2) {
                this.cropView.setMode(1);
                this.selectButton(1);
            }  else if (clickedId == R.id.button3) {
                this.cropView.setMode(2);
                this.selectButton(2);
            } else if (clickedId == R.id.button4) {
                this.cropView.setMode(3);
                this.selectButton(3);
            } else if (clickedId == R.id.button5) {
                this.cropView.setMode(4);
                this.selectButton(4);
            } else if (clickedId == R.id.button6) {
                this.cropView.setMode(5);
                this.selectButton(5);
            } else if (clickedId == R.id.button7) {
                this.cropView.setMode(6);
                this.selectButton(6);
            } else if (clickedId == R.id.button8) {
                this.cropView.setMode(7);
                this.selectButton(7);
            } else if (clickedId == R.id.button9) {
                this.cropView.setMode(8);
                this.selectButton(8);
            } else if (clickedId == R.id.button10) {
                this.cropView.setMode(9);
                this.selectButton(9);
            } else if (clickedId == R.id.button11) {
                this.cropView.setMode(10);
                this.selectButton(10);
            }

            if (clickedId != R.id.button_ok && clickedId != R.id.button_apply_action) {
                if (clickedId == R.id.button_cancel_action) {
                    this.notifyCancel();
                }

            } else {
                this.notifyApply();
            }
        }
    }

    /**
     * Created with the instance, so it already exists when onStart attaches it to the buttons; it
     * relays every click to myClickHandler.
     */
    View.OnClickListener buttonClickListener = new CropEditorFragment.ClickRelay();
    class ClickRelay implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CropEditorFragment.this.myClickHandler(v);
        }
    }
}

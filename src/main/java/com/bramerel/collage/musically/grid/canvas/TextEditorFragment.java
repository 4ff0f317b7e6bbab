/*
 * Fragment that edits one text decoration. onCreateView inflates the editor, copies the TextData
 * passed under the "text_data" argument (or builds a centred default), and wires a toolbar, two
 * opacity seek bars, a font grid and two color grids. Each listener writes its change into the
 * fragment's own textData and mirrors it on editText, and the OK button passes textData to
 * TextEditListener.onDone. showTab switches which tool panel is visible and highlights the
 * matching toolbar button. The listeners and applyAlignment use views and textData set in
 * onCreateView, so they rely on it having run first.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import collage.garden.photo.editor.R;

import java.util.ArrayList;

/**
 * Tab values 0..3 double as indices into toolbarButtons, which onCreateView fills in the same order:
 * keyboard, font, color, background.
 */
public class TextEditorFragment extends android.support.v4.app.Fragment {
    Activity activity;
    /**
     * Counts align-button presses; after a click applyAlignment stores the value mod 3 back, so it
     * stays in 0..2.
     */
    int alignment = 0;
    ImageView alignButton;
    ImageView bgColorButton;
    View bgColorContainer;
    int bgColorTab = 3;
    GridView bgColorGrid;
    ImageView colorButton;
    View colorContainer;
    GridView colorGrid;
    int colorTab = 2;
    /**
     * One listener serves all six toolbar buttons and branches on the view id.
     */
    View.OnClickListener clickListener = new ToolbarClickListener();
    CustomEditText editText;
    FontAdapter fontAdapter;
    ImageView fontButton;
    GridView fontGrid;
    int fontTab = 1;
    ImageView keyboardButton;
    int keyboardTab = 0;
    ImageView okButton;
    TextEditListener textEditListener;
    TextData textData;
    /**
     * Shared by both opacity seek bars, which it tells apart by id.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new OpacityChangeListener();
    View[] toolbarButtons = new View[4];

    public interface TextEditListener {
        void onDone(TextData textData);
    }

    /**
     * Clears each typeface slot and then drops the adapter's list, so the loaded fonts are no
     * longer referenced once the view is gone.
     */
    public void onDestroyView() {
        if (this.fontAdapter != null) {
            ArrayList<Typeface> typefaces = this.fontAdapter.typefaces;
            if (typefaces != null) {
                int size = typefaces.size();
                for (int i = 0; i < size; i++) {
                    this.fontAdapter.typefaces.set(i, null);
                }
            }
            this.fontAdapter.typefaces = null;
        }
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onResume() {
        super.onResume();
        // editText is assigned in onCreateView, which the lifecycle runs before onResume, so focus
        // returns to the field whenever the fragment resumes.
        this.editText.requestFocus();
    }

    class ToolbarClickListener implements View.OnClickListener {
        ToolbarClickListener() {
        }

        public void onClick(View view) {
            int id = view.getId();
            // The font, color and background buttons hide the soft keyboard first so the chosen
            // panel shows in its place.
            if (id == R.id.text_lib_font) {
                InputMethodManager inputMethodManager = (InputMethodManager) TextEditorFragment.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(TextEditorFragment.this.editText.getWindowToken(), 0);
                TextEditorFragment.this.showTab(TextEditorFragment.this.fontTab);
            } else if (id == R.id.text_lib_keyboard) {
                // The keyboard button hides every panel through the keyboard tab, then forces the
                // soft input up.
                TextEditorFragment.this.showTab(TextEditorFragment.this.keyboardTab);
                ((InputMethodManager) TextEditorFragment.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (id == R.id.text_lib_color) {
                InputMethodManager inputMethodManager = (InputMethodManager) TextEditorFragment.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(TextEditorFragment.this.editText.getWindowToken(), 0);
                TextEditorFragment.this.showTab(TextEditorFragment.this.colorTab);
            } else if (id == R.id.text_lib_bg_color) {
                InputMethodManager inputMethodManager = (InputMethodManager) TextEditorFragment.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(TextEditorFragment.this.editText.getWindowToken(), 0);
                TextEditorFragment.this.showTab(TextEditorFragment.this.bgColorTab);
            } else if (id == R.id.text_lib_align) {
                // Example: alignment 2 becomes 3, 3 % 3 gives 0 and applyAlignment stores 0, so
                // presses cycle left, centre, right, left.
                TextEditorFragment.this.alignment++;
                TextEditorFragment.this.applyAlignment(TextEditorFragment.this.alignment % 3);
            } else if (id == R.id.text_lib_ok) {
                // textData.text holds "Preview Text" whenever the field is empty (see
                // TextChangeWatcher), so an empty field is rejected here with a toast instead of
                // reaching onDone.
                String text = TextEditorFragment.this.textData.text;
                if (text.compareToIgnoreCase("Preview Text") == 0 || text.length() == 0) {
                    // activity is first set in onCreateView; getActivity covers the case where it
                    // is still null.
                    if (TextEditorFragment.this.activity == null) {
                        TextEditorFragment.this.activity = TextEditorFragment.this.getActivity();
                    }
                    Toast toast = Toast.makeText(TextEditorFragment.this.activity, TextEditorFragment.this.getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                    // The default offsets are halved.
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                } else {
                    if (text.length() == 0) {
                        TextEditorFragment.this.textData.text = "Preview Text";
                    } else {
                        TextEditorFragment.this.textData.text = text;
                    }
                    // With no listener registered, OK only hides the keyboard.
                    if (TextEditorFragment.this.textEditListener != null) {
                        TextEditorFragment.this.textEditListener.onDone(TextEditorFragment.this.textData);
                    }
                    ((InputMethodManager) TextEditorFragment.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TextEditorFragment.this.editText.getWindowToken(), 0);
                }
            }
        }
    }

    class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        OpacityChangeListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_text_color_opacity) {
                // Progress outside 0..255, the alpha range, is ignored.
                if (progress >= 0 && progress <= 255) {
                    TextEditorFragment.this.textData.textPaint.setAlpha(progress);
                    // The paint's color carries the new alpha, so the editor text fades to match.
                    TextEditorFragment.this.editText.setTextColor(TextEditorFragment.this.textData.textPaint.getColor());
                }
            } else if (id == R.id.seekbar_text_background_color_opacity && progress >= 0 && progress <= 255) {
                // The editor background is read back from textData after the change, so it shows
                // what textData now reports.
                TextEditorFragment.this.textData.setBackgroundAlpha(progress);
                TextEditorFragment.this.editText.setBackgroundColor(TextEditorFragment.this.textData.getBackgroundColor());
            }
        }
    }

    class FontItemClickListener implements AdapterView.OnItemClickListener {
        FontItemClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The grid position indexes FontCatalog.fontNames, the array the FontAdapter was built
            // from.
            Typeface typeface = FontLoader.getTypeface(TextEditorFragment.this.activity, FontCatalog.fontNames[position]);
            // If the typeface fails to load, the editor keeps its current font, but textData still
            // records the chosen name.
            if (typeface != null) {
                TextEditorFragment.this.editText.setTypeface(typeface);
            }
            TextEditorFragment.this.textData.setFont(FontCatalog.fontNames[position], TextEditorFragment.this.activity);
        }
    }

    class TextChangeWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        TextChangeWatcher() {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = s.toString();
            // Any non-empty text is stored as typed; an emptied field stores the "Preview Text"
            // placeholder, which the OK handler refuses.
            if (value.compareToIgnoreCase("") != 0) {
                TextEditorFragment.this.textData.text = s.toString();
            } else {
                TextEditorFragment.this.textData.text = "Preview Text";
            }
        }
    }

    class TouchKeyboardListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Reacts only to ACTION_UP. It returns false so the edit text still handles the
            // touch itself.
            if (MotionEvent.ACTION_UP != motionEvent.getAction()) {
                return false;
            }
            TextEditorFragment.this.showTab(TextEditorFragment.this.keyboardTab);
            return false;
        }

        TouchKeyboardListener() {
        }
    }

    class ColorItemClickListener implements AdapterView.OnItemClickListener {
        ColorItemClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // setTextColor's return value is what the editor shows. Position 0 of this grid is
            // white, so its none cell gives white text.
            TextEditorFragment.this.editText.setTextColor(TextEditorFragment.this.textData.setTextColor(((Integer) TextEditorFragment.this.colorGrid.getItemAtPosition(position)).intValue()));
        }
    }

    class BgColorItemClickListener implements AdapterView.OnItemClickListener {
        BgColorItemClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 yields TextData.defaultBackgroundColor, so the none cell restores the
            // default background.
            TextEditorFragment.this.textData.setBackgroundColor(((Integer) TextEditorFragment.this.bgColorGrid.getItemAtPosition(position)).intValue());
            TextEditorFragment.this.editText.setBackgroundColor(TextEditorFragment.this.textData.getBackgroundColor());
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_canvas_textiew, viewGroup, false);
        this.activity = getActivity();
        // Both seek bars get their listener before any setProgress below, so restoring saved
        // alphas also passes through it.
        SeekBar textOpacitySeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_text_color_opacity);
        textOpacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        SeekBar bgOpacitySeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_text_background_color_opacity);
        bgOpacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.keyboardButton = (ImageView) rootView.findViewById(R.id.text_lib_keyboard);
        this.fontButton = (ImageView) rootView.findViewById(R.id.text_lib_font);
        this.colorButton = (ImageView) rootView.findViewById(R.id.text_lib_color);
        this.bgColorButton = (ImageView) rootView.findViewById(R.id.text_lib_bg_color);
        this.alignButton = (ImageView) rootView.findViewById(R.id.text_lib_align);
        this.okButton = (ImageView) rootView.findViewById(R.id.text_lib_ok);
        // Slot order matches keyboardTab, fontTab, colorTab and bgColorTab, which
        // selectToolbarButton uses as indices.
        this.toolbarButtons[0] = this.keyboardButton;
        this.toolbarButtons[1] = this.fontButton;
        this.toolbarButtons[2] = this.colorButton;
        this.toolbarButtons[3] = this.bgColorButton;
        this.keyboardButton.setOnClickListener(this.clickListener);
        this.fontButton.setOnClickListener(this.clickListener);
        this.colorButton.setOnClickListener(this.clickListener);
        this.bgColorButton.setOnClickListener(this.clickListener);
        this.alignButton.setOnClickListener(this.clickListener);
        this.okButton.setOnClickListener(this.clickListener);
        this.editText = (CustomEditText) rootView.findViewById(R.id.text_lib_edittext);
        // TYPE_TEXT_VARIATION_FILTER is ORed onto whatever variation bits the layout already set.
        this.editText.setInputType(this.editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
        // Only this block assigns textData, which the listeners and applyAlignment use, so the
        // fragment needs arguments to work.
        Bundle arguments = getArguments();
        if (arguments != null) {
            TextData savedData = (TextData) arguments.getSerializable("text_data");
            if (savedData == null) {
                // With no saved data, a default TextData sized by myFontSize is placed near the
                // screen's horizontal centre, a third of the way down.
                TextData initialData = new TextData(this.activity.getResources().getDimension(R.dimen.myFontSize));
                float screenWidth = (float) getResources().getDisplayMetrics().widthPixels;
                float screenHeight = (float) getResources().getDisplayMetrics().heightPixels;
                Rect rect = new Rect();
                // The bounds cover all 12 characters of "Preview Text". Example: a 1080 px wide
                // screen and a 300 px wide preview give x = 540 - 150 = 390, and a 1920 px height
                // gives y = 640. rect.width() / 2 is integer division, so a 301 px width also
                // subtracts 150.
                initialData.textPaint.getTextBounds("Preview Text", 0, 12, rect);
                initialData.x = (screenWidth / 2.0f) - ((float) (rect.width() / 2));
                initialData.y = screenHeight / 3.0f;
                this.editText.setText("");
                this.textData = new TextData();
                this.textData.copyFrom(initialData);
            } else {
                // Saved data is copied into a new TextData, so edits go to textData rather than to
                // the object read from the arguments.
                this.textData = new TextData();
                this.textData.copyFrom(savedData);
                if (!this.textData.text.equals("Preview Text")) {
                    this.editText.setText(this.textData.text, TextView.BufferType.EDITABLE);
                }
                // Alignment is restored only after editText, alignButton and textData are set,
                // since applyAlignment touches all three.
                applyAlignment(TextAlignHelper.getAlignment(this.textData.textPaint));
                this.editText.setTextColor(this.textData.textPaint.getColor());
                this.editText.setText(this.textData.text);
                if (this.textData.getFontName() != null) {
                    // Re-applying the stored font name gives textData the font through setFont,
                    // and the editor gets the same typeface when it loads.
                    this.textData.setFont(this.textData.getFontName(), this.activity);
                    Typeface typeface = FontLoader.getTypeface(this.activity, this.textData.getFontName());
                    if (typeface != null) {
                        this.editText.setTypeface(typeface);
                    }
                }
                // setProgress reports a changed value to the seek bar listener attached above,
                // which writes the same alpha back into textData and the editor.
                bgOpacitySeekBar.setProgress(this.textData.getBackgroundAlpha());
                textOpacitySeekBar.setProgress(this.textData.textPaint.getAlpha());
                this.editText.setBackgroundColor(this.textData.getBackgroundColor());
            }
        }
        this.colorContainer = rootView.findViewById(R.id.gridViewColorContainer);
        this.bgColorContainer = rootView.findViewById(R.id.gridViewBackgroundColorContainer);
        this.fontGrid = (GridView) rootView.findViewById(R.id.gridview_font);
        // FontAdapter and FontItemClickListener both read FontCatalog.fontNames.
        this.fontAdapter = new FontAdapter(this.activity, R.layout.item_row_grid, FontCatalog.fontNames);
        this.fontGrid.setAdapter(this.fontAdapter);
        this.fontGrid.setOnItemClickListener(new FontItemClickListener());
        final RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.text_lib_main_layout);
        // Size the tool container to the height covered by the soft keyboard
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int height = mainLayout.getHeight();
                Rect rect = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(rect);
                // The covered height is the layout height minus the visible frame's height.
                // Example: a 1920 px layout with a 1100 px visible frame gives 820, which exceeds
                // 150, so the container becomes 820 px tall.
                int keyboardHeight = height - (rect.bottom - rect.top);
                // Writing the height only when it differs keeps requestLayout from re-triggering
                // this listener on every layout pass.
                if (keyboardHeight > 150 && container.getLayoutParams().height != keyboardHeight) {
                    container.getLayoutParams().height = keyboardHeight;
                    container.requestLayout();
                }
            }
        });
        this.editText.requestFocus();
        this.editText.addTextChangedListener(new TextChangeWatcher());
        this.editText.setFocusableInTouchMode(true);
        // Tapping the field switches back to the keyboard tab and hides any open panel; right
        // after, the soft keyboard is requested so typing can start when the editor opens.
        this.editText.setOnTouchListener(new TouchKeyboardListener());
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, 0);
        this.bgColorGrid = (GridView) rootView.findViewById(R.id.gridViewBackgroundColor);
        // The background grid's first entry is TextData.defaultBackgroundColor.
        this.bgColorGrid.setAdapter(new ColorGridAdapter(this.activity, TextData.defaultBackgroundColor));
        this.bgColorGrid.setOnItemClickListener(new BgColorItemClickListener());
        this.colorGrid = (GridView) rootView.findViewById(R.id.gridViewColor);
        // White becomes the text grid's first entry.
        this.colorGrid.setAdapter(new ColorGridAdapter(this.activity, Color.WHITE));
        this.colorGrid.setOnItemClickListener(new ColorItemClickListener());
        return rootView;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setTextEditListener(TextEditListener textEditListener) {
        this.textEditListener = textEditListener;
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The keyboard is forced up only when the fragment is already visible; activity was set in
        // onCreateView, which runs before this callback.
        if (isVisible()) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * 0 is left, 1 centre and 2 right. Any other value falls back to left but is still stored in
     * alignment.
     */
    void applyAlignment(int alignment) {
        this.alignment = alignment;
        Paint.Align align = Paint.Align.LEFT;
        int gravity = Gravity.LEFT;
        int icon = R.drawable.ic_text_lib_align_left;
        if (alignment == 1) {
            align = Paint.Align.CENTER;
            gravity = Gravity.CENTER;
            icon = R.drawable.ic_text_lib_align_center;
        }
        if (alignment == 2) {
            gravity = Gravity.RIGHT;
            align = Paint.Align.RIGHT;
            icon = R.drawable.ic_text_lib_align_right;
        }
        // Gravity aligns the text in the editor, the paint's alignment carries the choice into
        // textData, and the icon shows the current mode.
        this.editText.setGravity(gravity);
        this.textData.textPaint.setTextAlign(align);
        this.alignButton.setImageResource(icon);
    }

    /**
     * Resets all four buttons to the selector, then marks the button at index, so index must be 0..3.
     */
    void selectToolbarButton(int index) {
        if (this.toolbarButtons != null) {
            for (View button : this.toolbarButtons) {
                button.setBackgroundResource(R.drawable.text_lib_toolbar_button_selector);
            }
            this.toolbarButtons[index].setBackgroundResource(R.color.text_lib_toolbar_button_bg_pressed);
        }
    }

    /**
     * Tab 0 hides all three panels so the keyboard area is clear; tabs 1 to 3 each show one panel
     * and hide the other two.
     */
    void showTab(int tab) {
        int selectedTab;
        if (tab == this.keyboardTab) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.bgColorContainer.setVisibility(View.GONE);
            selectedTab = this.keyboardTab;
        } else if (tab == this.fontTab) {
            this.fontGrid.setVisibility(View.VISIBLE);
            this.colorContainer.setVisibility(View.GONE);
            this.bgColorContainer.setVisibility(View.GONE);
            selectedTab = this.fontTab;
        } else if (tab == this.colorTab) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.VISIBLE);
            this.bgColorContainer.setVisibility(View.GONE);
            selectedTab = this.colorTab;
        } else if (tab == this.bgColorTab) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.bgColorContainer.setVisibility(View.VISIBLE);
            selectedTab = this.bgColorTab;
        } else {
            // Values outside 0..3 change nothing, not even the highlighted button.
            return;
        }
        selectToolbarButton(selectedTab);
    }
}

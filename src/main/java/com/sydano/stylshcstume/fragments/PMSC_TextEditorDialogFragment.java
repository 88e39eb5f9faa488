/*
 * A full-screen dialog for entering or editing a text sticker, where the user picks a colour from
 * a ColorSeekBar and a typeface from a horizontal font list. The constructors store the starting
 * text, colour, font index and typeface list, and onViewCreated applies them to the EditText, the
 * slider and the font adapter. Slider changes and font clicks are written straight to the
 * EditText, so it holds the current choice. The done button reads the text, colour and typeface
 * back from it and passes them to the TextEditor set through setOnTextEditorListener. Close, done
 * and onDestroy each call PMSC_Background_Activity.reader.selectItem(0).
 */
package com.sydano.stylshcstume.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.activities.PMSC_Background_Activity;
import com.sydano.stylshcstume.adapters.PMSC_FontAdapter;
import com.sydano.stylshcstume.interfaces.PMSC_FontInterface;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PMSC_TextEditorDialogFragment extends DialogFragment {
    public static final String TAG = PMSC_TextEditorDialogFragment.class.getSimpleName();
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_TEXT_TTF_NUMBER = "extra_text_ttf_number";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";
    private InputMethodManager mInputMethodManager;
    private EditText mAddTextEditText;
    /**
     * Stays null until setOnTextEditorListener is called. If it is still null when done is tapped,
     * the dialog closes and the text is dropped without any error.
     */
    private com.sydano.stylshcstume.fragments.PMSC_TextEditorDialogFragment.TextEditor mTextEditor;
    private TextView mAddTextDoneTextView;
    ImageView close_text_selection_dialog;
    private RecyclerView rv_font;
    /**
     * Default colour, always replaced by font_color in onViewCreated. Without an edited sticker's
     * colour that value is white, the right end of the colour bar.
     */
    private int mColorCode = 0xffffff;
    private String sticker_text;
    private int font_color = Color.WHITE;
    /**
     * Index into fontttf_arr of the starting font. Any value outside the list makes
     * fontttf_arr.get throw in onViewCreated.
     */
    private int final_font_ttf;
    /**
     * Copied from final_font_ttf and used only for the starting typeface, the adapter's selected
     * index and the scroll position. Font clicks never update it.
     */
    private int mFontttf;
    Context mContext;
    ArrayList<Typeface> fontttf_arr;

    /**
     * Edit mode: the text, colour and font index of an existing sticker are shown and can be
     * changed.
     */
    public PMSC_TextEditorDialogFragment(
            Context mContext,
            String sticker_text,
            int font_color,
            int final_font_ttf,
            ArrayList<Typeface> fontttf_arr) {
        this.mContext = mContext;
        this.sticker_text = sticker_text;
        this.font_color = font_color;
        this.final_font_ttf = final_font_ttf;
        this.fontttf_arr = fontttf_arr;
    }

    /**
     * New-text mode. sticker_text stays null, font_color white and final_font_ttf 0, so
     * fontttf_arr must not be empty.
     */
    public PMSC_TextEditorDialogFragment(Context mContext, ArrayList<Typeface> fontttf_arr) {
        this.mContext = mContext;
        this.fontttf_arr = fontttf_arr;
    }

    /** For the system, which re-creates the fragment after a configuration change or process death. */
    public PMSC_TextEditorDialogFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog returns null when the fragment is not shown as a dialog, so the window is
            // only touched when one exists. The transparent background replaces the default dialog
            // frame, so the full-screen window shows only the inflated layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog_full, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-created by the system: the fonts and the listener were not kept, so the dialog closes.
        if (fontttf_arr == null) {
            dismiss();
            return;
        }

        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        close_text_selection_dialog = view.findViewById(R.id.close_text_selection_dialog);
        // getActivity is non-null here because the view is created while the fragment is attached.
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mAddTextDoneTextView = view.findViewById(R.id.add_text_done_tv);
        rv_font = view.findViewById(R.id.add_text_color_picker_recycler_view);
        // Sets the horizontal layout manager and a first adapter. The adapter is replaced further
        // down by one that also gets the selected font index.
        setFontRecyclerview();

        ColorSeekBar colorSlider = view.findViewById(R.id.colorSlider);
        colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int alpha, int position, int color) {
                // mColorCode is kept in step, but done reads the colour back from the EditText,
                // which setTextColor on the next line keeps equal to it.
                mColorCode = color;
                mAddTextEditText.setTextColor(color);
                setCursorDrawableColor(mAddTextEditText, mColorCode);
            }
        });
        close_text_selection_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without saving still resets the selection, the same as done.
                PMSC_Background_Activity.reader.selectItem(0);
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                dismiss();
            }
        });
        mAddTextEditText.requestFocus();
        mAddTextEditText.setFocusable(true);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why close,
        // done and focus loss all call hideSoftInputFromWindow.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // In new-text mode sticker_text is null, which TextView treats as empty text. The next
        // setSelection call then places the cursor at 0; for "Hello" it places it at 5, after the
        // last character.
        mAddTextEditText.setText(sticker_text);
        mColorCode = font_color;
        mFontttf = final_font_ttf;
        mAddTextEditText.setSelection(mAddTextEditText.getText().length());
        setCursorDrawableColor(mAddTextEditText, mColorCode);
        mAddTextEditText.setTextColor(mColorCode);

        mAddTextEditText.setFocusable(true);
        // Moves the slider to the starting colour so the slider and the text agree. For white it
        // moves to the bar's right end.
        colorSlider.setColor(mColorCode);
        mAddTextEditText.setTypeface(fontttf_arr.get(mFontttf));
        // The second adapter gets mFontttf so the starting font is marked. Scrolling to it brings
        // the font into view; with index 12 of 20 fonts, the list opens with that font visible and
        // not at the start.
        rv_font.setAdapter(new PMSC_FontAdapter(getActivity(), fontttf_arr, fontInterface,mFontttf));
        rv_font.getAdapter().notifyDataSetChanged();
        rv_font.scrollToPosition(mFontttf);
        // The view used for the window token is the root passed to onViewCreated, not focusedView.
        mAddTextEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                if (hasFocus){
                    // On focus, the activity window's soft input mode is set so the keyboard stays
                    // visible.
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
        });

        mAddTextDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text only shows a toast; the dialog stays open, so the listener never
                // receives an empty string.
                if (mAddTextEditText.getText().toString().length()==0){
                    Toast.makeText(getActivity(), "Edit text value is empty", Toast.LENGTH_SHORT).show();
                }else{
                    PMSC_Background_Activity.reader.selectItem(0);
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                    dismiss();
                    // The values are read after dismiss(). This works because the fields still
                    // reference the same view objects.
                    String inputText = mAddTextEditText.getText().toString();
                    // The colour comes from the EditText, not mColorCode; both are set together by
                    // the slider listener and by onViewCreated.
                    int colorCode = mAddTextEditText.getCurrentTextColor();
                    Typeface ttf = mAddTextEditText.getTypeface();
                    // The text was already checked as non-empty, so the only case that skips
                    // onDone is a missing listener.
                    if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                        mTextEditor.onDone(inputText, colorCode, ttf);
                    }
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After close or done, selectItem(0) runs a second time here. Any change to what it does
        // must allow it to be called twice in a row.
        PMSC_Background_Activity.reader.selectItem(0);
        // Dismisses again from onDestroy, which also covers the dialog going away by other routes,
        // such as the activity being destroyed after its state was saved.
        dismissAllowingStateLoss();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Logged at error level on every pause.
        Log.e("in_fragment","pause");
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    //Callback to listener if user is done with text editing
    public void setOnTextEditorListener(com.sydano.stylshcstume.fragments.PMSC_TextEditorDialogFragment.TextEditor textEditor) {
        // Must be called before the user taps done. The listener is held only in this field, so a
        // re-created fragment has none; onViewCreated dismisses such a fragment anyway.
        mTextEditor = textEditor;
    }

    /**
     * onDone receives non-empty text, the EditText's current ARGB text colour and its current
     * typeface.
     */
    public interface TextEditor {
        void onDone(String inputText, int colorCode, Typeface ttf);
    }

    /**
     * Horizontal font list. fontInterface must already be set here, and it is, because field
     * initialisers run before the constructor body.
     */
    public void setFontRecyclerview() {
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_font.setLayoutManager(horizontalLayoutManagaer);
        // Uses the adapter constructor without a selected index.
        rv_font.setAdapter(new PMSC_FontAdapter(getActivity(), fontttf_arr, fontInterface));
    }

    /**
     * The chosen typeface is set on the EditText, where done reads it. notifyDataSetChanged
     * rebinds every row of the font list. The position is used only as an index into fontttf_arr
     * and is not stored.
     */
    public PMSC_FontInterface fontInterface = new PMSC_FontInterface() {
        @Override
        public void fontclicked(int position) {
            mAddTextEditText.setTypeface(fontttf_arr.get(position));
            rv_font.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Tints the text cursor to match the text. Reflection reads TextView's private cursor drawable
     * resource id and its editor object, loads that drawable and applies an SRC_IN filter, so the
     * cursor keeps its shape and takes the colour. From Android P the editor holds one drawable in
     * mDrawableForCursor; earlier versions hold an array in mCursorDrawable. Any failure, such as
     * a missing field, is caught as a Throwable and logged as a warning, and the default cursor
     * stays.
     */
    public static void setCursorDrawableColor(EditText editText, int color) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Class<?> clazz = editor.getClass();
            Resources res = editText.getContext().getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Field fCursorDrawable = clazz.getDeclaredField("mDrawableForCursor");
                fCursorDrawable.setAccessible(true);
                Drawable drawable = res.getDrawable(mCursorDrawableRes);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                fCursorDrawable.set(editor, drawable);
            } else {
                Field fCursorDrawable = clazz.getDeclaredField("mCursorDrawable");
                fCursorDrawable.setAccessible(true);
                // The two entries are loaded by separate getDrawable calls and each one is tinted.
                Drawable[] drawables = {
                        res.getDrawable(mCursorDrawableRes),
                        res.getDrawable(mCursorDrawableRes)
                };
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                fCursorDrawable.set(editor, drawables);
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }
}

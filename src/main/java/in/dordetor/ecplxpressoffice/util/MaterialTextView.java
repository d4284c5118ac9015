/*
 * Sets a text view's typeface from a layout attribute during inflation. The constructors that take
 * attributes call applyCustomFont, which maps the integer to one of five shared FontTypefaces
 * faces. The context-only constructor leaves the theme's face.
 */
package in.dordetor.ecplxpressoffice.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import in.dordetor.ecplxpressoffice.R;

/**
 * A text view with typeface values 1 to 4 from R.styleable.MaterialTextView. Any other value
 * uses the default face.
 */
public class MaterialTextView extends AppCompatTextView {

    /**
     * A view created in code without attributes keeps its theme typeface.
     */
    public MaterialTextView(final Context context) {
        super(context);
    }

    public MaterialTextView(final Context context,
                            final AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public MaterialTextView(final Context context,
                            final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    @SuppressLint("NewApi")
    private void applyCustomFont(final Context context,
                                 final AttributeSet attrs) {
        // Preview rendering in the layout editor leaves the typeface unchanged.
        if (isInEditMode()) {
            return;
        }
        final TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MaterialTextView);

        // Views without the attribute get 0, the default face.
        final int fontType = attributeArray
                .getInt(R.styleable.MaterialTextView_fontTypeface, 0);

        Typeface customFont = FontTypefaces.defaultTypeface;
        // For example, fontTypeface 3 picks thirdAlternateTypeface, while 5 or -1 falls through to
        // the default.
        switch (fontType) {
            case 1:
                customFont = FontTypefaces.firstAlternateTypeface;
                break;
            case 2:
                customFont = FontTypefaces.secondAlternateTypeface;
                break;
            case 3:
                customFont = FontTypefaces.thirdAlternateTypeface;
                break;
            case 4:
                customFont = FontTypefaces.fourthAlternateTypeface;
                break;

            default:
                customFont = FontTypefaces.defaultTypeface;
                break;
        }

        setTypeface(customFont);
        // Recycling after the only read returns the array to the framework, so it must not be read
        // later.
        attributeArray.recycle();
    }

}

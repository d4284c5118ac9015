/*
 * Sets the button's typeface from a layout attribute when the button is inflated from XML. Both
 * constructors that take attributes call applyCustomFont after the superclass is built, and the
 * chosen face comes from the shared fields in FontTypefaces.
 */
package in.dordetor.ecplxpressoffice.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import in.dordetor.ecplxpressoffice.R;

/**
 * A button whose typeface comes from an integer attribute in R.styleable.MaterialButtonMet: 1
 * and 2 select alternates, and any other value selects the default.
 */
public class MaterialButton extends AppCompatButton {

    /**
     * Buttons made in code have no attributes, so their typeface is left as the theme sets it.
     */
    public MaterialButton(final Context context) {
        super(context);
    }

    public MaterialButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public MaterialButton(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(final Context context, final AttributeSet attrs) {
        // In the layout editor preview, the typeface is not changed.
        if (isInEditMode()) {
            return;
        }

        final TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MaterialButtonMet);

        // A missing attribute gives 0, which means the default face.
        final int fontTypeface = attributeArray.getInt(
                R.styleable.MaterialButtonMet_fontTypeface, 0);

        // The switch always assigns a face, so this starting value only matters if a case is
        // removed.
        Typeface customFont = FontTypefaces.defaultTypeface;
        switch (fontTypeface) {
            case 1:
                customFont = FontTypefaces.firstAlternateTypeface;
                break;

            case 2:
                customFont = FontTypefaces.secondAlternateTypeface;
                break;

            default:
                customFont = FontTypefaces.defaultTypeface;
                break;
        }
        setTypeface(customFont);

        // The array goes back to the framework after its last read and must not be used
        // afterwards.
        attributeArray.recycle();
    }

}

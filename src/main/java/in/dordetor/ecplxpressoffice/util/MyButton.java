/*
 * Applies an XML-chosen typeface to a plain Button at inflation. Only the two constructors with
 * attributes call applyCustomFont, which reads the MyButton styleable and sets one of three shared
 * FontTypefaces faces.
 */
package in.dordetor.ecplxpressoffice.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import in.dordetor.ecplxpressoffice.R;

/**
 * Extends the plain Button and accepts typeface values 1 and 2 from R.styleable.MyButton.
 * Anything else uses the default face.
 */
public class MyButton extends Button {

    /**
     * Without attributes nothing is read, so the theme's typeface stays.
     */
    public MyButton(final Context context) {
        super(context);
    }

    public MyButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public MyButton(final Context context, final AttributeSet attrs,
                    final int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(final Context context, final AttributeSet attrs) {

        // The layout editor preview skips the lookup entirely.
        if (isInEditMode()) {
            return;
        }

        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MyButton);

        // When the attribute is absent, the value 0 selects the default face.
        final int fontTypeface = attributeArray.getInt(
                R.styleable.MyButton_fontTypeface, 0);

        Typeface customFont = FontTypefaces.defaultTypeface;
        // For example, a value of 2 picks secondAlternateTypeface, while 3 falls through to the
        // default.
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

        // The array is recycled once the value has been read.
        attributeArray.recycle();
    }

}

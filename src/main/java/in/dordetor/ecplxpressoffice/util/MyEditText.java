/*
 * Applies a layout-chosen typeface to an edit text at inflation. Unlike the other views here, its
 * constructors test isInEditMode before calling applyCustomFont, which tests it again. Removing
 * either check alone still skips the preview.
 */
package in.dordetor.ecplxpressoffice.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import in.dordetor.ecplxpressoffice.R;

/**
 * An edit text taking typeface values 1 and 2 from R.styleable.MyEditText. Any other value uses
 * the default face.
 */
public class MyEditText extends AppCompatEditText {

    /**
     * A field built in code keeps its theme typeface.
     */
    public MyEditText(final Context context) {
        super(context);
    }

    public MyEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            applyCustomFont(context, attrs);
        }
    }

    public MyEditText(final Context context, final AttributeSet attrs,
                      final int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            applyCustomFont(context, attrs);
        }
    }

    private void applyCustomFont(final Context context, final AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        final TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MyEditText);

        // An unset attribute gives 0, which selects the default face.
        final int fontTypeface = attributeArray.getInt(
                R.styleable.MyEditText_fontTypeface, 0);
        Typeface customFont = FontTypefaces.defaultTypeface;
        // For example, 1 gives firstAlternateTypeface, while 4 is not handled here and gives the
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

        // The array is recycled after the value has been read.
        attributeArray.recycle();
    }

}

/*
 * Applies a typeface set in layout XML to a checkbox when it is inflated. The attribute
 * constructors call applyCustomFont, which reads the MyCheckView styleable and picks one of three
 * FontTypefaces faces.
 */
package in.dordetor.ecplxpressoffice.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import in.dordetor.ecplxpressoffice.R;

/**
 * A checkbox reading its typeface from R.styleable.MyCheckView: 1 and 2 pick alternates, and
 * other values pick the default.
 */
public class MyCheckBox extends AppCompatCheckBox {

    /**
     * A checkbox built in code keeps its theme typeface.
     */
    public MyCheckBox(final Context context) {
        super(context);
    }

    public MyCheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public MyCheckBox(final Context context, final AttributeSet attrs,
                      final int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(final Context context, final AttributeSet attrs) {
        // The lookup is skipped in the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        final TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MyCheckView);

        // If the attribute is not set, 0 is returned and the default face is chosen.
        final int fontTypeface = attributeArray.getInt(
                R.styleable.MyCheckView_fontTypeface, 0);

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

        // The array is recycled after the read and must not be touched again.
        attributeArray.recycle();
    }

}

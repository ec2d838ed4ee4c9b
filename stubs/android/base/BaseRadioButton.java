/*
 * Stand-in for the support library's radio button base, which can't be linked here (its resources
 * don't link with Debian's aapt): a plain RadioButton.
 */
package base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class BaseRadioButton extends RadioButton {

    public BaseRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

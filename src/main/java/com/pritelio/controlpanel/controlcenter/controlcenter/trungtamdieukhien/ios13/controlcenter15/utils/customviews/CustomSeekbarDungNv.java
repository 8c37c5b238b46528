/*
 * SeekBar subclass with no behavior of its own. Its only constructor is the two-argument one that
 * layout inflation calls, so code can't create it without an attribute set.
 */
package com.pritelio.controlpanel.controlcenter.controlcenter.trungtamdieukhien.ios13.controlcenter15.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The panel's brightness and volume bars. Layouts inflate it by class name, and its look comes
 * from the layout's attributes.
 */
public class CustomSeekbarDungNv extends SeekBar {

    public CustomSeekbarDungNv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A RelativeLayout built in code that fills its parent's width and wraps its content's height.
 */
package controlcenter.layout;

import android.content.Context;
import android.widget.RelativeLayout;

public class MatchWidthLayout extends RelativeLayout {

    public MatchWidthLayout(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}

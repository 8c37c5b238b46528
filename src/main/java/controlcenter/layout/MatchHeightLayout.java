/*
 * A RelativeLayout built in code that fills its parent's height and wraps its content's width.
 */
package controlcenter.layout;

import android.content.Context;
import android.widget.RelativeLayout;

public class MatchHeightLayout extends RelativeLayout {

    public MatchHeightLayout(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}

/*
 * A RelativeLayout built in code that sets its own layout params to fill its parent in both
 * directions.
 */
package controlcenter.layout;

import android.content.Context;
import android.widget.RelativeLayout;

public class FillLayout extends RelativeLayout {

    public FillLayout(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}

/*
 * Sizes and spaces horizontal list items: each item gets equal side padding, and only the first
 * and last items get an extra outer margin. A separate call sets an item's width from the
 * toolbar's width.
 */
package controlcenter.layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import app.support.file.path.ContentPathResolver;

public class ItemSpacingHelper {
    /**
     * Side padding is dpToPx(15) on every item. For the first item the left margin is that padding
     * plus dpToPx(15) again; for the last item the right margin gets the same. If dpToPx(15) were
     * 40, position 0 gets a left margin of 80. With itemCount 1 the single item gets both margins.
     * With itemCount 0 the last position is -1, so no item gets the right margin.
     */
    public void applyItemSpacing(View itemView, int position, int itemCount) {
        int lastItemPosition = itemCount - 1;
        int standardEdgeSpacing = ContentPathResolver.dpToPx(itemView.getContext(), 15);
        itemView.setPadding(standardEdgeSpacing, 0, standardEdgeSpacing, 0);
        
        int leftMargin = (position == 0) ? standardEdgeSpacing + ContentPathResolver.dpToPx(itemView.getContext(), 15) : 0;
        int rightMargin = (position == lastItemPosition) ? standardEdgeSpacing + ContentPathResolver.dpToPx(itemView.getContext(), 15) : 0;
        
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Layout params are reassigned only when a margin differs, which avoids a needless layout
        // request each time an item is bound.
        if (params.leftMargin != leftMargin || params.topMargin != 0 || params.rightMargin != rightMargin || params.bottomMargin != 0) {
            params.setMargins(leftMargin, 0, rightMargin, 0);
            itemView.setLayoutParams(params);
        }
    }
    
    /**
     * The width is the toolbar's current width minus dpToPx(60). The toolbar must already be laid
     * out, since getWidth is 0 before that. The cast throws if the item's params are not
     * RecyclerView.LayoutParams.
     */
    public void setItemWidth(ViewGroup customToolbar, View itemView, RecyclerView container) {
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.width = customToolbar.getWidth() - ContentPathResolver.dpToPx(itemView.getContext(), 60);
        itemView.setLayoutParams(params);
    }
}

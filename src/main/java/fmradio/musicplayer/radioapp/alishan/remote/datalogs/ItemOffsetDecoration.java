/*
 * Gives every RecyclerView item the same pixel inset on all four sides, so neighbours end up twice
 * that far apart. For example, spacing 8 leaves 16 pixels between two items and 8 at the list
 * edges.
 */
package fmradio.musicplayer.radioapp.alishan.remote.datalogs;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemOffsetDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Resolves the dimension resource to whole pixels for the screen density before delegating.
     */
    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(spacing, spacing, spacing, spacing);
    }
}

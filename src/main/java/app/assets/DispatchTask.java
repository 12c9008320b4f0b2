/*
 * Runnable that performs one of three deferred actions, chosen by kind. Kind 0 forwards an event
 * to an AssetFileLoader's listener, and kind 1 forwards it straight to an AssetListener. Any other
 * kind scrolls a LinearLayoutManager so that an item is centred in a MapSourcesFragment's list.
 * target and payload are cast at run time according to kind, so a mismatched pair throws
 * ClassCastException.
 */
package app.assets;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.settings.MapSourcesFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;
    public final Object payload;

    /**
     * Argument order differs from field order: kind comes last, after payload.
     */
    public DispatchTask(Object target, int index, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ((AssetFileLoader) target).listener.onAssetEvent(index, payload);
                return;
            }
            case 1: {
                AssetListener listener = ((AssetListener) target);
                listener.onAssetEvent(index, payload);
                return;
            }
            default: {
                LinearLayoutManager layoutManager = (LinearLayoutManager) target;
                MapSourcesFragment fragment = (MapSourcesFragment) payload;
                int position = index;
                int i = MapSourcesFragment.ZERO_VALUE;
                Intrinsics.checkNotNullParameter(layoutManager, "$layoutManager");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                View item = layoutManager.findViewByPosition(position);
                // Scrolls only if the view at that position is laid out. An offset of (list height
                // - item height) / 2 centres it, e.g. a 1000 px list and a 200 px item give an
                // offset of 400.
                if (item != null) {
                    layoutManager.scrollToPositionWithOffset(position, (fragment.getRecyclerView().getHeight() - item.getHeight()) / 2);
                }
            }
        }
    }
}

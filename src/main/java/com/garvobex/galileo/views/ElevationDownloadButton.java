/*
 * Shows a download prompt or download progress for a set of maps, as an icon followed by a text
 * label. The constructor adds the label and the icon as the two children. onMeasure sizes them
 * against the available width, and onLayout puts the icon at the start and the label after it,
 * both centred vertically. Each call to updateDownloadState recomputes the label text and the icon
 * from the activity's download connection, and it does nothing while the button is GONE.
 */
package com.garvobex.galileo.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.DownloadProgress;
import app.map.MapDownloadConnection;
import app.map.UnitFormatter;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glmap.GLMapInfo;

import app.utils.ViewUtils;

import java.util.List;


import kotlin.jvm.internal.Intrinsics;

public final class ElevationDownloadButton extends ViewGroup {
    public final TextView label;
    public final ImageView icon;
    /**
     * Pixel size of R.dimen.default_margin; it sets the gaps around the icon and label and is
     * added to the measured height.
     */
    public final int margin;

    public ElevationDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        this.label = new TextView(context);
        this.icon = new ImageView(context);
        this.margin = context.getResources().getDimensionPixelSize(R.dimen.default_margin);

        setBackgroundResource(R.drawable.elevation_download_selector);

        label.setText(R.string.title_download_maps);
        label.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_primary));
        addView(label);

        icon.setImageResource(R.drawable.ic_download);
        androidx.core.widget.ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context, R.color.white)));
        addView(icon);
    }

    /**
     * GONE rather than INVISIBLE takes the button out of layout and also makes updateDownloadState
     * return early.
     */
    private void setHidden(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public final void updateDownloadState(MainActivity activity, List<? extends GLMapInfo> connectedVectorMaps) {
        if (getVisibility() == View.GONE) {
            return;
        }

        MapDownloadConnection downloadCnn = activity.getDownloadConnection();

        icon.setVisibility(VISIBLE);

        // Both totals run across every map. A map with no reported state adds its size but nothing
        // downloaded, so maps of 100 and 300 bytes with 50 and 150 downloaded give 200 of 400,
        // shown as 50 percent.
        long size = 0;
        long downloaded = 0;
        if (connectedVectorMaps != null) {
            for (GLMapInfo map : connectedVectorMaps) {
                size += map.getSizeOnServer(4);
                DownloadProgress state = downloadCnn.findMapState(map);
                if (state != null) {
                    downloaded += state.getDownloaded();
                }
            }
        }

        int iconId;
        // With nothing downloaded yet, the label shows the total size to fetch with the static
        // icon; any progress switches to a percentage and the animated drawable.
        if (downloaded == 0) {
            CharSequence downloadString = activity.getText(R.string.download);
            label.setText(downloadString + " " + UnitFormatter.formatFileSize(size));
            iconId = R.drawable.ic_download;
        } else {
            CharSequence downloadingString = activity.getText(R.string.downloading);
            label.setText(downloadingString + " " + UnitFormatter.formatPercent(100f * downloaded / size));
            iconId = R.drawable.download_animation;
        }

        // The tag holds the resource id currently shown, so repeated updates in the same state
        // keep the running animation instead of replacing and restarting it.
        if (!Intrinsics.areEqual(icon.getTag(), iconId)) {
            Drawable d = androidx.core.content.ContextCompat.getDrawable(activity, iconId);
            icon.setImageDrawable(d);
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable)d).start();
            }
            icon.setTag(iconId);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean isRtl = app.utils.ViewUtils.isRtl(getContext());
        int height = b - t;
        ImageView iconView = icon;
        // The last two values passed to layoutChild are the child's measured width and height, not
        // right and bottom edges.
        int iconTop = (height - iconView.getMeasuredHeight()) / 2;
        int margin = this.margin;
        int iconLeft = margin / 2;
        int iconRight = iconView.getMeasuredWidth();
        int iconBottom = iconView.getMeasuredHeight();
        int width = r - l;
        app.utils.ViewUtils.layoutChild(iconView, isRtl, width, iconLeft, iconTop, iconRight, iconBottom);

        TextView textView = label;
        int labelTop = (height - textView.getMeasuredHeight()) / 2;
        // The icon starts at margin/2 and the label at margin plus the icon width, which leaves
        // half a margin between them.
        int labelLeft = margin + iconView.getMeasuredWidth();
        int labelRight = textView.getMeasuredWidth();
        int labelBottom = textView.getMeasuredHeight();
        app.utils.ViewUtils.layoutChild(textView, isRtl, width, labelLeft, labelTop, labelRight, labelBottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Two margins are reserved, the visible icon's width is added, and the label gets at most
        // what is left. With a margin of 16, a 24-wide icon and a 100-wide label, the width is 156
        // and the height is the taller child plus 16.
        int used = 2 * margin;

        ImageView iconView = icon;
        if (iconView.getVisibility() != View.GONE) {
            iconView.measure(MeasureSpec.makeMeasureSpec(size - used, MeasureSpec.AT_MOST), heightMeasureSpec);
            used += iconView.getMeasuredWidth();
        } else {
            // A GONE icon is still measured, but at an exact width of zero, and it adds nothing to
            // used.
            iconView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        TextView textView = label;
        textView.measure(MeasureSpec.makeMeasureSpec(size - used, MeasureSpec.AT_MOST), heightMeasureSpec);

        setMeasuredDimension(textView.getMeasuredWidth() + used,
                Math.max(iconView.getMeasuredHeight(), textView.getMeasuredHeight()) + margin);
    }
}

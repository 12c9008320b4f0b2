/*
 * A map-screen button whose label shows either a prompt or the download state of the map under the
 * view centre, with an icon at its right edge. updateState sets visibility from the map mode, the
 * zoom and the centre tile state, then calls updateContent to choose the label text and icon. Both
 * methods call findMapToDownload and read the mapToDownload it leaves behind. onMeasure and
 * onLayout size and place the two children by hand using padding.
 */
package com.garvobex.galileo.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;
import globus.glmap.GLMapView;
import globus.glmap.MapPoint;

import app.map.AppSettings;
import app.common.core.util.DownloadManager;
import app.common.core.util.DownloadTask;
import app.map.UnitFormatter;
import app.common.core.util.ResourceUtils;

import java.util.Objects;

public final class MapDownloadButton extends ViewGroup {
    public final TextView label = new TextView(getContext());
    public final ImageView icon = new ImageView(getContext());
    /**
     * The map that findMapToDownload chose for the current centre, or null when MapsAtPoint
     * returned null. updateState and updateContent both read it.
     */
    public GLMapInfo mapToDownload;

    public final TextView getText() {
        return this.label;
    }

    public final ImageView getIcon() {
        return this.icon;
    }

    public final GLMapInfo getMapToDownload() {
        return this.mapToDownload;
    }

    public final void setMapToDownload(GLMapInfo v) {
        this.mapToDownload = v;
    }

    public final int padding;

    public final int getPadding() {
        return this.padding;
    }

    private final void setHidden(boolean hidden) {
        this.setVisibility(hidden ? GONE : VISIBLE);
    }

    /**
     * In mode 3 the button shows only when zoom is at least 9 and the chosen map has size on disk
     * 0. Every other mode except 1 hides it. Mode 1 follows the centre tile state: 0 shows, 2
     * hides, and any other value keeps the current visibility. In mode 1, skipIfHidden true
     * returns before any change or content update.
     */
    public final void updateState(MainActivity activity, GLMapView mapView, boolean skipIfHidden) {
        int mapMode = AppSettings.instance.getMapConfig().mapMode;
        boolean hidden = true;

        if (mapMode != 1) {
            if (mapMode == 3 && !(mapView.getMapZoom() < 9.0D)) {
                this.findMapToDownload(mapView);
                GLMapInfo map = this.mapToDownload;
                if (map != null && map.getSizeOnDisk(1) == 0L)
                    hidden = false;
            }

            this.setHidden(hidden);
        } else {
            if (skipIfHidden)
                return;

            switch (mapView.getCenterTileState()) {
                case 0:
                    this.setHidden(false);
                    break;

                case 2:
                    this.setHidden(true);
                    break;
            }
        }

        this.updateContent(activity, mapView);
    }

    // Keeps the current map while it still covers the center and has data on disk
    public final void findMapToDownload(GLMapView mapView) {
        MapPoint screenCenter = mapView.getMapCenter();

        if (this.mapToDownload != null && GLMapManager.DistanceToMap(this.mapToDownload, screenCenter) == 0.0D && this.mapToDownload.getSizeOnDisk(1) > 0L) {
            return;
        }

        GLMapInfo[] maps = GLMapManager.MapsAtPoint(screenCenter);

        // A null result clears the choice, which keeps the button hidden in mode 3.
        if (maps == null) {
            this.mapToDownload = null;
            return;
        }

        // Assigns each map in turn and stops at the first one with data on disk. If none has data,
        // the last one stays chosen.
        for (GLMapInfo map : maps) {
            this.mapToDownload = map;
            if (this.mapToDownload.getSizeOnDisk(1) > 0L) {
                return;
            }
        }
    }

    public final void updateContent(MainActivity activity, GLMapView mapView) {
        if(getVisibility() == GONE)
            return;

        AppSettings s = AppSettings.instance;

        int drawableId;
        String str;

        // Mode 1 shows text only and hides the icon. Mode 3 shows the map name with its progress
        // or size. Other modes leave the view as it is.
        switch(s.getMapConfig().mapMode)
        {
            case 1:
                this.label.setText(R.string.go_to_map);
                this.icon.setVisibility(GONE);
                return;

            case 3:
                DownloadManager dm = activity.getDownloadManager();
                this.icon.setVisibility(VISIBLE);
                this.findMapToDownload(mapView);
                drawableId = R.drawable.ic_download;
                if (this.mapToDownload == null) {
                    this.label.setText(R.string.title_download_maps);
                } else {
                    DownloadTask ds = dm.getTask(this.mapToDownload);
                    if (ds != null) {
                        // Progress is downloaded size over total size times 100; 250 of 1000 gives
                        // 25, shown as "Name (25%)" through formatDecimal.
                        str = String.format("%s (%s%%)", this.mapToDownload.getLocalizedName(s.getLocaleSettings()), UnitFormatter.formatDecimal((double) ds.getDownloadedSize() * 100.0D / (double) ds.getTotalSize()));
                        drawableId = R.drawable.download_animation;
                    } else {
                        // With no active task, a partial download swaps the icon for the resume
                        // drawable. The label still shows the name and the server size.
                        boolean resumeVisible = dm.hasPartialDownload(this.mapToDownload, 4);
                        if (resumeVisible) {
                            drawableId = R.drawable.resume_download;
                        }

                        String locName = this.mapToDownload.getLocalizedName(s.getLocaleSettings());
                        long sizeOnServer = this.mapToDownload.getSizeOnServer(3);
                        Resources res = activity.getResources();

                        // The size is wrapped in Unicode left-to-right embedding and
                        // pop-directional marks, so it keeps its order inside right-to-left text.
                        str = locName + " \u202a(" + UnitFormatter.formatSize(res, sizeOnServer) + ")\u202c";
                    }

                    this.label.setText(str);
                }

                // The icon's tag holds the last drawable id. The drawable is reloaded, and an
                // animation restarted, only when that id changes.
                if (!Objects.equals(this.icon.getTag(), drawableId)) {
                    Drawable drawable = ResourceUtils.getDrawable(activity, drawableId);
                    this.icon.setImageDrawable(drawable);
                    if (drawable instanceof AnimationDrawable)
                        ((AnimationDrawable) drawable).start();

                    this.icon.setTag(drawableId);
                }

                return;

            default:
                return;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is padding + icon + padding + label + padding, and the icon and its padding drop
        // out when the icon is gone. Padding 16, icon 24 and label 100 give 172. The measured
        // width is this sum, not the spec size.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int pos = this.padding * 2;
        if (this.icon.getVisibility() != GONE) {
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the icon is capped at the width left
            // after both outer paddings.
            this.icon.measure(MeasureSpec.makeMeasureSpec(w - pos, Integer.MIN_VALUE), heightMeasureSpec);
            pos += this.icon.getMeasuredWidth() + this.padding;
        } else {
            // 1073741824 is MeasureSpec.EXACTLY, so a gone icon measures at zero width.
            this.icon.measure(MeasureSpec.makeMeasureSpec(0, 1073741824), heightMeasureSpec);
        }

        this.label.measure(MeasureSpec.makeMeasureSpec(w - pos, Integer.MIN_VALUE), heightMeasureSpec);
        pos += this.label.getMeasuredWidth();
        int height = Math.max(this.icon.getMeasuredHeight(), this.label.getMeasuredHeight());
        this.setMeasuredDimension(pos, height + this.padding * 2);
    }

    @Override
    public void onLayout(boolean p0, int l, int t, int r, int b) {
        int height = b - t;
        // The parameters are reused as scratch. The icon's right edge sits padding in from the
        // right, and both children are centred vertically. With width 172 and padding 16, the icon
        // spans 132 to 156 and the label 16 to 116, leaving one padding between them.
        t = r - l - this.padding;
        l = t;
        t = (height - this.icon.getMeasuredHeight()) / 2;
        this.icon.layout(l - this.icon.getMeasuredWidth(), t, l, t + this.icon.getMeasuredHeight());
        l = (height - this.label.getMeasuredHeight()) / 2;
        this.label.layout(this.padding, l, this.padding + this.label.getMeasuredWidth(), l + this.label.getMeasuredHeight());
    }

    public MapDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The label is added before the icon. Unit 0 in setTextSize means pixels.
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.default_margin);
        this.label.setText(R.string.title_download_maps);
        this.label.setTextColor(ResourceUtils.getColor(context, R.color.primary_text));
        this.label.setGravity(Gravity.CENTER);
        this.label.setTextSize(0, context.getResources().getDimension(R.dimen.font_size_primary));
        this.addView(this.label);
        this.icon.setImageResource(R.drawable.ic_download);
        this.addView(this.icon);
    }
}

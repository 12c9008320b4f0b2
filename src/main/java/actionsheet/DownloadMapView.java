/*
 * Shows a bar that either offers to download the map under the current view or shows that map's
 * download progress, switched by the app's map-source type and the renderer's state. updateState
 * decides visibility and then calls updateContent, which fills in the title and icon. Both call
 * findMapToDownload, which caches the chosen GLMapInfo in mapToDownload so that a later pass can
 * reuse it while the center stays inside it. For source type 1 the bar shows a fixed label with no
 * icon; for type 3 it names a map with its size or download percentage; other types hide it.
 */
package actionsheet;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.AppSettings;
import app.map.DownloadProgress;
import app.map.MapDownloadConnection;
import app.map.UnitFormatter;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import app.utils.ViewUtils;

import java.util.Arrays;
import java.util.Locale;

import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadMapView extends ViewGroup {
    public final TextView text;
    public final ImageView icon;
    public final int padding;
    /**
     * Shared between updateState and updateContent; null means there is nothing to offer at the
     * current center.
     */
    public GLMapInfo mapToDownload;

    public DownloadMapView(MainActivity context) {
        super(context, null, 0);
        this.text = new TextView(context);
        this.icon = new ImageView(context);
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.default_margin);
        this.text.setText(R.string.title_download_maps);
        this.text.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.primary_text));
        this.text.setGravity(17);
        this.text.setTextSize(0, context.getResources().getDimension(R.dimen.font_size_primary));
        this.addView(this.text);
        this.icon.setImageResource(R.drawable.ic_download);
        this.addView(this.icon);
    }

    /**
     * 8 is View.GONE and 0 is View.VISIBLE, so a hidden bar takes no space in layout.
     */
    private final void setHidden(boolean hidden) {
        this.setVisibility(hidden ? 8 : 0);
    }

    /**
     * Visibility has to be decided before updateContent runs, since that returns early when the
     * view is GONE; every path except the showEvenNoMap return ends by calling it.
     */
    public final void updateState(MainActivity context, GLMapViewRenderer renderer, boolean showEvenNoMap) {
        Intrinsics.checkNotNullParameter(renderer, "renderer");
        int mapSource = AppSettings.INSTANCE.getMapSource().type;
        boolean hidden = false;
        if (mapSource != 1) {
            if (mapSource != 3) {
                setHidden(true);
            } else {
                // Below zoom 9 the bar is hidden without searching for a map.
                if (!(renderer.getMapZoom() < 9.0d)) {
                    findMapToDownload(renderer);
                    GLMapInfo map = this.mapToDownload;
                    // The bar is shown only when a map was found and getSizeOnDisk(1) is exactly 0
                    // for it.
                    if (map == null || map.getSizeOnDisk(1) != 0L) {
                        hidden = true;
                    }
                } else {
                    hidden = true;
                }
                setHidden(hidden);
            }
        } else {
            // For source type 1 with showEvenNoMap set, visibility and content are left exactly as
            // they were.
            if (showEvenNoMap) {
                return;
            }

            // Center tile state 0 shows the bar and state 2 hides it; any other state keeps the
            // current visibility.
            int centerTileState = renderer.getCenterTileState();
            if (centerTileState != 0) {
                if (centerTileState == 2) {
                    setHidden(true);
                }
            } else {
                setHidden(false);
            }
        }
        updateContent(context, renderer);
    }

    /**
     * The search is skipped when the cached map still contains the center (distance 0) and has a
     * positive size on disk; otherwise the maps at the center are scanned again.
     */
    public final void findMapToDownload(GLMapViewRenderer renderer) {
        GLMapInfo[] maps;
        MapPoint center = renderer.getMapCenter();
        Intrinsics.checkNotNullExpressionValue(center, "getMapCenter(...)");

        if ((this.mapToDownload == null) || this.mapToDownload.distanceToMapBorders(center) != 0.0 || this.mapToDownload.getSizeOnDisk(1) <= 0) {
            maps = GLMapManager.MapsAtPoint(center);
            // A null result clears the cache; an empty array leaves the loop body unrun and keeps
            // whatever was cached before.
            if (maps == null) {
                this.mapToDownload = null;
                return;
            }
            // Offer the last map at this point, unless one of them is already downloaded
            Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(maps);
            while (iterator.hasNext()) {
                if ((this.mapToDownload = (GLMapInfo) iterator.next()).getSizeOnDisk(1) > 0) {
                    this.mapToDownload = null;
                    break;
                }
            }
        }
    }

    /**
     * Does nothing while the view is GONE, so updateState must set visibility first.
     */
    public final void updateContent(MainActivity context, GLMapViewRenderer renderer) {
        MapDownloadConnection downloadConnection;
        Drawable drawable;

        Intrinsics.checkNotNullParameter(renderer, "renderer");
        if (this.getVisibility() == 8) {
            return;
        }

        int map_source = AppSettings.INSTANCE.getMapSource().type;
        TextView text = this.text;
        ImageView icon = this.icon;
        String title = null;
        if (map_source != 1) {
            if (map_source != 3) {
                return;
            }

            downloadConnection = context.getDownloadConnection();
            icon.setVisibility(0);
            // findMapToDownload runs again here, so calling updateContent on its own still
            // refreshes the map for the current center.
            findMapToDownload(renderer);
            int newIcon = R.drawable.ic_download;
            if ((this.mapToDownload == null)) {
                text.setText(R.string.title_download_maps);
            } else {
                DownloadProgress downloadProgress = downloadConnection.findMapState(this.mapToDownload);
                // A non-null progress means the connection tracks a download of this map, so the
                // title shows a percentage and the icon switches to the animation.
                if (downloadProgress != null) {
                    String format = "%s (%s%%)";
                    Object[] objArr = new Object[2];
                    objArr[0] = mapToDownload.getLocalizedName(AppSettings.getLocaleSettings2());
                    Locale locale = UnitFormatter.usLocale;
                    double bytesProgress = downloadProgress.getStartTime();
                    double bytesFull = downloadProgress.getEndTime();

                    // Percentage is getStartTime * 100 / getEndTime; e.g. 30 of 120 gives 25,
                    // shown through the "%s (%s%%)" format as the name followed by (25%).
                    objArr[1] = UnitFormatter.formatValue(bytesProgress * 100 / bytesFull);

                    title = String.format(format, Arrays.copyOf(objArr, objArr.length));
                    Intrinsics.checkNotNullExpressionValue(title, "format(format, *args)");
                    newIcon = R.drawable.download_animation;
                } else {
                    // isMapAvailable with 4 switches the icon to resume; otherwise the plain
                    // download icon stays.
                    if (downloadConnection.isMapAvailable(mapToDownload, 4)) {
                        newIcon = R.drawable.ic_resume_download;
                    }

                    String localizedName = mapToDownload.getLocalizedName(AppSettings.getLocaleSettings2());
                    Intrinsics.checkNotNullExpressionValue(localizedName, "getLocalizedName(...)");
                    // After a space, the size on server goes in parentheses between the chars 8234
                    // and 8236.
                    title = localizedName
                            + " " + (char) 8234 + "(" + UnitFormatter.formatFileSize(this.mapToDownload.getSizeOnServer(3)) + ")" + (char) 8236;
                }

                text.setText(title);
            }
            // The resource id kept in the tag skips reloading when the same icon is already shown,
            // so a running download animation is not restarted on every update.
            if (!Intrinsics.areEqual(icon.getTag(), newIcon)) {
                drawable = androidx.core.content.ContextCompat.getDrawable(context, newIcon);
                icon.setImageDrawable(drawable);
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                icon.setTag(newIcon);
            }
        } else {
            // Source type 1 shows only a fixed label, with the icon GONE so onMeasure gives it no
            // width.
            text.setText(R.string.go_to_map);
            icon.setVisibility(8);
        }
    }

    public final ImageView getIcon() {
        return this.icon;
    }

    public final GLMapInfo getMapToDownload() {
        return this.mapToDownload;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final TextView getText() {
        return this.text;
    }

    public final void setMapToDownload(GLMapInfo mapToDownload) {
        this.mapToDownload = mapToDownload;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Starts as the left and right padding; the icon's width plus one more padding is added
        // when the icon is visible.
        int availableWidth = this.padding * 2;
        if (this.icon.getVisibility() != 8) {
            this.icon.measure(View.MeasureSpec.makeMeasureSpec(width - availableWidth, Integer.MIN_VALUE), heightMeasureSpec);
            availableWidth += this.icon.getMeasuredWidth() + this.padding;
        } else {
            // 1073741824 is MeasureSpec.EXACTLY, so a GONE icon is measured at zero width.
            this.icon.measure(View.MeasureSpec.makeMeasureSpec(0, 1073741824), heightMeasureSpec);
        }

        // Integer.MIN_VALUE is MeasureSpec.AT_MOST; e.g. width 400, padding 16 and a visible 24 px
        // icon: the icon may use up to 368, availableWidth becomes 72, and the text may use up to
        // 328.
        this.text.measure(View.MeasureSpec.makeMeasureSpec(width - availableWidth, Integer.MIN_VALUE), heightMeasureSpec);

        // Wraps the content rather than filling the given width; height is the taller child plus
        // padding above and below.
        this.setMeasuredDimension(this.text.getMeasuredWidth() + availableWidth,
                this.padding * 2 + Math.max(this.icon.getMeasuredHeight(), this.text.getMeasuredHeight()));
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // The icon is right-aligned one padding in from the right edge and the text starts one
        // padding from the left, each centered vertically on its own height, whatever the layout
        // direction.
        int right = r - l - this.padding;

        int y = (height - this.icon.getMeasuredHeight()) / 2;
        this.icon.layout(right - this.icon.getMeasuredWidth(), y, right, this.icon.getMeasuredHeight() + y);
        y = (height - this.text.getMeasuredHeight()) / 2;
        this.text.layout(this.padding, y, this.padding + this.text.getMeasuredWidth(), y + this.text.getMeasuredHeight());
    }
}

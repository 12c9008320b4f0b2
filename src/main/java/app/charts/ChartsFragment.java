/*
 * Displays one track as a chart beside a map, with a stats panel below. selectedType picks the
 * chart series, title and track colour, and unitsMode picks distance or time as the reading axis;
 * updateTitleAndChart and updateTrack read both. The chosen point is kept as selectedIndex, which
 * is set either by a chart touch (onValueSelected) or by a scroll near the track on the map
 * (onScroll2). updateStats then places the map marker by distance along the track and fills the
 * stats, or shows totals when the index is null. chartsHelper has to be set before onViewCreated,
 * or no chart or track is drawn there.
 */
package app.charts;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.actions.CallbackDispatcher;
import app.actions.LambdaDispatcher;
import app.analytics.Analytics;
import app.binding.ViewBinder;
import app.boarding.GestureCallbacks;
import app.boarding.InputMode;
import app.boarding.MapBaseFragment;
import app.databinding.ChartsBinding;
import app.map.AppSettings;
import app.map.MapIcon;
import app.map.MapIcons;
import app.map.TrackStyles;
import app.map.UnitFormatter;

import actionsheet.AxisTypeSelectorView;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.ChartsHelper;
import com.garvobex.galileo.utils.Common;
import com.garvobex.galileo.utils.MapViewHelper;
import com.garvobex.galileo.views.ToolbarView;
import com.github.mikephil.charting.charts.LineChart;

import globus.glmap.GLMapBBox;
import globus.glmap.GLMapGesturesDetector;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapTrack;
import globus.glmap.GLMapTrackData;
import globus.glmap.GLMapVectorStyle;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import io.sentry.q2_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ChartsFragment extends MapBaseFragment implements com.github.mikephil.charting.listener.OnChartValueSelectedListener, GestureCallbacks {
    public ChartsBinding binding;
    public ChartsHelper chartsHelper;
    /**
     * Map marker for the selected point. updateStats hides it when no index is selected and
     * otherwise moves or animates it.
     */
    public final GLMapImage marker = new GLMapImage(6);
    /**
     * Chart series in use: 1 elevation, 2 altitude, 3 speed, 4 slope, and any other value is
     * titled solid. It also picks the track colour in updateTrack and the stats layout in
     * updateStats.
     */
    public int selectedType = 1;
    /**
     * Reading axis toggled by the units button. With 0 the primary stat shows distance and the
     * length unit is bold; with 1 it shows duration and minutes are bold.
     */
    public int unitsMode;

    public ChartsFragment() {
        super(R.layout.fragment_charts);
    }

    @Override
    public final boolean onFling2(GLMapGesturesDetector gLMapGesturesDetector, float f, float f2) {
        return false;
    }

    @Override
    public final void onScale(float f) {
    }

    @Override
    public final void onModeChanged(InputMode inputMode) {
    }

    public static final int INITIAL_VALUE = 0;
    public GLMapTrackData trackData;
    /**
     * Index into the chart's first data set of the selected point, or null when nothing is
     * selected. Both map scrolling and chart touches write it.
     */
    public Integer selectedIndex;
    /**
     * Series offered in the toolbar selector. onViewCreated replaces it with the helper's
     * availableSeries, and the first entry becomes selectedType.
     */
    public List availTypes = kotlin.collections.CollectionsKt.listOf(1);
    /**
     * Track overlay added to the renderer once in onViewCreated; updateTrack only swaps its data.
     */
    public final GLMapTrack track = new GLMapTrack(1);

    @Override
    public final void showToolbar(boolean z) {
        super.showToolbar(z);
        FragmentActivity activity = getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity != null) {
            // A new selector is built on every call, seeded with the current list and choice, and
            // set as the toolbar's right button. Without a MainActivity the toolbar is not made
            // visible here.
            AxisTypeSelectorView view = new AxisTypeSelectorView(mainActivity);
            view.setAvailTypes(this.availTypes);
            view.setCurrent(this.selectedType);
            view.setCallback(new LambdaDispatcher(7, this));
            ToolbarView toolbarView = this.toolbar;
            if (toolbarView != null) {
                toolbarView.setRightButton(view);
            }
            setToolbarVisible(true, z);
        }
    }

    /**
     * Rebuilds everything that depends on selectedType and unitsMode: title, chart configuration,
     * the restored highlight, the stats and the units button label. It does nothing until
     * chartsHelper, binding and a MainActivity are all present.
     */
    public final void updateTitleAndChart() {
        ChartsHelper chartsHelper2 = this.chartsHelper;
        if (chartsHelper2 != null) {
            ChartsBinding chartsBinding = this.binding;
            if (chartsBinding != null) {
                FragmentActivity activity = getActivity();
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                if (mainActivity != null) {
                    // The nested ternary maps selectedType to a title string; for example 3 gives
                    // speed and 0 falls through to solid.
                    String str = mainActivity.getString(this.selectedType != 1 ? this.selectedType != 2 ? this.selectedType != 3 ? this.selectedType != 4 ? R.string.solid : R.string.slope : R.string.speed : R.string.altitude : R.string.elevation);
                    ToolbarView toolbarView = this.toolbar;
                    if (toolbarView != null) {
                        toolbarView.setTitleText(str);
                    }
                    LineChart lineChart = chartsBinding.chart;
                    // The old highlight is cleared before configureChart rebuilds the chart. It is
                    // then re-applied by index, so the selected point survives a change of series
                    // or axis.
                    lineChart.highlightValue((com.github.mikephil.charting.highlight.Highlight) null, false);
                    chartsHelper2.configureChart(mainActivity, lineChart, this.unitsMode, this.selectedType, true);
                    Integer num = this.selectedIndex;
                    if (num != null) {
                        com.github.mikephil.charting.data.Entry entry = null;
                        com.github.mikephil.charting.data.LineData lineData = (com.github.mikephil.charting.data.LineData) lineChart.getData();
                        if (lineData != null) {
                            List arrayList = lineData.getDataSets();
                            if (arrayList != null) {
                                com.github.mikephil.charting.data.LineDataSet lineDataSet = (com.github.mikephil.charting.data.LineDataSet) arrayList.get(0);
                                if (lineDataSet != null) {
                                    entry = lineDataSet.getEntryForIndex(num);
                                }
                            }
                        }
                        // Only the first data set is searched. A null entry leaves the chart
                        // unhighlighted while selectedIndex keeps its value.
                        if (entry != null) {
                            lineChart.highlightValue(entry.getX(), entry.getY(), 0, false);
                        }
                    }
                    // Passing false makes the marker jump rather than animate, since the series or
                    // axis changed rather than the point.
                    updateStats(false);
                    q2_2 textBuilder = new q2_2(12);
                    String string = mainActivity.getString(R.string.minutes);
                    // The label is whatever chooseLengthUnit returns for that fixed length in the
                    // current unit system, so it does not vary with the track.
                    String lengthUnit = Analytics.formatUnit(UnitFormatter.chooseLengthUnit(2000.0d, AppSettings.getLocaleSettings2().unitSystem));
                    // The two labels are joined by a bold bullet. The one matching unitsMode is
                    // bold in the primary colour and the other is plain in the secondary colour,
                    // so the button shows the active axis.
                    if (this.unitsMode == 1) {
                        textBuilder.i(string, new StyleSpan(1), new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.primary_text)));
                    } else {
                        textBuilder.i(string, new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.secondary_text)));
                    }
                    textBuilder.i("•", new StyleSpan(1), new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.primary_text)));
                    if (this.unitsMode == 0) {
                        textBuilder.i(lengthUnit, new StyleSpan(1), new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.primary_text)));
                    } else {
                        textBuilder.i(lengthUnit, new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.secondary_text)));
                    }
                    chartsBinding.unitsButton.setText(textBuilder.j());
                }
            }
        }
    }

    /**
     * Fills the stats panel and positions the map marker for selectedIndex, or shows track totals
     * when it is null. z asks for an animated marker move and is honoured only when the marker is
     * already visible.
     */
    public final void updateStats(boolean z) {
        ChartsHelper chartsHelper2 = this.chartsHelper;
        if (chartsHelper2 != null) {
            ChartsBinding chartsBinding = this.binding;
            if (chartsBinding != null) {
                MapViewHelper mapViewHelper = this.mapViewHelper;
                if (mapViewHelper != null) {
                    GLMapViewRenderer gLMapViewRenderer = mapViewHelper.renderer;
                    if (gLMapViewRenderer != null) {
                        // Index of the last point. It is the reading point when nothing is
                        // selected, so the primary value then shows the whole track's distance or
                        // duration.
                        int count = chartsHelper2.getCount() - 1;
                        // The primary value follows unitsMode. For a unitsMode other than 0 or 1,
                        // the primary fields keep their previous contents.
                        if (this.unitsMode == 0) {
                            chartsBinding.valueIcon.setImageResource(R.drawable.ic_distance);
                            chartsBinding.value.setText(UnitFormatter.formatLength(chartsHelper2.getDistance(this.selectedIndex != null ? this.selectedIndex.intValue() : count)));
                            chartsBinding.valueTitle.setText(R.string.distance_placeholder);
                        } else if (this.unitsMode == 1) {
                            chartsBinding.valueIcon.setImageResource(R.drawable.ic_time);
                            chartsBinding.value.setText(UnitFormatter.formatDuration(chartsHelper2.getTime(this.selectedIndex != null ? this.selectedIndex.intValue() : count), false));
                            chartsBinding.valueTitle.setText(R.string.duration);
                        }
                        if (this.selectedIndex != null) {
                            // The marker is placed by distance along the track line rather than by
                            // point index, which keeps it on trackData, the line rebuilt for the
                            // current colour.
                            float distance = chartsHelper2.getDistance(this.selectedIndex);
                            GLMapTrackData gLMapTrackData = this.trackData;
                            MapPoint mapPoint = null;
                            if (gLMapTrackData != null) {
                                mapPoint = gLMapTrackData.pointAtLineDistance(distance);
                            }
                            if (mapPoint != null) {
                                // The marker snaps on the first selection or while it is hidden;
                                // it animates only when it moves from one visible point to
                                // another.
                                if (!z || this.marker.isHidden()) {
                                    this.marker.setHidden(false);
                                    this.marker.setPosition(mapPoint);
                                } else {
                                    gLMapViewRenderer.animate(new CallbackDispatcher(this, 5, mapPoint));
                                }
                            }
                            // Type 3 shows speed and hides the tertiary row. Types 1, 2 and 4 fall
                            // through to elevation plus slope. Type 0 or any other value leaves
                            // the secondary and tertiary rows as they were.
                            int i = this.selectedType;
                            if (i != 0) {
                                if (!(i == 1 || i == 2)) {
                                    if (i == 3) {
                                        double speed = chartsHelper2.getSpeed(this.selectedIndex);
                                        chartsBinding.secondaryIcon.setImageResource(R.drawable.ic_speed_stats);
                                        chartsBinding.secondaryValue.setText(UnitFormatter.formatSpeed(speed));
                                        chartsBinding.secondaryTitle.setText(R.string.speed);
                                        setControlsVisible(false);
                                        return;
                                    } else if (i != 4) {
                                        return;
                                    }
                                }
                                double elevation;
                                // Elevation is used when the helper has it, else altitude. Both
                                // branches set the matching title, so the label always names the
                                // value shown.
                                if (chartsHelper2.getHaveElevation()) {
                                    elevation = chartsHelper2.getElevation(this.selectedIndex);
                                    chartsBinding.secondaryTitle.setText(R.string.elevation);
                                } else {
                                    elevation = chartsHelper2.getAltitude(this.selectedIndex);
                                    chartsBinding.secondaryTitle.setText(R.string.altitude);
                                }
                                chartsBinding.secondaryIcon.setImageResource(R.drawable.ic_elevation);
                                chartsBinding.secondaryValue.setText(UnitFormatter.formatElevationChange(elevation, false).getText());
                                setControlsVisible(true);
                                float lineSlope = chartsHelper2.getLineSlope(this.selectedIndex);
                                chartsBinding.tertiaryIcon.setImageResource(R.drawable.ic_slope);
                                chartsBinding.tertiaryValue.setText(UnitFormatter.formatPercent(lineSlope));
                                chartsBinding.tertiaryTitle.setText(R.string.slope);
                                return;
                            }
                            return;
                        }
                        // With no selection, the marker is hidden and the chart highlight cleared,
                        // so map and chart agree.
                        this.marker.setHidden(true);
                        chartsBinding.chart.highlightValue((com.github.mikephil.charting.highlight.Highlight) null, false);
                        int i2 = this.selectedType;
                        if (i2 != 0) {
                            if (!(i2 == 1 || i2 == 2)) {
                                if (i2 == 3) {
                                    // Average speed is the distance at the last index divided by
                                    // total duration; for example 12000 and 3600 give about 3.33
                                    // before formatSpeed formats it.
                                    double totalDuration = chartsHelper2.getTotalDuration();
                                    float distance2 = chartsHelper2.getDistance(count);
                                    chartsBinding.secondaryIcon.setImageResource(R.drawable.ic_speed_stats);
                                    chartsBinding.secondaryValue.setText(UnitFormatter.formatSpeed(distance2 / totalDuration).toString());
                                    chartsBinding.secondaryTitle.setText(R.string.average);
                                    setControlsVisible(false);
                                    return;
                                } else if (i2 != 4) {
                                    return;
                                }
                            }
                            // Elevation-type series without a selection show total climb and
                            // descent in the secondary and tertiary rows.
                            chartsBinding.secondaryIcon.setImageResource(R.drawable.ic_climb);
                            chartsBinding.secondaryValue.setText(UnitFormatter.formatElevationChange(chartsHelper2.getClimb(), false).getText());
                            chartsBinding.secondaryTitle.setText(R.string.climb);
                            setControlsVisible(true);
                            chartsBinding.tertiaryIcon.setImageResource(R.drawable.ic_descent);
                            chartsBinding.tertiaryValue.setText(UnitFormatter.formatElevationChange(chartsHelper2.getDescent(), false).getText());
                            chartsBinding.tertiaryTitle.setText(R.string.descent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the tertiary row is toggled. 4 is View.INVISIBLE, so the hidden row keeps its space and
     * the panel layout does not shift.
     */
    public final void setControlsVisible(boolean z) {
        ChartsBinding chartsBinding = this.binding;
        if (chartsBinding != null) {
            int i = 0;
            if (!z) {
                i = 4;
            }
            chartsBinding.tertiaryIcon.setVisibility(i);
            chartsBinding.tertiaryValue.setVisibility(i);
            chartsBinding.tertiaryTitle.setVisibility(i);
        }
    }

    /**
     * Treats a scroll near the track as scrubbing: the touched point is matched to the track and
     * selected. Returning true consumes the scroll. False, when a helper, binding or hit is
     * missing, lets the map pan as usual.
     */
    @Override
    public final boolean onScroll2(float f, float f2) {
        MapViewHelper mapViewHelper = this.mapViewHelper;
        if (mapViewHelper == null) {
            return false;
        }
        ChartsHelper chartsHelper2 = this.chartsHelper;
        if (chartsHelper2 == null) {
            return false;
        }
        ChartsBinding chartsBinding = this.binding;
        if (chartsBinding == null) {
            return false;
        }
        GLMapViewRenderer gLMapViewRenderer = mapViewHelper.renderer;
        MapPoint convertDisplayToInternal = gLMapViewRenderer.convertDisplayToInternal(new MapPoint(f, f2));
        // The search tolerance is 30 display pixels converted to internal map units at the current
        // zoom, so the touch radius stays the same on screen at any zoom.
        MapPoint convertDisplayDeltaToInternal = gLMapViewRenderer.convertDisplayDeltaToInternal(new MapPoint(30.0d, 0.0d));
        double hypot = Math.hypot(convertDisplayDeltaToInternal.x, convertDisplayDeltaToInternal.y);
        MapPoint mapPoint = new MapPoint();
        GLMapTrackData gLMapTrackData = this.trackData;
        Double lineDistanceToPoint = gLMapTrackData != null ? gLMapTrackData.lineDistanceToPoint(convertDisplayToInternal, mapPoint, hypot) : null;
        // A null, infinite or NaN distance is treated as a miss, and the scroll is left to the
        // map.
        if (lineDistanceToPoint == null || Double.isInfinite(lineDistanceToPoint.doubleValue()) || Double.isNaN(lineDistanceToPoint.doubleValue())) {
            return false;
        }
        // The helper turns the along-track distance into a chart index, so map and chart share one
        // index space.
        int indexForDistance = chartsHelper2.getIndexForDistance(lineDistanceToPoint.doubleValue());
        // Whether a point was already selected decides between animating the marker and snapping
        // it.
        boolean z = this.selectedIndex != null;
        this.selectedIndex = Integer.valueOf(indexForDistance);
        updateStats(z);
        LineChart chartView = chartsBinding.chart;
        com.github.mikephil.charting.data.Entry entry = null;
        com.github.mikephil.charting.data.LineData lineData = (com.github.mikephil.charting.data.LineData) chartView.getData();
        if (lineData != null) {
            List arrayList = lineData.getDataSets();
            if (arrayList != null) {
                com.github.mikephil.charting.data.LineDataSet lineDataSet = (com.github.mikephil.charting.data.LineDataSet) arrayList.get(0);
                if (lineDataSet != null) {
                    entry = lineDataSet.getEntryForIndex(indexForDistance);
                }
            }
        }
        // Returns true even without a chart entry, because the selection and stats were already
        // updated.
        if (entry == null) {
            return true;
        }
        chartView.highlightValue(entry.getX(), entry.getY(), 0, false);
        return true;
    }

    /**
     * A touch on the chart selects that point, as a scroll on the map does.
     */
    @Override
    public final void onValueSelected(com.github.mikephil.charting.data.Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
        ChartsBinding chartsBinding = this.binding;
        if (chartsBinding == null || chartsBinding.chart.getData() == null) {
            return;
        }
        // The entry's index within its own data set becomes the shared selection. A negative
        // index, for an entry not found in that set, is ignored.
        int index = chartsBinding.chart.getData().getDataSetByIndex(highlight.getDataSetIndex()).getEntryIndex(entry);
        if (index < 0) {
            return;
        }
        boolean z = this.selectedIndex != null;
        this.selectedIndex = Integer.valueOf(index);
        updateStats(z);
    }

    @Override
    public final void onNothingSelected() {
        // Clearing the chart selection returns the panel to totals and hides the marker.
        this.selectedIndex = null;
        updateStats(false);
    }

    /**
     * Rebuilds the map track coloured for selectedType and, when z is true, zooms the map to its
     * bounds. trackData is replaced here, so marker placement and scroll hit-testing then use the
     * new line.
     */
    public final void updateTrack(boolean z) {
        GLMapBBox gLMapBBox;
        MapViewHelper mapViewHelper = this.mapViewHelper;
        if (mapViewHelper != null) {
            int i = this.selectedType;
            // Speed uses colour type 1, slope uses type 3 and every other series uses type 2.
            int trackColorWithType = i != 3 ? i != 4 ? Common.INSTANCE.trackColorWithType(2) : Common.INSTANCE.trackColorWithType(3) : Common.INSTANCE.trackColorWithType(1);
            ChartsHelper chartsHelper2 = this.chartsHelper;
            this.trackData = chartsHelper2 != null ? (GLMapTrackData) chartsHelper2.trackDataForColor(trackColorWithType) : null;
            if (z) {
                GLMapTrackData gLMapTrackData = this.trackData;
                if (gLMapTrackData == null || (gLMapBBox = gLMapTrackData.getBBox()) == null) {
                    gLMapBBox = null;
                }
                // A missing track or bounding box skips only the zoom; the overlay below is still
                // given the current trackData.
                if (gLMapBBox != null) {
                    mapViewHelper.zoomToBBox(gLMapBBox, this, false);
                }
            }
            GLMapTrackData gLMapTrackData2 = this.trackData;
            GLMapVectorStyle chooseArrowStyle = TrackStyles.chooseArrowStyle();
            this.track.setData(gLMapTrackData2, chooseArrowStyle, null);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.unitsButton) {
            // Any value other than 1, including 0, becomes 1, so after a tap the mode holds only 0
            // or 1.
            this.unitsMode = this.unitsMode == 1 ? 0 : 1;
            updateTitleAndChart();
            return;
        }
        super.onClick(view);
    }

    /**
     * Binds the layout, styles the units button, puts the track and marker on the map and draws
     * the first series.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentActivity activity = getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity == null) {
            return;
        }
        addListener(this);
        int missingId;
        // Each lookup sets missingId before it searches. Breaking out of the labeled block
        // therefore leaves the ID of the first absent view for the exception thrown after it.
        bind:
        {
            missingId = R.id.bottomView;
            ConstraintLayout bottomView = (ConstraintLayout) ViewBinder.findChildViewById(view, missingId);
            if (bottomView == null) {
                break bind;
            }
            missingId = R.id.chart;
            LineChart chart = (LineChart) ViewBinder.findChildViewById(view, missingId);
            if (chart == null) {
                break bind;
            }
            missingId = R.id.mapView;
            // The map view, toolbar and plain view lookups only check that those views exist; they
            // are not stored in the binding.
            if ((SurfaceView) ViewBinder.findChildViewById(view, missingId) == null) {
                break bind;
            }
            // The fragment's root view is cast to ConstraintLayout, and this cast throws if the
            // layout root is another type.
            ConstraintLayout rootLayout = (ConstraintLayout) view;
            missingId = R.id.secondary;
            TextView secondary = (TextView) ViewBinder.findChildViewById(view, missingId);
            if (secondary == null) {
                break bind;
            }
            missingId = R.id.secondaryIcon;
            ImageView secondaryIcon = (ImageView) ViewBinder.findChildViewById(view, missingId);
            if (secondaryIcon == null) {
                break bind;
            }
            missingId = R.id.secondaryTitle;
            TextView secondaryTitle = (TextView) ViewBinder.findChildViewById(view, missingId);
            if (secondaryTitle == null) {
                break bind;
            }
            missingId = R.id.tertiary;
            TextView tertiary = (TextView) ViewBinder.findChildViewById(view, missingId);
            if (tertiary == null) {
                break bind;
            }
            missingId = R.id.tertiaryIcon;
            ImageView tertiaryIcon = (ImageView) ViewBinder.findChildViewById(view, missingId);
            if (tertiaryIcon == null) {
                break bind;
            }
            missingId = R.id.tertiaryTitle;
            TextView tertiaryTitle = (TextView) ViewBinder.findChildViewById(view, missingId);
            if (tertiaryTitle == null) {
                break bind;
            }
            missingId = R.id.toolbar;
            if ((ToolbarView) ViewBinder.findChildViewById(view, missingId) == null) {
                break bind;
            }
            missingId = R.id.unitsButton;
            TextView unitsButton = (TextView) ViewBinder.findChildViewById(view, missingId);
            if (unitsButton == null) {
                break bind;
            }
            missingId = R.id.value;
            TextView value = (TextView) ViewBinder.findChildViewById(view, missingId);
            if (value == null) {
                break bind;
            }
            missingId = R.id.valueIcon;
            ImageView valueIcon = (ImageView) ViewBinder.findChildViewById(view, missingId);
            if (valueIcon == null) {
                break bind;
            }
            missingId = R.id.valueTitle;
            TextView valueTitle = (TextView) ViewBinder.findChildViewById(view, missingId);
            if (valueTitle == null) {
                break bind;
            }
            missingId = R.id.view;
            if (ViewBinder.findChildViewById(view, missingId) == null) {
                break bind;
            }
            ChartsBinding chartsBinding = new ChartsBinding(bottomView, chart, secondary, secondaryIcon, secondaryTitle,
                    tertiary, tertiaryIcon, tertiaryTitle, unitsButton, value, valueIcon, valueTitle);
            chart.setOnChartValueSelectedListener(this);
            // binding is assigned before updateTitleAndChart and updateTrack run below, since
            // updateTitleAndChart returns early while it is null.
            this.binding = chartsBinding;
            app.utils.ViewUtils.applyBottomInsets(bottomView);
            MapIcons markerIcons = MapIcons.INSTANCE;
            Bitmap bitmap = MapIcons.createBitmap(markerIcons, mainActivity, MapIcon.bg_units_button, 0.0F,
                    androidx.core.content.ContextCompat.getColor(mainActivity, R.color.tableBackground), 4);
            // Only the centre of the icon bitmap is meant to stretch. For a 40-pixel-wide bitmap,
            // startX is 20 and width minus insetX is 21, a one-pixel range.
            int startX = bitmap.getWidth() / 2;
            int startY = bitmap.getHeight() / 2;
            int insetX = bitmap.getWidth() / 2 - 1;
            int insetY = bitmap.getHeight() / 2 - 1;
            // Nine-patch chunk: header, zero offsets and padding, one stretchable range per axis, two colours
            ByteBuffer buffer = ByteBuffer.allocate(56).order(ByteOrder.nativeOrder());
            buffer.put((byte) 1);
            buffer.put((byte) 2);
            buffer.put((byte) 2);
            buffer.put((byte) 2);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(startX);
            buffer.putInt(bitmap.getWidth() - insetX);
            buffer.putInt(startY);
            buffer.putInt(bitmap.getHeight() - insetY);
            buffer.putInt(1);
            buffer.putInt(1);
            // Passing the chunk to NinePatchDrawable lets the background stretch with the label
            // text without scaling its edges.
            unitsButton.setBackground(new NinePatchDrawable(mainActivity.getResources(), bitmap, buffer.array(), null, null));
            unitsButton.setOnClickListener(this);
            MapViewHelper mapViewHelper = this.mapViewHelper;
            GLMapViewRenderer gLMapViewRenderer = mapViewHelper != null ? mapViewHelper.renderer : null;
            // Marker and track join the map only when a renderer exists; without one, updateStats
            // also returns early.
            if (gLMapViewRenderer != null) {
                Bitmap pointBitmap = MapIcons.createBitmap(markerIcons, mainActivity, MapIcon.charts_map_point, 0.0F,
                        androidx.core.content.ContextCompat.getColor(mainActivity, R.color.stats_icon), 4);
                GLMapImage gLMapImage = this.marker;
                gLMapImage.setBitmap(pointBitmap);
                // An offset of half the bitmap size centres the image on its map position.
                gLMapImage.setOffset(pointBitmap.getWidth() / 2, pointBitmap.getHeight() / 2);
                gLMapViewRenderer.add(this.track);
                gLMapViewRenderer.add(gLMapImage);
            }
            ChartsHelper chartsHelper2 = this.chartsHelper;
            if (chartsHelper2 != null) {
                // CollectionsKt.first throws on an empty list, so availableSeries needs at least
                // one entry here.
                this.availTypes = chartsHelper2.availableSeries;
                this.selectedType = ((Number) CollectionsKt.first(this.availTypes)).intValue();
                updateTitleAndChart();
                // Passing true zooms the map to the whole track on first display.
                updateTrack(true);
            }
            return;
        }
        // This line is reached only by breaking out of the block, and it reports the resource name
        // of the missing view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // After a configuration change, the root's height is set again from the charts_height
        // dimension, which the new configuration may resolve to a different size.
        super.onConfigurationChanged(configuration);
        FragmentActivity activity = getActivity();
        ViewGroup.LayoutParams layoutParams = null;
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity != null) {
            ChartsBinding chartsBinding = this.binding;
            if (chartsBinding != null) {
                View view = chartsBinding.root;
                if (view != null) {
                    layoutParams = view.getLayoutParams();
                }
            }
            if (layoutParams != null) {
                layoutParams.height = mainActivity.getResources().getDimensionPixelSize(R.dimen.charts_height);
            }
        }
    }
}

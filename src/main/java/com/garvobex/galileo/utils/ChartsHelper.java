/*
 * Turns a track's bytes into chart data and configures a line chart from it. Companion decodes the
 * bytes into a Series (sampled point indices, decoded points and stats) stored under a new handle.
 * The constructor removes that Series from the map, records itself weakly for find and lists which
 * Y series exist. configureChart picks the axes through set, converts each sampled point into an
 * entry scaled for the unit system, and styles the chart and its single data set. Per-point
 * getters go through Series.index, so i counts chart points, not track points.
 */
package com.garvobex.galileo.utils;

import android.content.Context;
import android.graphics.Color;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.TrackStats;
import com.garvobex.galileo.utils.FullTrackData.TrackPoints;
import com.github.mikephil.charting.charts.LineChart;

import globus.glmap.GLMapTrackData;
import globus.glmap.GLNativeObject;

import app.map.AppSettings;
import app.map.AxisLabelFormatter;
import app.map.ChartLabelRenderer;
import app.map.ChartPointRenderer;
import app.map.DistanceUnit;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.github.mikephil.charting.data.LineDataSet;

import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import app.utils.DialogUtils;

/**
 * Chart series of a track (kept on the Java side by handle) and fills a line chart from them.
 */
public final class ChartsHelper extends GLNativeObject {
    /**
     * Y series codes that have data: altitude 2, elevation 1, speed 3, then slope 4 whenever
     * altitude or elevation exists. These codes match ySeries in configureChart.
     */
    public final ArrayList availableSeries;

    public ChartsHelper(long mHandle) {
        super(mHandle);
        // remove hands each prepared Series to one helper only. An unknown or already-taken handle
        // gets a series built from null data with maxPoints 0, so getCount is 0.
        Series taken = Companion.series.remove(mHandle);
        this.series = taken != null ? taken : new Series(null, null, 0);
        this.handle = mHandle;
        // Held weakly, so the registry does not keep a helper alive.
        live.put(mHandle, new java.lang.ref.WeakReference<>(this));

        ArrayList list = new ArrayList();
        if (getHaveAltitude())
            list.add(Integer.valueOf(2));
        if (getHaveElevation())
            list.add(Integer.valueOf(1));
        if (getHaveSpeed())
            list.add(Integer.valueOf(3));
        if (getHaveAltitude() || getHaveElevation())
            list.add(Integer.valueOf(4));
        availableSeries = list;
    }

    // Helpers by handle while they exist, so that charts loaded before can be found again.
    private static final ConcurrentHashMap<Long, java.lang.ref.WeakReference<ChartsHelper>> live = new ConcurrentHashMap<>();
    public final long handle;

    /** The helper made with this handle while it still exists, or null. */
    public static ChartsHelper find(long handle) {
        java.lang.ref.WeakReference<ChartsHelper> ref = live.get(handle);
        ChartsHelper helper = ref != null ? ref.get() : null;
        // A cleared reference is dropped from live; both a cleared reference and a missing key
        // return null.
        if (helper == null)
            live.remove(handle);
        return helper;
    }

    public ChartsHelper(byte[] binaryData, byte[] gpx, boolean onlyReadData) {
        // Goes through createTrackHandle, which samples at most 1024 chart points.
        this(Companion.createTrackHandle(binaryData, gpx, onlyReadData));
    }

    private final Series series;
    // The series set() chose: x 0 distance, 1 time; y 1 elevation, 2 altitude, 3 speed, 4 slope.
    private int xSeries;
    private int ySeries;

    /**
     * Seconds between the first and last timed points; 0 when no point has a time.
     */
    public double getTotalDuration() {
        return series.points.totalDuration();
    }

    /**
     * Elevation comes only from the track's own data here; no height maps are looked up, so none
     * is reported missing.
     */
    public long[] getMissingMaps() {
        return new long[0];
    }

    /**
     * The track's stats as Common computes them (with the filters of the extra); empty stats when
     * the data holds no track.
     */
    public TrackStats getStats() {
        return series.stats;
    }

    /**
     * Number of sampled chart points, at most the series' maxPoints, not the track's point count.
     */
    public int getCount() {
        return series.index.length;
    }

    private float getXValue(int i) {
        // Any xSeries other than 1 plots distance.
        return xSeries == 1 ? getTime(i) : getDistance(i);
    }

    /**
     * A ySeries outside 1–4 yields NaN for every point, which configureChart turns into
     * placeholder entries.
     */
    private float getYValue(int i) {
        switch (ySeries) {
            case 1:
                return getElevation(i);
            case 2:
                return getAltitude(i);
            case 3:
                return getSpeed(i);
            case 4:
                return getLineSlope(i);
            default:
                return Float.NaN;
        }
    }

    public float getAltitude(int i) {
        return (float) series.points.altitude[series.index[i]];
    }

    /** Metres from the track's start. */
    public float getDistance(int i) {
        return (float) series.points.distance[series.index[i]];
    }

    /** Seconds from the track's first timed point. */
    public float getTime(int i) {
        // startTime is the first non-NaN time, so an untimed point, or a track with no times,
        // gives NaN.
        return (float) (series.points.time[series.index[i]] - series.startTime);
    }

    /** Metres per second. */
    public float getSpeed(int i) {
        return (float) series.points.speed[series.index[i]];
    }

    public float getElevation(int i) {
        return (float) series.points.elevation[series.index[i]];
    }

    /** Percent. */
    public float getLineSlope(int i) {
        return (float) series.points.slope(series.index[i]);
    }

    public float getClimb() {
        return (float) series.stats.getClimb();
    }

    public float getDescent() {
        return (float) series.stats.getDescent();
    }

    /**
     * Lowest elevation, else altitude, over all track points rather than only sampled ones; 0 when
     * none exist. configureChart draws points without a Y value at this height.
     */
    public float getMinHeight() {
        double min = TrackPoints.min(series.points.height());
        return Double.isNaN(min) ? 0.0f : (float) min;
    }

    public boolean getHaveSpeed() {
        return series.points.haveSpeed();
    }

    public boolean getHaveElevation() {
        return series.points.haveElevation();
    }

    public boolean getHaveAltitude() {
        return series.points.haveAltitude();
    }

    public final void configureChart(MainActivity activity, LineChart chart, int xSeries, int ySeries, boolean changeable) {
        // unitSystem 0 keeps metres. Any other value converts distance to miles and heights to
        // feet by the factor DialogUtils returns for one unit.
        int unitSystem = AppSettings.getLocaleSettings2().unitSystem;

        float distanceMultiplier;
        // For time, the formatter and divisor follow the total duration. For example, 5400 s is
        // under 7200, so minutes are used and a point at 1800 s plots at x = 30.
        if (xSeries != 0) {
            if (xSeries == 1) {
                double totalDuration = getTotalDuration();
                if (totalDuration < 120.0d) {
                    chart.getXAxis().setValueFormatter(secondsFormatter);
                    distanceMultiplier = 1.0f;
                } else if (totalDuration < 7200.0d) {
                    chart.getXAxis().setValueFormatter(minutesFormatter);
                    distanceMultiplier = 1.0f / 60;
                } else {
                    chart.getXAxis().setValueFormatter(hoursFormatter);
                    distanceMultiplier = 1.0f / 3600;
                }
            } else {
                // An xSeries other than 0 or 1 keeps multiplier 1 and leaves the X formatter as it
                // was.
                distanceMultiplier = 1.0f;
            }
        } else if (unitSystem != 0) {
            Integer num = 1;
            distanceMultiplier = (float) DialogUtils.convertValue(num, DistanceUnit.Miles);
            chart.getXAxis().setValueFormatter(milesFormatter);
        } else {
            chart.getXAxis().setValueFormatter(metersFormatter);
            distanceMultiplier = 1.0f;
        }

        float heightMultiplier;
        // Value drawn in place of points that have no Y value
        float minHeight;
        // Only heights are unit-converted and get the minimum-height placeholder; speed and slope
        // are plotted raw with 0 as the placeholder.
        if (ySeries == 1 || ySeries == 2) {
            minHeight = getMinHeight();
            if (unitSystem != 0) {
                Integer num = 1;
                heightMultiplier = (float) DialogUtils.convertValue(num, DistanceUnit.Feet);
                chart.getAxisRight().setValueFormatter(feetFormatter);
            } else {
                chart.getAxisRight().setValueFormatter(metersFormatter);
                heightMultiplier = 1.0f;
            }
        } else {
            if (ySeries == 3) {
                chart.getAxisRight().setValueFormatter(speedFormatter);
            } else if (ySeries == 4) {
                chart.getAxisRight().setValueFormatter(slopeFormatter);
            }
            heightMultiplier = 1.0f;
            minHeight = 0.0f;
        }
        ArrayList entries = new ArrayList();

        set(xSeries, ySeries);

        // set runs before this loop because getXValue and getYValue read the codes it stores.
        int count = getCount();
        boolean invalidLine = false;
        for (int index = 0; index < count; index++) {
            float x = getXValue(index);
            float y = getYValue(index);

            // A point without a usable X is dropped. One without a usable Y is kept at the
            // placeholder height, tagged with the same value used as the second line colour, and
            // marks the line invalid.
            if (Float.isInfinite(x) || Float.isNaN(x)) {
                continue;
            }
            if (Float.isInfinite(y) || Float.isNaN(y)) {
                com.github.mikephil.charting.data.Entry entry = new com.github.mikephil.charting.data.Entry(0.0f, minHeight * heightMultiplier);
                entry.setData(Integer.valueOf(-7829368));
                entry.setX(x * distanceMultiplier);
                entries.add(entry);
                invalidLine = true;
            } else {
                com.github.mikephil.charting.data.Entry entry = new com.github.mikephil.charting.data.Entry(0.0f, y * heightMultiplier);
                entry.setX(x * distanceMultiplier);
                entries.add(entry);
            }
        }

        // Custom renderers replace the chart's defaults. The label renderer takes the right-axis
        // transformer because the data set ends up on the right axis.
        ChartPointRenderer chartPointRenderer = new ChartPointRenderer(activity,
                chart,
                chart.getAnimator(),
                chart.getViewPortHandler());
        chart.setRenderer(chartPointRenderer);

        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        XAxis xAxis = chart.getXAxis();
        Transformer transformer = chart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.RIGHT);
        chart.setXAxisRenderer(new ChartLabelRenderer(viewPortHandler, xAxis, transformer));

        com.github.mikephil.charting.components.AxisBase xAxisRange = chart.getXAxis();
        xAxisRange.setAxisMinimum(0.0f);
        chart.getXAxis().setLabelCount(5);
        com.github.mikephil.charting.components.AxisBase xAxisGranularity = chart.getXAxis();
        xAxisGranularity.setGranularity(1.0f);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        ComponentBase xAxisComponent = chart.getXAxis();
        Context context = chart.getContext();
        xAxisComponent.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.secondary_text));
        chart.getAxisRight().setLabelCount(5);
        com.github.mikephil.charting.components.AxisBase axisRightGranularity = chart.getAxisRight();
        axisRightGranularity.setGranularity(1.0f);
        ComponentBase axisRightComponent = chart.getAxisRight();
        Context context2 = chart.getContext();
        axisRightComponent.setTextColor(androidx.core.content.ContextCompat.getColor(context2, R.color.secondary_text));

        // Only the bottom X axis and the right Y axis are shown.
        chart.getAxisLeft().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);

        // Several of these first settings are overridden after the colour choice below: the data
        // set finally sits on the right axis, with line width 1.5 and no circles or values drawn.
        LineDataSet set = new LineDataSet(new ArrayList(), "DataSet");
        set.setLabel("DataSet");
        set.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        set.setHighlightEnabled(true);
        set.setDrawValues(true);
        set.setDrawIcons(true);
        set.setIconsOffset(new MPPointF(0.0f, 0.0f));
        set.setValueTextSize(17.0f);
        set.setVisible(true);
        set.setColors(new ArrayList());
        set.setValueTextColors(new ArrayList());
        set.getColors().add(Integer.valueOf(Color.rgb(140, 234, 255)));
        set.setValueTextColor(-16777216);
        set.setLabel("");
        // The data set computes its x and y extremes from the entries it is given.
        set.setEntries(entries);
        set.setHighLightColor(Color.rgb(255, 187, 115));
        set.setDrawVerticalHighlightIndicator(true);
        set.setDrawHorizontalHighlightIndicator(true);
        set.setHighlightLineWidth(0.5f);
        Color.rgb(140, 234, 255);
        set.setLineWidth(2.5f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setCircleHoleColor(-1);
        set.setCircleRadius(8.0f);
        set.setCircleHoleRadius(4.0f);
        set.setCubicIntensity(0.2f);
        set.setDrawCircles(true);
        set.setDrawCircleHole(true);
        ArrayList circleColors = new ArrayList();
        set.setCircleColors(circleColors);
        circleColors.clear();
        circleColors.add(Integer.valueOf(Color.rgb(140, 234, 255)));

        int rgb = Color.argb(255, 48, 176, 199);
        // With any placeholder entry the data set gets two colours, the line colour and the
        // placeholder value; otherwise it gets one.
        if (invalidLine) {
            set.setColors(kotlin.collections.CollectionsKt.arrayListOf(new Integer[]{Integer.valueOf(rgb), Integer.valueOf(-7829368)}));
        } else {
            set.setColors(kotlin.collections.CollectionsKt.arrayListOf(new Integer[]{Integer.valueOf(rgb)}));
        }
        set.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.RIGHT);
        set.setLineWidth(1.5f);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setDrawCircleHole(false);

        // Changeable charts keep highlighting in the line colour and allow horizontal drag and
        // zoom only. Otherwise highlighting, drag, scaling and double-tap zoom are all off.
        if (changeable) {
            set.setHighLightColor(rgb);
            set.setHighlightLineWidth(1.0f);
            chart.setDragYEnabled(false);
            chart.setScaleYEnabled(false);
            chart.setPinchZoom(false);
        } else {
            set.setHighlightEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setPinchZoom(false);
        }
        ArrayList arrayList = new ArrayList();

        arrayList.add(set);
        com.github.mikephil.charting.data.LineData lineData = new com.github.mikephil.charting.data.LineData(arrayList);
        lineData.notifyDataChanged();
        // These loops reset value text colour and size on every data set, which here is the single
        // one built above.
        Iterator colorIterator = lineData.getDataSets().iterator();
        while (colorIterator.hasNext()) {
            com.github.mikephil.charting.interfaces.datasets.ILineDataSet dataSetItem = (com.github.mikephil.charting.interfaces.datasets.ILineDataSet) colorIterator.next();
            LineDataSet dataSet = (LineDataSet) dataSetItem;
            dataSet.setValueTextColors(new ArrayList());
            dataSet.setValueTextColor(-16777216);
        }
        Iterator sizeIterator = lineData.getDataSets().iterator();
        while (sizeIterator.hasNext()) {
            com.github.mikephil.charting.interfaces.datasets.ILineDataSet dataSetItem = (com.github.mikephil.charting.interfaces.datasets.ILineDataSet) sizeIterator.next();
            LineDataSet dataSet = (LineDataSet) dataSetItem;
            dataSet.setValueTextSize(9.0f);
        }
        chart.setData(lineData);
    }

    /**
     * Stores the axis codes that getXValue and getYValue read; configureChart calls it itself.
     */
    public void set(int i, int i2) {
        this.xSeries = i;
        this.ySeries = i2;
    }

    /** The chart point whose distance from the start is closest to d metres. */
    public int getIndexForDistance(double d) {
        // Linear scan over chart-point distances; ties keep the earlier point, and with zero or
        // one point the result is 0. Distances 0, 400 and 900 with d = 600 give differences 600,
        // 200 and 300, so the result is 1.
        int best = 0;
        for (int i = 1; i < getCount(); i++) {
            if (Math.abs(getDistance(i) - d) < Math.abs(getDistance(best) - d)) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Uses the full data and extra rather than the sampled points.
     */
    public GLMapTrackData trackDataForColor(int i) {
        return Common.INSTANCE.trackDataFromData(series.data, series.extra, i);
    }

    @Override
    public long getDisposeFunction() {
        // The series are kept on the Java side, so there is no native data to free.
        return 0L;
    }

    /**
     * The track's points with the chart points picked from them (at most maxPoints, spread evenly
     * and always holding the first and last) and the totals over all points.
     */
    static final class Series {
        final byte[] data;
        final byte[] extra;
        final TrackPoints points;
        final int[] index;
        final double startTime;
        final TrackStats stats;

        /**
         * n is the smaller of the point count and maxPoints. For 5000 points and maxPoints 1024,
         * index[i] = round(i × 4999 / 1023), so index[1] = 5 and index[1023] = 4999. With n = 1
         * the only index is 0, which avoids dividing by zero.
         */
        Series(byte[] data, byte[] extra, int maxPoints) {
            this.data = data;
            this.extra = extra;
            this.points = TrackPoints.decode(data);
            int n = points.count <= maxPoints ? points.count : maxPoints;
            index = new int[n];
            for (int i = 0; i < n; i++) {
                index[i] = n == 1 ? 0 : (int) Math.round((double) i * (points.count - 1) / (n - 1));
            }
            double start = Double.NaN;
            // Stops at the first timed point; startTime stays NaN if there is none.
            for (int i = 0; i < points.count && Double.isNaN(start); i++) {
                start = points.time[i];
            }
            startTime = start;
            TrackStats read = Common.INSTANCE.trackStatsFromData(Common.INSTANCE.trackStatsDataFromTrackData(data, extra));
            // Empty stats stand in when Common returns none.
            stats = read != null ? read : new TrackStats();
        }
    }

    /**
     * Shared formatter instances that configureChart assigns per axis and unit.
     */
    public static final AxisLabelFormatter secondsFormatter = new AxisLabelFormatter(6);
    public static final AxisLabelFormatter minutesFormatter = new AxisLabelFormatter(4);
    public static final AxisLabelFormatter hoursFormatter = new AxisLabelFormatter(1);
    public static final AxisLabelFormatter metersFormatter = new AxisLabelFormatter(2);
    public static final AxisLabelFormatter milesFormatter = new AxisLabelFormatter(3);
    public static final AxisLabelFormatter feetFormatter = new AxisLabelFormatter(0);
    public static final AxisLabelFormatter speedFormatter = new AxisLabelFormatter(7);
    public static final AxisLabelFormatter slopeFormatter = new AxisLabelFormatter(5);

    public static final Companion companion = new Companion();

    public static final class Companion {
        // Series made by createFromTrack, until the ChartsHelper constructed with the handle takes them.
        private static final ConcurrentHashMap<Long, Series> series = new ConcurrentHashMap<>();
        /**
         * incrementAndGet starts handles at 1, so 0 stays free to mean no series in
         * createFromTrackModifier and fromModifier.
         */
        private static final AtomicLong lastHandle = new AtomicLong();

        /**
         * Reads the track data into chart series; gpx is the track's extra (its filters, used for
         * the coloured line). onlyReadData is not needed: heights come from the track data itself
         * and no height maps are looked up.
         */
        private long createFromTrack(int maxPoints, byte[] binaryData, byte[] gpx, boolean onlyReadData) {
            long handle = lastHandle.incrementAndGet();
            series.put(handle, new Series(binaryData, gpx, maxPoints));
            return handle;
        }

        /**
         * Null when the modification handle has no data.
         */
        public final ChartsHelper fromModifier(long modifier) {
            long mHandle = createFromTrackModifier(modifier);
            if (mHandle != 0)
                return new ChartsHelper(mHandle);
            return null;
        }

        /**
         * Series of an open track modification (Common.startTrackModification); 0 when the handle
         * names none.
         */
        private long createFromTrackModifier(long modifier) {
            byte[] data = Common.INSTANCE.trackModificationData(modifier);
            if (data == null) {
                return 0L;
            }
            long handle = lastHandle.incrementAndGet();
            // A modification's series has no extra, so trackDataForColor passes a null extra for
            // it.
            series.put(handle, new Series(data, null, 1024));
            return handle;
        }

        public static final long createTrackHandle(byte[] trackData, byte[] gpx, boolean onlyReadData) {
            return ChartsHelper.companion.createFromTrack(1024, trackData, gpx, onlyReadData);
        }
    }
}

package com.garvobex.galileo.utils;

import android.content.Context;
import android.graphics.Color;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.TrackStats;
import com.github.mikephil.charting.charts.LineChart;

import globus.glmap.GLMapTrackData;
import globus.glmap.GLNativeObject;

import helpers.AppSettings;
import app.map.AxisLabelFormatter;
import app.map.ChartLabelRenderer;
import app.map.ChartPointRenderer;
import helpers.DistanceUnit;

import j2.b_2;
import j2.g_2;

import java.util.ArrayList;
import java.util.Iterator;

import k2.d_2;

import r2.c_2;
import r2.f_2;
import r2.h_2;

import units.DialogUtils;

/**
 * Wraps a native track handle and fills a line chart from its series.
 */
public final class ChartsHelper extends GLNativeObject {
    public final ArrayList availableSeries;

    public ChartsHelper(long mHandle) {
        super(mHandle);

        // The order of availableSeries is altitude (2), elevation (1), speed (3), then 4 when
        // either height series exists. These ids match ySeries in configureChart.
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

    public ChartsHelper(byte[] binaryData, byte[] gpx, boolean onlyReadData) {
        this(Companion.createTrackHandle(binaryData, gpx, onlyReadData));
    }

    public native double getTotalDuration();

    public native long[] getMissingMaps();

    public native TrackStats getStats();

    public native int getCount();

    private native float getXValue(int i);

    private native float getYValue(int i);

    public native float getAltitude(int i);

    public native float getDistance(int i);

    public native float getTime(int i);

    public native float getSpeed(int i);

    public native float getElevation(int i);

    public native float getLineSlope(int i);

    public native float getClimb();

    public native float getDescent();

    public native float getMinHeight();

    public native boolean getHaveSpeed();

    public native boolean getHaveElevation();

    public native boolean getHaveAltitude();

    /**
     * xSeries 0 plots distance and 1 plots time. Any other value uses a multiplier of 1 and keeps
     * the current formatter.
     */
    public final void configureChart(MainActivity activity, LineChart chart, int xSeries, int ySeries, boolean changeable) {
        int unitSystem = AppSettings.getLocaleSettings2().unitSystem;

        float distanceMultiplier;
        if (xSeries != 0) {
            if (xSeries == 1) {
                double totalDuration = getTotalDuration();
                // Time axis units: under 120 s uses seconds, under 7200 s minutes, otherwise
                // hours. Example: a 5400 s track uses minutes, and a point at 1800 s plots at 30.
                if (totalDuration < 120.0d) {
                    chart.getXAxis().f = secondsFormatter;
                    distanceMultiplier = 1.0f;
                } else if (totalDuration < 7200.0d) {
                    chart.getXAxis().f = minutesFormatter;
                    distanceMultiplier = 1.0f / 60;
                } else {
                    chart.getXAxis().f = hoursFormatter;
                    distanceMultiplier = 1.0f / 3600;
                }
            } else {
                distanceMultiplier = 1.0f;
            }
        } else if (unitSystem != 0) {
            // A non-zero unit system scales x by the result of converting 1 to miles.
            Integer num = 1;
            distanceMultiplier = (float) DialogUtils.convertValue(num, DistanceUnit.Miles);
            chart.getXAxis().f = milesFormatter;
        } else {
            chart.getXAxis().f = metersFormatter;
            distanceMultiplier = 1.0f;
        }

        float heightMultiplier;
        // Value drawn in place of points that have no Y value
        float minHeight;
        // For the height series (1, 2), the native minimum height stands in for missing values.
        // Speed and slope use 0 instead.
        if (ySeries == 1 || ySeries == 2) {
            minHeight = getMinHeight();
            if (unitSystem != 0) {
                Integer num = 1;
                heightMultiplier = (float) DialogUtils.convertValue(num, DistanceUnit.Feet);
                chart.getAxisRight().f = feetFormatter;
            } else {
                chart.getAxisRight().f = metersFormatter;
                heightMultiplier = 1.0f;
            }
        } else {
            if (ySeries == 3) {
                chart.getAxisRight().f = speedFormatter;
            } else if (ySeries == 4) {
                chart.getAxisRight().f = slopeFormatter;
            }
            heightMultiplier = 1.0f;
            minHeight = 0.0f;
        }
        ArrayList entries = new ArrayList();

        set(xSeries, ySeries);

        int count = getCount();
        boolean invalidLine = false;
        for (int index = 0; index < count; index++) {
            float x = getXValue(index);
            float y = getYValue(index);

            // A point with a non-finite x is dropped entirely. A point with a non-finite y is kept
            // at minHeight, and invalidLine is set.
            if (Float.isInfinite(x) || Float.isNaN(x)) {
                continue;
            }
            if (Float.isInfinite(y) || Float.isNaN(y)) {
                k2.e_2 entry = new k2.e_2(minHeight);
                // This colour value matches the second entry in the colour array set below when
                // invalidLine is true.
                entry.d = Integer.valueOf(-7829368);
                entry.e = x * distanceMultiplier;
                entries.add(entry);
                invalidLine = true;
            } else {
                k2.e_2 entry = new k2.e_2(y * heightMultiplier);
                entry.e = x * distanceMultiplier;
                entries.add(entry);
            }
        }

        ChartPointRenderer chartPointRenderer = new ChartPointRenderer(activity,
                chart,
                chart.getAnimator(),
                chart.getViewPortHandler());
        chart.setRenderer(chartPointRenderer);

        h_2 viewPortHandler = chart.getViewPortHandler();
        g_2 xAxis = chart.getXAxis();
        f_2 transformer = chart.g(2);
        chart.setXAxisRenderer(new ChartLabelRenderer(viewPortHandler, xAxis, transformer));

        j2.a_2 xAxisRange = chart.getXAxis();
        xAxisRange.v = true;
        xAxisRange.x = 0.0f;
        xAxisRange.y = Math.abs(xAxisRange.w - xAxisRange.x);
        chart.getXAxis().n = 5;
        j2.a_2 xAxisGranularity = chart.getXAxis();
        xAxisGranularity.o = 1.0f;
        xAxisGranularity.p = true;
        chart.getXAxis().A = 2;
        b_2 xAxisComponent = chart.getXAxis();
        Context context = chart.getContext();
        xAxisComponent.e = io.sentry.util.b_2.o1(context, R.color.secondary_text);
        chart.getAxisRight().n = 5;
        j2.a_2 axisRightGranularity = chart.getAxisRight();
        axisRightGranularity.o = 1.0f;
        axisRightGranularity.p = true;
        b_2 axisRightComponent = chart.getAxisRight();
        Context context2 = chart.getContext();
        axisRightComponent.e = io.sentry.util.b_2.o1(context2, R.color.secondary_text);

        chart.getAxisLeft().a = false;
        chart.getLegend().a = false;
        chart.getDescription().a = false;

        k2.g_2 set = new k2.g_2();
        set.a = null;
        set.b = null;
        set.c = "DataSet";
        set.d = 1;
        set.e = true;
        set.g = 3;
        set.h = Float.NaN;
        set.i = Float.NaN;
        set.j = true;
        set.k = true;
        set.l = new c_2(0);
        set.m = 17.0f;
        set.n = true;
        set.a = new ArrayList();
        set.b = new ArrayList();
        set.a.add(Integer.valueOf(Color.rgb(140, 234, 255)));
        set.b.add(Integer.valueOf(-16777216));
        set.c = "";
        // These start at the float extremes so the first entry replaces them. An empty list leaves
        // them at the extremes.
        set.p = -3.4028235E38f;
        set.q = Float.MAX_VALUE;
        set.r = -3.4028235E38f;
        set.s = Float.MAX_VALUE;
        set.o = entries;
        if (!entries.isEmpty()) {
            set.p = -3.4028235E38f;
            set.q = Float.MAX_VALUE;
            set.r = -3.4028235E38f;
            set.s = Float.MAX_VALUE;
            Iterator entryIterator = entries.iterator();
            while (entryIterator.hasNext()) {
                k2.e_2 entry = (k2.e_2) entryIterator.next();
                if (entry == null) {
                    continue;
                } else {
                    // s tracks the smallest x and r the largest. Null entries are skipped.
                    float minX = set.s;
                    float entryX = entry.e;
                    if (entryX < minX) {
                        set.s = entryX;
                    }
                    if (entryX > set.r) {
                        set.r = entryX;
                    }
                    set.a(entry);
                }
            }
        }
        set.t = Color.rgb(255, 187, 115);
        set.u = true;
        set.v = true;
        set.w = 0.5f;
        set.w = r2.g_2.c(0.5f);
        Color.rgb(140, 234, 255);
        set.x = 2.5f;
        set.y = 1;
        set.z = null;
        set.A = -1;
        set.B = 8.0f;
        set.C = 4.0f;
        set.D = 0.2f;
        set.E = true;
        set.F = true;
        ArrayList circleColors = new ArrayList();
        set.z = circleColors;
        circleColors.clear();
        circleColors.add(Integer.valueOf(Color.rgb(140, 234, 255)));

        int rgb = Color.argb(255, 48, 176, 199);
        // A second colour is added only when placeholder points exist.
        if (invalidLine) {
            set.a = io.sentry.util.b_2.u1(new Integer[]{Integer.valueOf(rgb), Integer.valueOf(-7829368)});
        } else {
            set.a = io.sentry.util.b_2.u1(new Integer[]{Integer.valueOf(rgb)});
        }
        set.d = 2;
        set.x = r2.g_2.c(1.5f);
        set.E = false;
        set.j = false;
        set.F = false;

        // An editable chart allows only horizontal drag and zoom. Otherwise every touch
        // interaction is turned off.
        if (changeable) {
            set.t = rgb;
            set.w = r2.g_2.c(1.0f);
            chart.setDragYEnabled(false);
            chart.setScaleYEnabled(false);
            chart.setPinchZoom(false);
        } else {
            set.e = false;
            chart.setDoubleTapToZoomEnabled(false);
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setPinchZoom(false);
        }
        ArrayList arrayList = new ArrayList();

        arrayList.add(set);
        k2.c_2 lineData = new k2.f_2();
        lineData.a = -3.4028235E38f;
        lineData.b = Float.MAX_VALUE;
        lineData.c = -3.4028235E38f;
        lineData.d = Float.MAX_VALUE;
        lineData.e = -3.4028235E38f;
        lineData.f = Float.MAX_VALUE;
        lineData.g = -3.4028235E38f;
        lineData.h = Float.MAX_VALUE;
        lineData.i = arrayList;
        lineData.a();
        // Each data set's list is reset to one colour, -16777216, which equals Color.BLACK.
        Iterator colorIterator = lineData.i.iterator();
        while (colorIterator.hasNext()) {
            o2.b_2 dataSetItem = (o2.b_2) colorIterator.next();
            d_2 dataSet = (d_2) dataSetItem;
            dataSet.b.clear();
            dataSet.b.add(Integer.valueOf(-16777216));
        }
        Iterator sizeIterator = lineData.i.iterator();
        while (sizeIterator.hasNext()) {
            o2.b_2 dataSetItem = (o2.b_2) sizeIterator.next();
            d_2 dataSet = (d_2) dataSetItem;
            dataSet.m = r2.g_2.c(9.0f);
        }
        chart.setData(lineData);
    }

    public native void set(int i, int i2);

    public native int getIndexForDistance(double d);

    public native GLMapTrackData trackDataForColor(int i);

    @Override
    public native long getDisposeFunction();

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
        private native long createFromTrack(int maxPoints, byte[] binaryData, byte[] gpx, boolean onlyReadData);

        /**
         * Returns null when native creation yields a zero handle.
         */
        public final ChartsHelper fromModifier(long modifier) {
            long mHandle = createFromTrackModifier(modifier);
            if (mHandle != 0)
                return new ChartsHelper(mHandle);
            return null;
        }

        private native long createFromTrackModifier(long modifier);

        /**
         * Always requests at most 1024 points.
         */
        public static final long createTrackHandle(byte[] trackData, byte[] gpx, boolean onlyReadData) {
            return ChartsHelper.companion.createFromTrack(1024, trackData, gpx, onlyReadData);
        }
    }
}

/*
 * Renders the large track-recording widget from one status Intent and applies it to every widget
 * id given. A fresh RemoteViews gets the base class's recording buttons and open-app tap, a
 * save-current-location tap that launches MainActivity, then primary stats, speed, altitude,
 * secondary stats and recording status from the extras, all sent in one updateAppWidget call.
 */
package com.garvobex.galileo.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Pair;
import android.widget.RemoteViews;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import app.map.UnitFormatter;
import lib.galileo.core.widgets.BaseTrackRecordingWidgetProvider;

public final class TrackRecordingWidgetProviderLarge extends BaseTrackRecordingWidgetProvider {

    @Override
    public ComponentName getComponentName(Context receiver) {
        return new ComponentName(receiver, TrackRecordingWidgetProviderLarge.class);
    }

    @Override
    public void updateWidgets(Context receiver, Intent intent, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Resources resources = receiver.getResources();
        RemoteViews views = new RemoteViews(receiver.getPackageName(), R.layout.widget_track_recording_large);
        bindRecordingButtons(receiver, views);
        bindOpenAppClick(receiver, views);
        Intent intent2 = new Intent(receiver, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent2.setFlags(603979776);
        // The boolean extra marks this launch as the save-location tap; request code 2 below keeps
        // this PendingIntent distinct from others for the same activity, since extras alone never
        // make two PendingIntents differ.
        intent2.putExtra("widget_save_current_location", true);
        // 134217728 is FLAG_UPDATE_CURRENT
        views.setOnClickPendingIntent(R.id.save_current_location, PendingIntent.getActivity(receiver, 2, intent2, 134217728));
        showPrimaryStats(resources, views, intent);
        UnitFormatter formatter = UnitFormatter.INSTANCE;
        // A missing extra reads as NaN, not zero, so the formatter gets NaN when no speed was
        // sent; each pair holds value text in first and unit text in second, filling two views.
        Pair pair = UnitFormatter.formatSpeed(resources, intent.getDoubleExtra("track_speed", Double.NaN));
        views.setTextViewText(R.id.tripSpeed, (CharSequence) pair.first);
        views.setTextViewText(R.id.tripSpeedUnits, (CharSequence) pair.second);
        Pair pair2 = UnitFormatter.formatAltitude(resources, intent.getDoubleExtra("track_altitude", Double.NaN), true);
        views.setTextViewText(R.id.tripHeight, (CharSequence) pair2.first);
        views.setTextViewText(R.id.tripHeightUnits, (CharSequence) pair2.second);
        showSecondaryStats(resources, views, intent);
        showRecordingStatus(views, intent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}

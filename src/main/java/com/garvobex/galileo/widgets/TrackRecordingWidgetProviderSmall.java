/*
 * Renders the small track-recording widget with only the open-app tap and the recording status; no
 * recording buttons are bound and no stats extras are read.
 */
package com.garvobex.galileo.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garvobex.galileo.R;

import lib.galileo.core.widgets.BaseTrackRecordingWidgetProvider;

public final class TrackRecordingWidgetProviderSmall extends BaseTrackRecordingWidgetProvider {

    @Override
    public ComponentName getComponentName(Context receiver) {
        return new ComponentName(receiver, TrackRecordingWidgetProviderSmall.class);
    }

    @Override
    public void updateWidgets(Context receiver, Intent intent, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // No Resources lookup is needed here because this size formats no stats.
        RemoteViews views = new RemoteViews(receiver.getPackageName(), R.layout.widget_track_recording_small);
        bindOpenAppClick(receiver, views);
        showRecordingStatus(views, intent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}

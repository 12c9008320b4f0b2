/*
 * Renders the medium track-recording widget: a fresh RemoteViews from its own layout gets the base
 * class's recording buttons, open-app tap, primary and secondary stats and recording status, with
 * no speed, altitude or save-location views.
 */
package com.garvobex.galileo.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.garvobex.galileo.R;

import lib.galileo.core.widgets.BaseTrackRecordingWidgetProvider;

public final class TrackRecordingWidgetProviderMedium extends BaseTrackRecordingWidgetProvider {

    @Override
    public ComponentName getComponentName(Context receiver) {
        return new ComponentName(receiver, TrackRecordingWidgetProviderMedium.class);
    }

    @Override
    public void updateWidgets(Context receiver, Intent intent, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Resources resources = receiver.getResources();
        RemoteViews views = new RemoteViews(receiver.getPackageName(), R.layout.widget_track_recording_medium);
        bindRecordingButtons(receiver, views);
        bindOpenAppClick(receiver, views);
        showPrimaryStats(resources, views, intent);
        showSecondaryStats(resources, views, intent);
        showRecordingStatus(views, intent);
        // One RemoteViews goes to the whole id array, so every medium instance shows the same
        // state from this one intent.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}

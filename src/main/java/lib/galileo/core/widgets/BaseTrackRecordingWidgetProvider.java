package lib.galileo.core.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import app.map.UnitFormatter;

/**
 * Base of the track-recording home-screen widgets. LocationService sends APPWIDGET_UPDATE to the
 * app's package with the extras track_is_recording, track_time (s), track_length (m),
 * track_speed (m/s) and track_altitude (m); each size redraws only its own widget ids.
 */
public abstract class BaseTrackRecordingWidgetProvider extends AppWidgetProvider {

    public abstract ComponentName getComponentName(Context receiver);

    public abstract void updateWidgets(Context receiver, Intent intent, AppWidgetManager appWidgetManager, int[] appWidgetIds);

    // The context of the broadcast being handled, for the status text.
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(getComponentName(context));
            if (ids != null && ids.length != 0) {
                updateWidgets(context, intent, manager, ids);
            }
            return;
        }
        super.onReceive(context, intent);
    }

    // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
    private static final int PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    private static PendingIntent activityIntent(Context context, int requestCode, String extra) {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.setFlags(603979776);
        intent.putExtra(extra, true);
        return PendingIntent.getActivity(context, requestCode, intent, PENDING_FLAGS);
    }

    /**
     * Record opens the app to start (or confirm stopping) a recording; stop sends the service's
     * stop-record-track broadcast, which stops the recording and keeps the track.
     */
    public void bindRecordingButtons(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.btnRecord, activityIntent(context, 1, "widget_toggle_track_record"));
        Intent stop = new Intent(context.getString(R.string.action_stop_record_track));
        stop.setPackage(context.getPackageName());
        views.setOnClickPendingIntent(R.id.btnStop, PendingIntent.getBroadcast(context, 0, stop, PENDING_FLAGS));
    }

    public void bindOpenAppClick(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.widget_root, activityIntent(context, 0, "widget_start_activity_action"));
    }

    // Distance recorded so far.
    public void showPrimaryStats(Resources resources, RemoteViews views, Intent intent) {
        Pair distance = UnitFormatter.formatDistanceValue(intent.getDoubleExtra("track_length", Double.NaN));
        views.setTextViewText(R.id.tripDistance, (CharSequence) distance.first);
        views.setTextViewText(R.id.tripDistanceUnits, (CharSequence) distance.second);
    }

    // Time recorded so far, as h:mm:ss.
    public void showSecondaryStats(Resources resources, RemoteViews views, Intent intent) {
        views.setTextViewText(R.id.tripDuration, UnitFormatter.formatDuration(intent.getDoubleExtra("track_time", 0.0), false));
        views.setTextViewText(R.id.tripDurationUnits, "");
    }

    /**
     * While recording, the status reads "Recording now" and only the stop button shows; otherwise
     * the status is hidden and only the record button shows.
     */
    public void showRecordingStatus(RemoteViews views, Intent intent) {
        boolean recording = intent.getBooleanExtra("track_is_recording", false);
        views.setViewVisibility(R.id.recordingStatus, recording ? View.VISIBLE : View.GONE);
        views.setTextViewText(R.id.recordingStatus, recording ? context.getString(R.string.recording_now) : "");
        views.setViewVisibility(R.id.btnRecord, recording ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.btnStop, recording ? View.VISIBLE : View.GONE);
    }
}

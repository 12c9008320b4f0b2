/*
 * Turns a dialog's integer resultCode into an app action, with the constructor's type choosing the
 * handler. The handlers start or continue a track, update a map download, delete items from Realm,
 * or delete downloaded data for the maps selected in a download fragment. Each handler reads only
 * resultCode from the bundle and ignores requestKey; codes a handler does not check for do
 * nothing.
 */
package app.actions;

import android.os.Bundle;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelTrack;

import app.analytics.Analytics;
import app.map.AnalyticsEvent;
import app.settings.DownloadMapsFragment;
import app.boarding.BaseSelectionFragment;
import globus.glmap.GLMapInfo;
import io.realm.Realm;
import app.sort.SortableItem;
import app.ui.ListItem;
import java.util.Iterator;
import app.account.DatabaseHelper;

import java.util.HashSet;

/**
 * One listener serves several dialogs. type decides how payload is cast: 0 is ModelTrack, 1 is
 * GLMapInfo, 2 is SortableItem[], and any other value is DownloadMapsFragment. The two must always be
 * passed as a matching pair.
 */
public final class DialogResultListener implements androidx.fragment.app.FragmentResultListener {
    public final int type;
    public final MainActivity activity;
    /**
     * Stored as Object and cast only in onFragmentResult, so a type and payload that don't match
     * fail with ClassCastException when the dialog returns, not when the listener is built.
     */
    public final Object payload;

    public DialogResultListener(MainActivity activity, Object payload, int type) {
        this.type = type;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        int type = this.type;
        MainActivity activity = this.activity;
        Object payload = this.payload;
        switch (type) {
            case 0:
                {
                    ModelTrack track = (ModelTrack) payload;
                    // Bundle.getInt returns 0 for a missing key, so a bundle without resultCode
                    // takes the new-track path.
                    int resultCode = bundle.getInt("resultCode");
                    // Result 0 passes null instead of the track and is logged as NewTrack. Result
                    // 1 passes the saved track and is logged as ContinueTrack. Any other code does
                    // nothing.
                    if (resultCode != 0) {
                        if (resultCode == 1) {
                            activity.getMainController().startTrackService(track, false);
                            Analytics.logEvent(AnalyticsEvent.ContinueTrack, null);
                        }
                    } else {
                        activity.getMainController().startTrackService(null, false);
                        Analytics.logEvent(AnalyticsEvent.NewTrack, null);
                    }
                    return;
                }
            case 1:
                {
                    GLMapInfo info = (GLMapInfo) payload;
                    if (bundle.getInt("resultCode") == 1) {
                        // Only result 1 acts, passing 2 to updateDownload for this map.
                        activity.getDownloadManager().updateDownload(info, 2);
                    }
                    return;
                }
            case 2:
                {
                    SortableItem[] items = (SortableItem[]) payload;
                    // Only 0 confirms the deletion, and a missing resultCode also reads as 0.
                    if (bundle.getInt("resultCode") == 0) {
                        Realm realm = DatabaseHelper.getRealm();
                        // All deletions share one transaction, which is committed before
                        // onDataChanged runs. An empty array still opens and commits a transaction
                        // and still calls onDataChanged.
                        realm.beginTransaction();
                        int length = items.length;
                        for (int index = 0; index < length; index++) {
                            items[index].deleteFromRealm(realm);
                        }
                        realm.commitTransaction();
                        activity.onDataChanged();
                    }
                    return;
                }
            default:
                {
                    // Cast to DownloadMapsFragment but held as BaseSelectionFragment, which
                    // provides selectedItems and setSelectionMode.
                    BaseSelectionFragment fragment = (DownloadMapsFragment) payload;
                    int resultCode = bundle.getInt("resultCode");
                    // A positive result (the data sets to delete) goes to every deleteDataSets call. Zero or a
                    // negative value does nothing and leaves the fragment mode unchanged.
                    if (resultCode > 0) {
                        for (ListItem item : (HashSet<ListItem>) fragment.selectedItems) {
                            // Items whose extras entry 18 is missing or is not a GLMapInfo are
                            // skipped.
                            Object value = item.extras.get(18);
                            GLMapInfo info;
                            if (value instanceof GLMapInfo) {
                                info = (GLMapInfo) value;
                            } else {
                                info = null;
                            }
                            if (info == null) {
                                continue;
                            }
                            // A map with child maps deletes each child's data instead of its own. With
                            // a null or empty child array, the map's own data is deleted.
                            GLMapInfo[] maps = info.getMaps();
                            if (maps != null && maps.length != 0) {
                                Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(maps);
                                while (iterator.hasNext()) {
                                    GLMapInfo mapInfo = (GLMapInfo) iterator.next();
                                    activity.getDownloadManager().deleteDataSets(mapInfo, resultCode);
                                }
                                continue;
                            }
                            activity.getDownloadManager().deleteDataSets(info, resultCode);
                        }
                        // Runs once after the loop, even when no selected item carried map info.
                        fragment.setSelectionMode(1);
                    }
                    return;
                }
        }
    }

    /**
     * Same fields as the first constructor, with activity and payload in swapped parameter order.
     */
    public DialogResultListener(Object payload, MainActivity activity, int type) {
        this.type = type;
        this.payload = payload;
        this.activity = activity;
    }
}

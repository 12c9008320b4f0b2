/*
 * Coroutine body that builds a TrackChartsKey for a track found by UUID. It opens a Realm, looks
 * the track up again and derives the route session and chart data from that copy. It then closes
 * the Realm and returns a key that holds the track object captured at construction. create and
 * invoke copy the captured values into a fresh instance and run it at once.
 */
package app.map2;

import app.account.DatabaseHelper;
import app.location.RouteSession;
import app.utils.DialogUtils;

import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.utils.ChartsHelper;

import io.realm.Realm;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class TrackChartsLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super TrackChartsKey>, Object> {
    public final ModelTrack $track;
    public final String $uuid;

    public TrackChartsLoader(String str, ModelTrack modelTrackFindByUUID, Continuation continuation) {
        super(2, continuation);
        this.$uuid = str;
        this.$track = modelTrackFindByUUID;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TrackChartsLoader(this.$uuid, this.$track, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super TrackChartsKey> continuation) {
        return ((TrackChartsLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Realm realmOpen = DatabaseHelper.openRealm();
        ModelTrack modelTrackFindByUUID = ModelTrack.Companion.findByUUID(this.$uuid, realmOpen);
        RouteSession routeSessionGetTrackSession = DialogUtils.getTrackSession(modelTrackFindByUUID);
        // A UUID with no stored track gives null data and extra, and getTrackSession is still
        // called with null.
        byte[] data = modelTrackFindByUUID != null ? modelTrackFindByUUID.getData() : null;
        byte[] extra = modelTrackFindByUUID != null ? modelTrackFindByUUID.getExtra() : null;
        // The last argument is true only when a route session was found.
        ChartsHelper chartsHelper = new ChartsHelper(data, extra, routeSessionGetTrackSession != null);
        realmOpen.close();
        return new TrackChartsKey(this.$track, routeSessionGetTrackSession, chartsHelper);
    }
}

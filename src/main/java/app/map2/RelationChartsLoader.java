/*
 * Coroutine body that loads chart data for one relation and wraps it in a RelationChartsKey.
 * create copies the captured activity and relation into a new instance bound to the given
 * continuation, and invoke runs that copy at once. invokeSuspend has no suspension point, so it
 * completes in a single call.
 */
package app.map2;

import app.utils.DialogUtils;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.utils.ChartsHelper;

import globus.glmap.GLMapRelation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RelationChartsLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super RelationChartsKey>, Object> {
    public final MainActivity $this_loadRelationCharts;
    public final GLMapRelation $this_run;

    public RelationChartsLoader(MainActivity mainActivity, GLMapRelation gLMapRelation, Continuation continuation) {
        super(2, continuation);
        this.$this_loadRelationCharts = mainActivity;
        this.$this_run = gLMapRelation;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RelationChartsLoader(this.$this_loadRelationCharts, this.$this_run, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super RelationChartsKey> continuation) {
        return ((RelationChartsLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        byte[][] data;
        // Rethrows if the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        data = DialogUtils.loadRelationCharts(this.$this_loadRelationCharts, this.$this_run, false);
        // Only the first array is kept; a null result gives a ChartsHelper with no data instead of
        // an error.
        byte[] bArr = data != null ? data[0] : null;
        return new RelationChartsKey(this.$this_run, new ChartsHelper(bArr, null, false));
    }
}

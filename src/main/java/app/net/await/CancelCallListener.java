/*
 * A one-argument Kotlin function object that links a Retrofit call to a coroutine continuation.
 * Its argument is ignored. The active check means a continuation that has already finished leaves
 * the call untouched. It returns Unit because the function type requires a result.
 */
package app.net.await;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CancellableContinuation;
import retrofit2.Call;

/**
 * Cancellation handler that cancels the call if the continuation is still active.
 */
public final class CancelCallListener extends Lambda implements Function1 {
    public final CancellableContinuation continuation;
    public final Call call;

    public CancelCallListener(CancellableContinuation continuation, Call call) {
        super(1);
        this.continuation = continuation;
        this.call = call;
    }

    @Override
    public Object invoke(Object obj) {
        if (this.continuation.isActive()) {
            this.call.cancel();
        }
        return Unit.INSTANCE;
    }
}

package app.net.await;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CancellableContinuation;
import retrofit2.Call;

/**
 * Cancellation handler that cancels the call if the continuation is still active.
 */
public final class CancelCallHandler extends Lambda implements Function1 {
    public final CancellableContinuation continuation;
    public final Call call;

    /**
     * Holds the continuation and the call it guards; the handler never changes either after
     * construction.
     */
    public CancelCallHandler(CancellableContinuation continuation, Call call) {
        super(1);
        this.continuation = continuation;
        this.call = call;
    }

    @Override
    public Object invoke(Object obj) {
        // The cause is not used; a cancel with or without a cause takes the same path.
        // The call is cancelled only while the continuation still reports itself active; otherwise
        // the call is left alone.
        if (this.continuation.isActive()) {
            this.call.cancel();
        }
        return Unit.INSTANCE;
    }
}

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
    public final CancellableContinuation $this_bindAsCancelCallHandler;
    public final Call $this_bindAsCancelCallHandler$1;

    /**
     * Holds the continuation and the call it guards; the handler never changes either after
     * construction.
     */
    public CancelCallHandler(CancellableContinuation continuation, Call call) {
        super(1);
        this.$this_bindAsCancelCallHandler = continuation;
        this.$this_bindAsCancelCallHandler$1 = call;
    }

    @Override
    public Object invoke(Object obj) {
        // The cause is cast but not used; a cancel with or without a cause takes the same path.
        Throwable th = (Throwable) obj;
        // The call is cancelled only while the continuation still reports itself active; otherwise
        // the call is left alone.
        if (this.$this_bindAsCancelCallHandler.isActive()) {
            this.$this_bindAsCancelCallHandler$1.cancel();
        }
        return Unit.INSTANCE;
    }
}

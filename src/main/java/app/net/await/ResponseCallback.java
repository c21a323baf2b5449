package app.net.await;

import h.a.CancellableContinuation;
import l.p.c.Intrinsics;
import r.Call;
import r.Callback;
import r.Response;

/**
 * Callback that resumes the continuation with the whole response, or with the failure.
 */
public final class ResponseCallback implements Callback {
    public final CancellableContinuation $binding;

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");

            this.$binding.resumeWith(response);

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");

        this.$binding.resumeWith(t);

    }

    public ResponseCallback(CancellableContinuation $captured_local_variable$0) {
        this.$binding = $captured_local_variable$0;
    }
}

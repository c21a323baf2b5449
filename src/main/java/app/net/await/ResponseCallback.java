package app.net.await;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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

        this.$binding.resumeWith(ResultKt.createFailure(t));

    }

    public ResponseCallback(CancellableContinuation $captured_local_variable$0) {
        this.$binding = $captured_local_variable$0;
    }
}

/*
 * Resumes a suspended continuation with the outcome of a Retrofit call. Any response, successful
 * or not, is passed through whole. A transport failure resumes it with that throwable wrapped as a
 * failure result.
 */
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
    public final CancellableContinuation continuation;

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");

            // There is no status check here, so an HTTP error such as 404 still resumes normally
            // and the caller must inspect the response itself.
            this.continuation.resumeWith(response);

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");

        this.continuation.resumeWith(ResultKt.createFailure(t));

    }

    public ResponseCallback(CancellableContinuation continuation) {
        this.continuation = continuation;
    }
}

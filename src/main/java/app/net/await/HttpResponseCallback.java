package app.net.await;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Callback that resumes the continuation with the response body, or with an
 * HttpException for an unsuccessful response, or with the failure.
 */
public final class HttpResponseCallback implements Callback {
    public final CancellableContinuation continuation;

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.isSuccessful()) {
            Object body = response.body();
            // A successful response with a null body resumes the continuation with a
            // NullPointerException.
            if (body != null) {
                continuation.resumeWith(body);
                return;
            }
            continuation.resumeWith(ResultKt.createFailure(new NullPointerException("Response body is null")));
            return;
        }
        HttpException exception = new HttpException(response);
        this.continuation.resumeWith(ResultKt.createFailure(exception));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");

        this.continuation.resumeWith(ResultKt.createFailure(t));
    }

    public HttpResponseCallback(CancellableContinuation continuation) {
        this.continuation = continuation;
    }
}

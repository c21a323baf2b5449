/*
 * OkHttp interceptor that rebuilds each request from its own URL and passes it down the chain.
 */
package app.network.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class BaseUrlInterceptor implements Interceptor {
    public static final BaseUrlInterceptor INSTANCE = new BaseUrlInterceptor();

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // Rebuilds the request with a copy of its own URL
        final HttpUrl baseUrl = chain
                .request()
                .url()
                .newBuilder()
                .build();

        Request.Builder builder = chain.request().newBuilder();

        builder.url(baseUrl);
        Request request = builder.build();

        // The rebuilt request keeps the original URL and headers; proceed hands it to the next
        // interceptor and returns that interceptor's response.
        Response response = chain.proceed(request);
        return response;
    }
}

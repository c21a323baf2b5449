/*
 * Interceptor that stamps every request with the app's package name and the signature
 * PackageSigners reports for that package, then continues the chain.
 */
package app.network.interceptor;

import app.support.PackageSigners;

import com.valrolin.yourpharmacy.MyApp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class PackageHeaderInterceptor implements AppInterceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        String value = MyApp.Companion.getContext().getPackageName();
        // addHeader appends rather than replaces, so a request that already carries packagename
        // ends up with two values.
        builder.addHeader("packagename", value);

        String value2 = PackageSigners.INSTANCE.getSignature(MyApp.Companion.getContext().getPackageName());
        builder.addHeader("packagesig", value2);

        Request request = builder.build();

        Response response = chain.proceed(request);
        return response;
    }
}

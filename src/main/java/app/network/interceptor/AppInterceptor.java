/*
 * Memberless subtype of Interceptor; createApiService takes its header interceptor as this type.
 */
package app.network.interceptor;

import okhttp3.Interceptor;

public interface AppInterceptor extends Interceptor {
}

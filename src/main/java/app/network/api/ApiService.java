/*
 * Declares the GET endpoints the app reads and builds the client that serves them.
 * ApiServiceFactory.createApiService wires an OkHttp client with a disk cache and three
 * application interceptors, then hands it to Retrofit. Retrofit turns each annotated method into a
 * call that returns a coroutine Deferred, with the body parsed by Gson. Callers reach the factory
 * through the Companion field.
 */
package app.network.api;

import android.content.Context;

import app.network.interceptor.AppInterceptor;

import com.valrolin.capsulepharma.R;
import com.valrolin.yourpharmacy.MyApp;
import com.valrolin.yourpharmacy.network.response.BranchesResponse;
import com.valrolin.yourpharmacy.network.response.GalleryResponse;
import com.valrolin.yourpharmacy.network.response.InfoResponse;
import com.valrolin.yourpharmacy.network.response.Msg;
import com.valrolin.yourpharmacy.network.response.OffersResponse;
import com.valrolin.yourpharmacy.network.response.PharmacyResponse;
import com.valrolin.yourpharmacy.network.response.Points;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import kotlinx.coroutines.Deferred;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Exposes the factory singleton on the interface so callers can write
     * ApiService.Companion.createApiService(...).
     */
    ApiServiceFactory Companion = ApiServiceFactory.INSTANCE;

    @GET("phar/{id}")
    Deferred<PharmacyResponse> getPharmacy(@Path("id") int id);

    @GET("gal/{id}")
    Deferred<GalleryResponse> getGallery(@Path("id") int id, @Query("page") int page);

    @GET("getpoints/{phar}")
    Deferred<Points> getPoints(@Header("Authorization") String Authorization, @Path("phar") String phar);

    /**
     * Retrofit binds path values by name, so code and phar may sit in either order in the
     * signature; the URL is always addpoints/phar/code.
     */
    @GET("addpoints/{phar}/{code}")
    Deferred<Msg> addPoints(@Header("Authorization") String Authorization, @Path("code") String code, @Path("phar") String phar);

    @GET("info/{id}")
    Deferred<InfoResponse> getInfo(@Path("id") int id, @Query("page") int page);

    @GET("branches/{id}")
    Deferred<BranchesResponse> getBranches(@Path("id") int id, @Query("page") int page);

    @GET("offer/{id}")
    Deferred<OffersResponse> getOffers(@Path("id") int id, @Query("page") int page);

    final class ApiServiceFactory {
        public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

        public final ApiService createApiService(Context context, AppInterceptor headerInterceptor) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            Interceptor baseUrlInterceptor = BaseUrlInterceptor.INSTANCE;
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Setup a cache that just saves data locally.
            int cacheLimit = 10 * 1024 * 1024;
            // 10 * 1024 * 1024 = 10,485,760 bytes kept under the app cache directory; OkHttp
            // stores only responses whose HTTP headers allow caching.
            Cache cache = new Cache(context.getCacheDir(), cacheLimit);

            // Application interceptors run in the order added: the base-URL rebuild comes first,
            // then the supplied header interceptor, and logging comes last, so logging sees the
            // request after the headers are added.
            OkHttpClient client = builder
                    .cache(cache)
                    .addInterceptor(baseUrlInterceptor)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(logging)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(MyApp.Companion.getContext().getString(R.string.base_url))
                    .addCallAdapterFactory(CoroutineCallAdapterFactory.Companion.create())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();

            ApiService api = retrofit.create(ApiService.class);
            return api;
        }
    }
}

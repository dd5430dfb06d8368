/*
 * Provides one shared ApiClient whose Retrofit-backed ApiService is built on demand.
 * Companion.getInstance reads a Kotlin Lazy, which calls ApiClientInstanceProvider, which returns
 * the object created by Holder, so every caller gets the same client. The service field starts
 * unset: init must run before getService, or getService throws. setService can replace the service
 * at any time.
 */
package com.galbevel.newconcept.net;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiClient {
    /**
     * Both static fields hold the same Companion object, so callers may use either name.
     */
    public static final Companion companion = new Companion(null);
    public static final Companion Companion = companion;

    /**
     * LazyKt.lazy with only an initializer uses synchronized mode, so concurrent first calls still
     * run the provider once.
     */
    private static final Lazy instanceDelegate = LazyKt.lazy(ApiClientInstanceProvider.INSTANCE);

    @NotNull
    public ApiService service;

    public static final class Companion {
        static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/galbevel/newconcept/net/ApiClient;"))};

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the single client but does not call init, so a client that was never initialised
         * still has no service.
         */
        @NotNull
        public final ApiClient getInstance() {
            Lazy lazy = ApiClient.instanceDelegate;
            KProperty kProperty = $$delegatedProperties[0];
            return (ApiClient) lazy.getValue();
        }
    }

    static final class Holder {
        /**
         * The JVM creates this when Holder is first used; the lazy provider is the shown path that
         * triggers it.
         */
        private static final ApiClient instance = new ApiClient(null);
        public static final Holder INSTANCE = new Holder();

        private Holder() {
        }

        @NotNull
        public final ApiClient getINSTANCE() {
            return instance;
        }
    }

    @NotNull
    public final ApiService getService() {
        ApiService apiService = this.service;
        if (apiService != null) {
            return apiService;
        }
        // Kotlin's helper always throws UninitializedPropertyAccessException naming service; the
        // throw null below only gives Java a path that ends the method.
        Intrinsics.throwUninitializedPropertyAccessException("service");
        throw null;
    }

    /**
     * Builds the HTTP stack: 20 s read and 10 s connect timeouts, a CommonParamInterceptor that
     * adds the shared query parameters and signature to each request, the base URL from
     * ApiService.Companion, and Gson for JSON bodies. Calling it again builds a new service, with
     * a new interceptor, and replaces the old one.
     */
    public final void init() {
        CommonParamInterceptor commonParamInterceptor = new CommonParamInterceptor();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(20L, TimeUnit.SECONDS).connectTimeout(10L, TimeUnit.SECONDS).addInterceptor(commonParamInterceptor).build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiService.companion.getBASE_URL());
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create());
        Object objCreate = builder.build().create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(objCreate, "retrofit.create(ApiService::class.java)");
        this.service = (ApiService) objCreate;
    }

    public final void setService(@NotNull ApiService apiService) {
        Intrinsics.checkParameterIsNotNull(apiService, "<set-?>");
        this.service = apiService;
    }

    private ApiClient() {
    }

    public ApiClient(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}

/*
 * Function0 handed to ApiClient's Lazy; its invoke returns the Holder's single ApiClient, so the
 * lazy value and Holder always refer to the same object.
 */
package com.galbevel.newconcept.net;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class ApiClientInstanceProvider extends Lambda<ApiClient> implements Function0<ApiClient> {
    public static final ApiClientInstanceProvider INSTANCE = new ApiClientInstanceProvider();

    ApiClientInstanceProvider() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    @NotNull
    public final ApiClient invoke() {
        return ApiClient.Holder.INSTANCE.getINSTANCE();
    }
}

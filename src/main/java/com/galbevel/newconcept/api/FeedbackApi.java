/*
 * Submits user feedback text together with a contact string to the server, reporting the outcome
 * only through the callback.
 */
package com.galbevel.newconcept.api;

import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Callback;

/**
 * 用户反馈
 *
 */
public final class FeedbackApi {
    /**
     * 提交反馈
     *
     */
    public final void submitFeedback(Callback<BaseResponse<String>> callback,
                                     String content, String contact) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intrinsics.checkParameterIsNotNull(content, "content");
        // All three arguments are checked before anything is sent, so a null contact throws here
        // rather than reaching the request.
        Intrinsics.checkParameterIsNotNull(contact, "contact");

        ApiClient.Companion.getInstance().getService().feedback(content, contact).enqueue(callback);
    }
}

package com.galbevel.newconcept.api;

import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

/**
 * 用户反馈
 *
 */
public final class FeedbackApi {
    /**
     * 提交反馈
     *
     */
    public final void submitFeedback(f.d_2<BaseResponse<String>> callback,
                                     String content, String contact) {
        // Content and contact must both be non-null. Otherwise the call fails before sending.
        c.s.d.h.b(callback, "callback");
        c.s.d.h.b(content, "content");
        c.s.d.h.b(contact, "contact");

        // Both strings are forwarded exactly as given, so an empty contact is still sent.
        ApiClient.Companion.getInstance().getService().feedback(content, contact).a(callback);
    }
}

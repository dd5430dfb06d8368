/*
 * Requests one page of a lesson's sentences, 50 per page, and passes the asynchronous reply
 * straight to the caller's callback.
 */
package com.galbevel.newconcept.api;

import com.galbevel.newconcept.bean.SentenceBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Callback;

import java.util.List;

/**
 * 课文模块的网络api
 *
 */
public final class SentenceApi {
    /**
     * 请求课文列表
     *
     */
    public final void loadSentences(Callback<BaseResponse<List<SentenceBean>>> callBack,
                                    int lessonId, int page) {
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        // The page size is fixed here, so the caller only steps the page number.
        final int size = 50;

        ApiClient.Companion.getInstance().getService().getSentences(lessonId, page, size).enqueue(callBack);
    }
}

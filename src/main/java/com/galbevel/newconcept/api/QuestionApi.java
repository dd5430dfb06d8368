/*
 * Fetches the list of questions from the shared ApiClient service; the request takes no
 * parameters, and the reply reaches the caller only through the callback.
 */
package com.galbevel.newconcept.api;

import com.galbevel.newconcept.bean.QuestionBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Callback;

import java.util.List;

/**
 * 问题列表的网络底层
 *
 */
public final class QuestionApi {
    /**
     * 请求提问列表
     *
     */
    public final void loadQuestions(Callback<BaseResponse<List<QuestionBean>>> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        ApiClient.Companion.getInstance().getService().getQuestions().enqueue(callback);
    }
}

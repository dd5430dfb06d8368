package com.galbevel.newconcept.api;

import com.galbevel.newconcept.bean.WordGroupBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Callback;

import java.util.List;

/**
 * 词汇数据（按课分组）
 *
 */
public final class WordGroupApi {
    /**
     * Fetches every word of one book, grouped by lesson. The result goes only to the callback.
     */
    public final void loadAllWords(Callback<BaseResponse<List<WordGroupBean>>> callback,
                                   int bookId) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The request is queued through the call's `enqueue` method, so this returns before any response
        // arrives.
        ApiClient.Companion.getInstance().getService().getAllWords(bookId).enqueue(callback);
    }
}

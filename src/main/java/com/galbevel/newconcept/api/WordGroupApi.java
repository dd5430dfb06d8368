package com.galbevel.newconcept.api;

import com.galbevel.newconcept.bean.WordGroupBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import java.util.List;

/**
 * 词汇数据（按课分组）
 *
 */
public final class WordGroupApi {
    /**
     * Fetches every word of one book, grouped by lesson. The result goes only to the callback.
     */
    public final void loadAllWords(f.d_2<BaseResponse<List<WordGroupBean>>> callback,
                                   int bookId) {
        c.s.d.h.b(callback, "callback");
        // The request is queued through the call's `a` method, so this returns before any response
        // arrives.
        ApiClient.Companion.getInstance().getService().getAllWords(bookId).a(callback);
    }
}

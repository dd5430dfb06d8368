/*
 * Requests word pages for a set of courses, 50 words per page, either one page at a time or with
 * all pages gathered into one reply. The gathering path keeps its page counter and word list in
 * Ref holders that a single anonymous callback shares. That callback calls loadWordPage again with
 * itself for each next page. A failure on any page goes straight to the caller's onFailure, and
 * the words collected so far are dropped.
 */
package com.galbevel.newconcept.api;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import com.galbevel.newconcept.bean.WordBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词的网络底层
 *
 */
public final class WordApi {
    /**
     * 逐页请求，直到某页为空，再把合并后的全部单词交给回调
     *
     */
    public final void loadWordsForCourses(Callback<BaseResponse<List<WordBean>>> callback, List<Integer> courseId) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intrinsics.checkParameterIsNotNull(courseId, "courseId");

        // The Ref holders give the anonymous callback mutable page and word state, since it cannot
        // reassign captured locals.
        final Ref.IntRef page = new Ref.IntRef();

        page.element = 1;
        final Ref.ObjectRef<ArrayList<WordBean>> allWords = new Ref.ObjectRef<>();

        allWords.element = new ArrayList<>();

        loadWordPage(new Callback<BaseResponse<List<WordBean>>>() {
            @Override
            public void onFailure(Call<BaseResponse<List<WordBean>>> call, Throwable t) {
                callback.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<BaseResponse<List<WordBean>>> call, Response<BaseResponse<List<WordBean>>> response) {
                BaseResponse<List<WordBean>> body = response != null ? response.body() : null;
                List<WordBean> data = body != null ? body.getData() : null;
                if (data != null) {
                    if (data.size() > 0) {
                        allWords.element.addAll(data);
                        page.element += 1;
                        // Example: pages 1 and 2 return words and page 3 returns none, so three
                        // requests are made and the caller's callback runs once.
                        loadWordPage(this, courseId, page.element);
                        return;
                    }
                }
                // The final response keeps its status but carries every word collected, for
                // example 50 + 50 + 12 words from three pages. A response without a body goes on as it is.
                if (body != null) body.setData(allWords.element);

                callback.onResponse(call, response);
            }

        }, courseId, page.element);
    }

    public final void loadWordPage(Callback<BaseResponse<List<WordBean>>> callback, List<Integer> courseId, int page) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intrinsics.checkParameterIsNotNull(courseId, "courseId");
        final int size = 50;

        // The course id list is sent as its toString text, which for the standard java.util lists
        // reads like [3, 4].
        ApiClient.Companion.getInstance().getService().getWords(courseId.toString(), page, size).enqueue(callback);
    }
}

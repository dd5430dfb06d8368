package com.galbevel.newconcept.api;

import c.s.d.r;
import c.s.d.s;

import com.galbevel.newconcept.bean.WordBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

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
    public final void loadWordsForCourses(f.d_2<BaseResponse<List<WordBean>>> callback, List<Integer> courseId) {
        c.s.d.h.b(callback, "callback");
        c.s.d.h.b(courseId, "courseId");

        // Boxed counters let the anonymous callback change the page and the merged list between
        // requests.
        final r page = new r();

        // Paging starts at 1, not 0.
        page.a = 1;
        final s<ArrayList<WordBean>> allWords = new s<>();

        allWords.a = new ArrayList<>();

        loadWordPage(new f.d_2<BaseResponse<List<WordBean>>>() {
            @Override
            public void a(f.b_2<BaseResponse<List<WordBean>>> call, Throwable t) {
                // Pages already merged are dropped. The caller sees only the error.
                callback.a(call, t);
            }

            @Override
            public void a(f.b_2<BaseResponse<List<WordBean>>> call, f.r<BaseResponse<List<WordBean>>> response) {
                BaseResponse<List<WordBean>> body = response != null ? response.a() : null;
                List<WordBean> data = body != null ? body.getData() : null;
                if (data != null) {
                    if (data.size() > 0) {
                        allWords.a.addAll(data);
                        page.a += 1;
                        // The same callback object is reused, so every page comes back here.
                        // Requests run one after another, never in parallel.
                        loadWordPage(this, courseId, page.a);
                        return;
                    }
                }
                // The final response keeps its status but carries every word collected, for
                // example 50 + 50 + 12 words from three pages.
                body.setData(allWords.a);

                callback.a(call, response);
            }

        }, courseId, page.a);
    }

    /**
     * Fetches a single page of 50 words. The course id list is sent as its toString text, for
     * example "[3, 4]".
     */
    public final void loadWordPage(f.d_2<BaseResponse<List<WordBean>>> callback, List<Integer> courseId, int page) {
        c.s.d.h.b(callback, "callback");
        c.s.d.h.b(courseId, "courseId");
        final int size = 50;

        ApiClient.Companion.getInstance().getService().getWords(courseId.toString(), page, size).a(callback);
    }
}

/*
 * Sends the two course requests used by the course list screen: fetching all lessons of a book,
 * and submitting a correction text for one item. Both enqueue on the shared ApiClient service and
 * return before the reply arrives.
 */
package com.galbevel.newconcept.api;

import com.galbevel.newconcept.bean.CourseBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Callback;

import java.util.List;

/**
 * 课程相关的网络底层
 *
 */
public final class CourseApi {
    /**
     * 请求课程列表
     *
     */
    public final void loadLessonList(Callback<BaseResponse<List<CourseBean>>> callback,
                                     int bookId) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        ApiClient.Companion.getInstance().getService().lessonAllList(bookId).enqueue(callback);
    }

    /**
     * 提交纠错信息
     *
     */
    public final void submitCorrection(Callback<BaseResponse<String>> callback,
                                       String content, int id) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intrinsics.checkParameterIsNotNull(content, "content");
        // The numeric id is sent as its decimal text, so 42 becomes "42".
        ApiClient.Companion.getInstance().getService().correct(content, String.valueOf(id)).enqueue(callback);
    }
}

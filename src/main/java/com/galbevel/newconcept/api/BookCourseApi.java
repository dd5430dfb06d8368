/*
 * Requests one page of a book's course list, 30 courses per page, and hands the asynchronous
 * result to the caller's callback.
 */
package com.galbevel.newconcept.api;

import com.galbevel.newconcept.bean.CourseBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Callback;

import java.util.List;

/**
 * 课程列表API
 *
 */
public final class BookCourseApi {
    public final void loadBookCourses(Callback<BaseResponse<List<CourseBean>>> callback, int bookId, int page) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The page size is fixed here, so callers choose only the book and the page number.
        final int size = 30;

        ApiClient.Companion.getInstance().getService().getBookCourses(bookId, page, size).enqueue(callback);
    }
}

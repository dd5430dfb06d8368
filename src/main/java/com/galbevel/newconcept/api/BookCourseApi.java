package com.galbevel.newconcept.api;

import com.galbevel.newconcept.bean.CourseBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import java.util.List;

/**
 * 课程列表API
 *
 */
public final class BookCourseApi {
    /**
     * Loads one page of a book's courses. The page number is passed through unchanged.
     */
    public final void loadBookCourses(f.d_2<BaseResponse<List<CourseBean>>> callback, int bookId, int page) {
        c.s.d.h.b(callback, "callback");
        // This fixed page size means each call returns at most 30 courses.
        final int size = 30;

        ApiClient.Companion.getInstance().getService().getBookCourses(bookId, page, size).a(callback);
    }
}

/*
 * Screen contract for showing a list of courses, an empty state and loading changes.
 */
package com.galbevel.newconcept.view;

import com.galbevel.newconcept.bean.CourseBean;

import java.util.List;

public interface CourseListView {
    void showCourses(List<CourseBean> courses);
    void showEmpty();
    void hideLoading();
    void onLoadSuccess();
}

/*
 * Screen contract receiving a list of lessons and a loading-hide signal.
 */
package com.galbevel.newconcept.view;

import com.galbevel.newconcept.bean.CourseBean;

import java.util.List;

public interface LessonView {
    void showLessons(List<CourseBean> list);
    void hideLoading();
}

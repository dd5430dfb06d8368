package com.galbevel.newconcept.view;

import com.galbevel.newconcept.net.bean.CourseInfoBean;

/**
 * description: the view of course info
 */
public interface CourseInfoView {
    /**
     * isFavour tells the view whether the shown course is a favourite.
     */
    void showCourseInfo(CourseInfoBean courseInfoBean, boolean isFavour);
    void showError();
}

/*
 * Holds two lessons, the last one and the next one, as a plain data holder; the constructor and
 * both setters reject null through Kotlin's Intrinsics checks.
 */
package com.galbevel.newconcept.net.bean;

import kotlin.jvm.internal.Intrinsics;

import com.galbevel.newconcept.bean.CourseBean;

public final class CourseInfoBean {
    private CourseBean last_lesson;
    private CourseBean next_lesson;

    public final CourseBean getNext_lesson() {
        return next_lesson;
    }

    public final void setNext_lesson(CourseBean next_lesson) {
        Intrinsics.checkParameterIsNotNull(next_lesson, "<set-?>");
        this.next_lesson = next_lesson;
    }

    public final CourseBean getLast_lesson() {
        return last_lesson;
    }

    public final void setLast_lesson(CourseBean last_lesson) {
        Intrinsics.checkParameterIsNotNull(last_lesson, "<set-?>");
        this.last_lesson = last_lesson;
    }

    /**
     * Both lessons must be non-null; a null argument makes Intrinsics throw before either field is
     * assigned, so no half-built instance exists.
     */
    public CourseInfoBean(CourseBean last_lesson, CourseBean next_lesson) {
        Intrinsics.checkParameterIsNotNull(last_lesson, "last_lesson");
        Intrinsics.checkParameterIsNotNull(next_lesson, "next_lesson");
        this.last_lesson = last_lesson;
        this.next_lesson = next_lesson;
    }
}

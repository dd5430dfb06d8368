package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.CourseApi;

/**
 * Creates the course API the first time the presenter's model is read.
 */
final class CorrectionModelFactory extends c.s.d.i implements c.s.c.a_2<CourseApi> {
    public static final CorrectionModelFactory INSTANCE = new CorrectionModelFactory();

    CorrectionModelFactory() {
        super(0);
    }

    @Override
    public final CourseApi invoke() {
        return new CourseApi();
    }
}

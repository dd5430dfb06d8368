/*
 * Supplies the lazy initializer that creates a new CourseApi. Its single shared INSTANCE is passed
 * to LazyKt.lazy, so each presenter builds its model once, on first use.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.CourseApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CorrectionModelFactory extends Lambda<CourseApi> implements Function0<CourseApi> {
    public static final CorrectionModelFactory INSTANCE = new CorrectionModelFactory();

    CorrectionModelFactory() {
        super(0);
    }

    @Override
    public final CourseApi invoke() {
        return new CourseApi();
    }
}

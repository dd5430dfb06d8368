/*
 * Connects the course list screen to CourseApi: it loads a book's lessons and submits correction
 * text, then reports each outcome to the view. The CourseApi is created lazily on the first
 * getModel call and reused afterwards. Each callback re-reads the view and skips the update when
 * the view is null. A loading failure shows the empty state, while a failed correction only hides
 * the loading indicator.
 */
package com.galbevel.newconcept.presenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.galbevel.newconcept.api.CourseApi;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.CourseListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public final class CorrectionPresenter extends BasePresenter<CourseListView> {

    public final void loadLessonList(int bookId) {
        CourseApi model = this.getModel();
        // Raw Callback types are used here, so the body is cast to BaseResponse and its data to
        // List. A null body shows a null course list rather than the empty state.
        model.loadLessonList(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");

                CourseListView view = getView();
                if (view != null) {
                    BaseResponse bodyResult = (BaseResponse) response.body();
                    view.showCourses(bodyResult != null ? (List) bodyResult.getData() : null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");

                CourseListView view = getView();

                if (view != null) {
                    view.showEmpty();
                }

            }
        }, bookId);
    }

    public final void submitCorrection(String content, int id) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        getModel()
                .submitCorrection(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                        Intrinsics.checkParameterIsNotNull(call, "call");
                        Intrinsics.checkParameterIsNotNull(response, "response");

                        CourseListView view = getView();

                        if (view != null) {
                            // Any successful HTTP reply counts, whatever the body holds; an error status fails.
                            if (response.isSuccessful()) view.onLoadSuccess(); else view.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                        Intrinsics.checkParameterIsNotNull(call, "call");
                        Intrinsics.checkParameterIsNotNull(t, "t");

                        CourseListView view = getView();

                        if (view != null) {
                            // A network failure, like an HTTP error status, only ends the loading
                            // state; onLoadSuccess is reserved for a successful reply.
                            view.hideLoading();
                        }
                    }
                }, content, id);
    }

    /**
     * Returns the view passed to the constructor, which this class holds in its own field rather
     * than through BasePresenter's weak reference.
     */
    public final CourseListView getView() {
        return this.view;
    }

    /**
     * LazyKt.lazy runs CorrectionModelFactory on the first call and caches the CourseApi, so every
     * later request uses the same instance.
     */
    public final CourseApi getModel() {
        Lazy modelLazy = this.modelLazy;
        KProperty property = modelProperties[0];

        return (CourseApi) modelLazy.getValue();
    }

    public CorrectionPresenter(CourseListView view) {
        super();
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.modelLazy = LazyKt.lazy(CorrectionModelFactory.INSTANCE);
        this.view = view;
    }

    private final Lazy modelLazy;
    private CourseListView view;
    static final KProperty[] modelProperties = new KProperty[1];

    static {
        // modelProperties[0] holds a reflective reference to the model property, and getModel
        // reads it alongside the lazy value.
        PropertyReference1Impl p = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CorrectionPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/CorrectModel;");
        Reflection.property1(p);
        modelProperties[0] = p;
    }

}

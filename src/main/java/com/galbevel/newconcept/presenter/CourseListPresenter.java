/*
 * Loads pages of lessons for one book and hands them to a LessonView. The book id is fixed at
 * construction. loadCourseList sends that id and the requested page to a lazily built
 * BookCourseApi through an untyped Retrofit callback. A response passes its data payload, cast to
 * a List, to showLessons; the payload is null when the response or its body is absent. A failure
 * only hides the view's loading state and prints the stack trace.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.BookCourseApi;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.LessonView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

// 课程列表的 presenter
public final class CourseListPresenter extends BasePresenter<LessonView> {

    /**
     * Reflective reference to the lazily delegated model property; getModel reads its only entry.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CourseListPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/CourseListModel;"))};
    private int bookId;
    /**
     * Created on the first getModel call through CourseListModelFactory, then reused for every
     * later page.
     */
    private final Lazy model$delegate = LazyKt.lazy(CourseListModelFactory.INSTANCE);
    private LessonView view;

    /**
     * A null view throws here; bookId is fixed for the presenter's lifetime and is sent with
     * every loadCourseList call.
     */
    public CourseListPresenter(LessonView view, int bookId) {
        super();
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.bookId = bookId;
        this.view = view;
    }

    /**
     * The argument is passed after bookId, so the api receives (callback, bookId, page) in
     * that order.
     */
    public final void loadCourseList(int page) {
        getModel().loadBookCourses(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The callback is raw, so the response itself is checked for null before its body
                // is read.
                LessonView view = CourseListPresenter.this.getView();
                if (view != null) {
                    Object obj = null;
                    if (response != null) {
                        BaseResponse baseResponse = (BaseResponse) response.body();
                        if (baseResponse != null) {
                            obj = baseResponse.getData();
                        }
                    }
                    // Unchecked cast: whatever list the server sent is passed on, and a null
                    // payload reaches showLessons as null.
                    view.showLessons((List) obj);
                }
            }

            @Override
            public void onFailure(Call call, Throwable th) {
                LessonView view = CourseListPresenter.this.getView();
                if (view != null) {
                    // No error state is shown; the view only leaves its loading state.
                    view.hideLoading();
                }
                if (th != null) {
                    th.printStackTrace();
                }
            }
        }, this.bookId, page);
    }

    public final LessonView getView() {
        return this.view;
    }

    /**
     * Zero-argument factory for the lazy delegate; each call builds a new BookCourseApi.
     */
    static final class CourseListModelFactory extends Lambda<BookCourseApi> implements Function0<BookCourseApi> {
        public static final CourseListModelFactory INSTANCE = new CourseListModelFactory();

        CourseListModelFactory() {
            super(0);
        }

        @Override
        public final BookCourseApi invoke() {
            return new BookCourseApi();
        }
    }
    /**
     * Returns the single cached api, building it on first use.
     */
    public final BookCourseApi getModel() {
        Lazy lazy = this.model$delegate;
        KProperty kPropertyR = $$delegatedProperties[0];
        return (BookCourseApi) lazy.getValue();
    }
}

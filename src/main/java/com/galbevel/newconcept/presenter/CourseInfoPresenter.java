/*
 * Fetches one lesson's course content and hands the result to a CourseInfoView. loadCourseInfo
 * asks a lazily created LessonInfoApi for the lesson and passes it an anonymous Retrofit callback.
 * On a response, the data payload goes to showCourseInfo with the caller's refresh flag; the
 * payload is null when the body is missing. On a transport failure, showError is called instead.
 * The view is stored once at construction and read through getView inside each callback.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.LessonInfoApi;
import com.galbevel.newconcept.net.bean.CourseInfoBean;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.CourseInfoView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

// 课程内容的presenter
public final class CourseInfoPresenter extends BasePresenter<CourseInfoView> {

    /**
     * Reflective reference to the lazily delegated model property; getModel reads its only entry
     * before fetching the value.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CourseInfoPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/CourseModel;"))};
    /**
     * Holds the api until first use: the first getModel call runs CourseModelFactory once, and
     * later calls return the same cached instance.
     */
    private final Lazy model$delegate = LazyKt.lazy(CourseModelFactory.INSTANCE);
    private CourseInfoView view;

    public CourseInfoPresenter(CourseInfoView view) {
        super();
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.view = view;
    }

    /**
     * The flag refresh is not used for the request; it is handed back unchanged to showCourseInfo.
     */
    public final void loadCourseInfo(final int lessonId, final boolean refresh) {
        getModel().loadLessonInfo(lessonId, new Callback<BaseResponse<CourseInfoBean>>() {
            @Override
            public void onResponse(Call<BaseResponse<CourseInfoBean>> call, Response<BaseResponse<CourseInfoBean>> response) {
                CourseInfoBean obj;
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                // The view is read when the callback runs, not when the request starts; a null
                // view drops the result.
                CourseInfoView view = CourseInfoPresenter.this.getView();
                if (view != null) {
                    // Retrofit gives a null body for an error status, so that case reaches
                    // showCourseInfo as a null bean rather than through showError.
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        obj = (CourseInfoBean) baseResponse.getData();
                    } else {
                        obj = null;
                    }
                    view.showCourseInfo(obj, refresh);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<CourseInfoBean>> call, Throwable th) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(th, "t");
                CourseInfoView view = CourseInfoPresenter.this.getView();
                if (view != null) {
                    // Only a network or conversion failure reaches this branch.
                    view.showError();
                }
            }
        });
    }

    public final CourseInfoView getView() {
        return this.view;
    }

    /**
     * Zero-argument function the lazy delegate calls to build a new LessonInfoApi; it holds no
     * state, so one shared INSTANCE serves every presenter.
     */
    static final class CourseModelFactory extends Lambda<LessonInfoApi> implements Function0<LessonInfoApi> {
        public static final CourseModelFactory INSTANCE = new CourseModelFactory();

        CourseModelFactory() {
            super(0);
        }

        @Override
        public final LessonInfoApi invoke() {
            return new LessonInfoApi();
        }
    }
    /**
     * Returns the cached api, creating it on the first call.
     */
    public final LessonInfoApi getModel() {
        Lazy lazy = this.model$delegate;
        KProperty kPropertyR = $$delegatedProperties[0];
        return (LessonInfoApi) lazy.getValue();
    }
}

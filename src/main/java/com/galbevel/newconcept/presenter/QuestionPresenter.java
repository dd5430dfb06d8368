/*
 * Loads the test questions into a QuestionView. loadQuestions starts a request on a lazily built
 * QuestionApi with an anonymous Retrofit callback. A response passes its data payload, cast to a
 * List, to showQuestions; the payload is null when the body is missing. A failure only hides the
 * loading state. The view is fixed at construction and read through getView when each callback
 * runs.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.QuestionApi;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.QuestionView;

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

// 测试题的presenter
public final class QuestionPresenter extends BasePresenter<QuestionView> {

    /**
     * Reflective reference to the lazily delegated model property; getModel reads its only entry.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(QuestionPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/QuestionModel;"))};
    /**
     * Filled by QuestionModelFactory on the first getModel call and reused afterwards.
     */
    private final Lazy model$delegate = LazyKt.lazy(QuestionModelFactory.INSTANCE);
    private QuestionView view;

    /**
     * Zero-argument factory for the lazy delegate; each call builds a new QuestionApi.
     */
    static final class QuestionModelFactory extends Lambda<QuestionApi> implements Function0<QuestionApi> {
        public static final QuestionModelFactory INSTANCE = new QuestionModelFactory();

        QuestionModelFactory() {
            super(0);
        }

        @Override
        public final QuestionApi invoke() {
            return new QuestionApi();
        }
    }
    /**
     * Returns the cached api, building it on first use.
     */
    public final QuestionApi getModel() {
        Lazy lazy = this.model$delegate;
        KProperty kPropertyR = $$delegatedProperties[0];
        return (QuestionApi) lazy.getValue();
    }

    /**
     * Throws on a null view; the reference is kept for the presenter's lifetime.
     */
    public QuestionPresenter(QuestionView questionView) {
        super();
        Intrinsics.checkParameterIsNotNull(questionView, "view");
        this.view = questionView;
    }

    public final QuestionView getView() {
        return this.view;
    }

    /**
     * The request carries no arguments besides the callback.
     */
    public final void loadQuestions() {
        getModel().loadQuestions(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                List obj;
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                // Read at callback time; a null view drops the result.
                QuestionView view = QuestionPresenter.this.getView();
                if (view != null) {
                    // Retrofit gives a null body for an error status, so that case reaches
                    // showQuestions as null rather than through the failure path.
                    BaseResponse baseResponse = (BaseResponse) response.body();
                    if (baseResponse != null) {
                        obj = (List) baseResponse.getData();
                    } else {
                        obj = null;
                    }
                    view.showQuestions(obj);
                }
            }

            @Override
            public void onFailure(Call call, Throwable th) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(th, "t");
                QuestionView view = QuestionPresenter.this.getView();
                if (view != null) {
                    // No error is shown on failure; the view only leaves its loading state.
                    view.hideLoading();
                }
            }
        });
    }
}

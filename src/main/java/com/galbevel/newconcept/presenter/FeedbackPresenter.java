/*
 * Submits a feedback message with contact details and reports success or failure to a LoadingView.
 * submitFeedback rejects null content or contact, then hands both strings to a lazily built
 * FeedbackApi along with a typed Retrofit callback. Success depends only on the HTTP status of the
 * response. Error statuses and transport failures both end in onLoadFailed.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.FeedbackApi;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.LoadingView;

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

// 反馈界面的presenter
public final class FeedbackPresenter extends BasePresenter<LoadingView> {

    /**
     * Reflective reference to the lazily delegated model property; getModel reads its only entry.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FeedbackPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/FeedbackModel;"))};
    /**
     * Filled on the first getModel call by FeedbackModelFactory and reused for later submissions.
     */
    private final Lazy model$delegate = LazyKt.lazy(FeedbackModelFactory.INSTANCE);
    private LoadingView view;

    /**
     * Both strings must be non-null, though an empty string passes; they follow the callback in
     * the order content, contact.
     */
    public final void submitFeedback(String str, String str2) {
        Intrinsics.checkParameterIsNotNull(str, "content");
        Intrinsics.checkParameterIsNotNull(str2, "contact");
        getModel().submitFeedback(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                // Read at callback time; a null view silently drops the outcome.
                LoadingView view = FeedbackPresenter.this.getView();
                if (view != null) {
                    // An error status counts as a failure; the body is never checked.
                    if (response.isSuccessful()) view.onLoadSuccess(); else view.onLoadFailed();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable th) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(th, "t");
                LoadingView view = FeedbackPresenter.this.getView();
                if (view != null) {
                    // A network or conversion failure is reported the same way as an error status,
                    // so the view cannot tell them apart.
                    view.onLoadFailed();
                }
            }
        }, str, str2);
    }

    /**
     * Throws on a null view; the view is kept for the presenter's lifetime.
     */
    public FeedbackPresenter(LoadingView loadingView) {
        super();
        Intrinsics.checkParameterIsNotNull(loadingView, "view");
        this.view = loadingView;
    }

    public final LoadingView getView() {
        return this.view;
    }

    /**
     * Zero-argument factory for the lazy delegate; each call builds a new FeedbackApi.
     */
    static final class FeedbackModelFactory extends Lambda<FeedbackApi> implements Function0<FeedbackApi> {
        public static final FeedbackModelFactory INSTANCE = new FeedbackModelFactory();

        FeedbackModelFactory() {
            super(0);
        }

        @Override
        public final FeedbackApi invoke() {
            return new FeedbackApi();
        }
    }
    /**
     * Returns the cached api, building it on the first call.
     */
    public final FeedbackApi getModel() {
        Lazy lazy = this.model$delegate;
        KProperty kPropertyR = $$delegatedProperties[0];
        return (FeedbackApi) lazy.getValue();
    }
}

/*
 * Loads the irregular verb list and shows it in an IrregularWordView. loadIrregularWords starts a
 * request on a lazily built IrregularWordApi with an untyped Retrofit callback. A response passes
 * its data payload, cast to a List and null when the response or body is missing, to
 * showIrregularWords. A failure hides the loading state and prints the stack trace. The view is
 * fixed at construction and read through getView when each callback runs.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.IrregularWordApi;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.IrregularWordView;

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

// 不规则动词列表的presenter
public final class IrregularWordPresenter extends BasePresenter<IrregularWordView> {

    /**
     * Reflective reference to the lazily delegated model property; getModel reads its only entry.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(IrregularWordPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/IrregularWordModel;"))};
    /**
     * Filled by IrregularWordModelFactory on the first getModel call and shared by every later
     * request.
     */
    private final Lazy model$delegate = LazyKt.lazy(IrregularWordModelFactory.INSTANCE);
    private IrregularWordView view;

    /**
     * The page is never passed to the api, so every call makes the same request.
     */
    public final void loadIrregularWords(int page) {
        getModel().loadIrregularWords(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Read when the callback runs; a null view drops the result.
                IrregularWordView view = IrregularWordPresenter.this.getView();
                if (view != null) {
                    Object obj = null;
                    // The raw callback gets no non-null guarantee, so both the response and its
                    // body are checked.
                    if (response != null) {
                        BaseResponse baseResponse = (BaseResponse) response.body();
                        if (baseResponse != null) {
                            obj = baseResponse.getData();
                        }
                    }
                    // Unchecked cast; a missing payload reaches showIrregularWords as null.
                    view.showIrregularWords((List) obj);
                }
            }

            @Override
            public void onFailure(Call call, Throwable th) {
                IrregularWordView view = IrregularWordPresenter.this.getView();
                if (view != null) {
                    // Failure shows no error message; the view only leaves its loading state.
                    view.hideLoading();
                }
                if (th != null) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Throws on a null view; the reference is kept for the presenter's lifetime.
     */
    public IrregularWordPresenter(IrregularWordView irregularWordView) {
        super();
        Intrinsics.checkParameterIsNotNull(irregularWordView, "view");
        this.view = irregularWordView;
    }

    public final IrregularWordView getView() {
        return this.view;
    }

    /**
     * Zero-argument factory for the lazy delegate; each call builds a new IrregularWordApi.
     */
    static final class IrregularWordModelFactory extends Lambda<IrregularWordApi> implements Function0<IrregularWordApi> {
        public static final IrregularWordModelFactory INSTANCE = new IrregularWordModelFactory();

        IrregularWordModelFactory() {
            super(0);
        }

        @Override
        public final IrregularWordApi invoke() {
            return new IrregularWordApi();
        }
    }
    /**
     * Returns the cached api, creating it on the first call.
     */
    public final IrregularWordApi getModel() {
        Lazy lazy = this.model$delegate;
        KProperty kPropertyR = $$delegatedProperties[0];
        return (IrregularWordApi) lazy.getValue();
    }
}

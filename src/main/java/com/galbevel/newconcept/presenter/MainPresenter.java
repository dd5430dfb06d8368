/*
 * Drives the main screen by issuing four separate requests through one lazily built AppConfigApi:
 * ad configuration, the book list, the daily sentence and the latest app version. Each load method
 * checks the api for null, starts its call with an anonymous Retrofit callback, and on response
 * passes the data payload to the matching MainView method; the payload is null when no body
 * arrived. Failures differ per request: config falls back to showEmpty, books to onLoadFailed with
 * a printed trace, and the daily sentence and update checks call no view method. None of the
 * methods reads another's result.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.AppConfigApi;
import com.galbevel.newconcept.bean.AppUpdateBean;
import com.galbevel.newconcept.bean.DailySentenceBean;
import com.galbevel.newconcept.net.bean.ConfigBean;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.MainView;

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

// 主界面的presenter
public final class MainPresenter extends BasePresenter<MainView> {

    /**
     * Reflective reference to the lazily delegated model property; getModel reads its only entry.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/MainModel;"))};
    /**
     * Filled by MainModelFactory on the first getModel call, so all four requests share one api
     * instance.
     */
    private final Lazy model$delegate = LazyKt.lazy(MainModelFactory.INSTANCE);
    private MainView view;

    /**
     * Throws on a null view; the view is kept for the presenter's lifetime and read by every
     * callback.
     */
    public MainPresenter(MainView mainView) {
        super();
        Intrinsics.checkParameterIsNotNull(mainView, "view");
        this.view = mainView;
    }

    public final MainView getView() {
        return this.view;
    }

    /**
     * Requests the ad configuration for the main screen.
     */
    public final void loadConfig() {
        AppConfigApi model = getModel();
        if (model != null) {
            model.loadAdConfig(new Callback<BaseResponse<ConfigBean>>() {
                @Override
                public void onResponse(Call<BaseResponse<ConfigBean>> call, Response<BaseResponse<ConfigBean>> response) {
                    ConfigBean obj;
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    MainView view = MainPresenter.this.getView();
                    if (view != null) {
                        // Retrofit gives a null body for an error status, so that case still
                        // reaches showConfig as a null ConfigBean instead of the empty state.
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            obj = (ConfigBean) baseResponse.getData();
                        } else {
                            obj = null;
                        }
                        view.showConfig(obj);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<ConfigBean>> call, Throwable th) {
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(th, "t");
                    MainView view = MainPresenter.this.getView();
                    if (view != null) {
                        // Only a transport or conversion failure reaches this branch.
                        view.showEmpty();
                    }
                }
            });
        }
    }

    /**
     * Loads the book list and passes it to showBooks.
     */
    public final void loadBooks() {
        AppConfigApi model = getModel();
        if (model != null) {
            model.loadBooks(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // The callback is raw, so the response itself is checked for null before its
                    // body is read.
                    MainView view = MainPresenter.this.getView();
                    if (view != null) {
                        Object obj = null;
                        if (response != null) {
                            BaseResponse baseResponse = (BaseResponse) response.body();
                            if (baseResponse != null) {
                                obj = baseResponse.getData();
                            }
                        }
                        // Unchecked cast; a missing payload reaches showBooks as null.
                        view.showBooks((List) obj);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable th) {
                    MainView view = MainPresenter.this.getView();
                    if (view != null) {
                        // A failed book list reports onLoadFailed, unlike the config request,
                        // which calls showEmpty.
                        view.onLoadFailed();
                    }
                    if (th != null) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Fetches the daily sentence; a failure calls no view method.
     */
    public final void loadDailySentence() {
        AppConfigApi model = getModel();
        if (model != null) {
            model.loadDailySentence(new Callback<BaseResponse<DailySentenceBean>>() {
                @Override
                public void onResponse(Call<BaseResponse<DailySentenceBean>> call, Response<BaseResponse<DailySentenceBean>> response) {
                    DailySentenceBean obj;
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    MainView view = MainPresenter.this.getView();
                    if (view != null) {
                        // A null body passes null to showDailySentence rather than skipping the
                        // call.
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            obj = (DailySentenceBean) baseResponse.getData();
                        } else {
                            obj = null;
                        }
                        view.showDailySentence(obj);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<DailySentenceBean>> call, Throwable th) {
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(th, "t");
                }
            });
        }
    }

    /**
     * Zero-argument factory for the lazy delegate; each call builds a new AppConfigApi.
     */
    static final class MainModelFactory extends Lambda<AppConfigApi> implements Function0<AppConfigApi> {
        public static final MainModelFactory INSTANCE = new MainModelFactory();

        MainModelFactory() {
            super(0);
        }

        @Override
        public final AppConfigApi invoke() {
            return new AppConfigApi();
        }
    }
    /**
     * Private, so only this presenter's load methods reach the cached api.
     */
    private final AppConfigApi getModel() {
        Lazy lazy = this.model$delegate;
        KProperty kPropertyR = $$delegatedProperties[0];
        return (AppConfigApi) lazy.getValue();
    }

    /**
     * Asks for the newest app version; the presenter makes no version comparison itself and
     * forwards whatever payload arrives.
     */
    public final void checkAppUpdate() {
        AppConfigApi model = getModel();
        if (model != null) {
            model.loadNewVersion(new Callback<BaseResponse<AppUpdateBean>>() {
                @Override
                public void onResponse(Call<BaseResponse<AppUpdateBean>> call, Response<BaseResponse<AppUpdateBean>> response) {
                    // This callback makes no parameter checks and instead tests the response for
                    // null before reading its body.
                    MainView view = MainPresenter.this.getView();
                    if (view != null) {
                        Object obj = null;
                        if (response != null) {
                            BaseResponse baseResponse = response.body();
                            if (baseResponse != null) {
                                obj = baseResponse.getData();
                            }
                        }
                        // A null body or null data reaches showAppUpdate as null.
                        view.showAppUpdate((AppUpdateBean) obj);
                    }
                }

                // A failed update check calls no view method and prints nothing.
                @Override
                public void onFailure(Call<BaseResponse<AppUpdateBean>> call, Throwable th) {
                }
            });
        }
    }
}

/*
 * Loads pages of example sentences for a lesson into a SentenceView and tracks whether a request
 * is in flight. loadPage raises the loading flag and sends the current lessonId and page to a
 * lazily built SentenceApi. Both callback paths lower the flag after updating the view, and
 * isLoading reports it. setLessonId changes the lesson used by later pages and does not touch a
 * request already sent.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.SentenceApi;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.SentenceView;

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

// 例句列表的presneter
public final class SentencePresenter extends BasePresenter<SentenceView> {

    /**
     * Reflective reference to the lazily delegated model property; getModel reads its only entry.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SentencePresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/SentenceModel;"))};
    /**
     * Set true by loadPage and false by either callback.
     */
    private boolean loading;
    /**
     * Assigned in the constructor; the first getModel call creates the api through
     * SentenceModelFactory.
     */
    private final Lazy model$delegate;
    /**
     * Read when loadPage builds a request, so a later change affects only later requests.
     */
    private int lessonId;
    private SentenceView view;

    /**
     * Zero-argument factory for the lazy delegate; each call builds a new SentenceApi.
     */
    static final class SentenceModelFactory extends Lambda<SentenceApi> implements Function0<SentenceApi> {
        public static final SentenceModelFactory INSTANCE = new SentenceModelFactory();

        SentenceModelFactory() {
            super(0);
        }

        @Override
        public final SentenceApi invoke() {
            return new SentenceApi();
        }
    }

    /**
     * The lessonId given here is sent with every page request until setLessonId changes it.
     */
    public SentencePresenter(SentenceView view, int lessonId) {
        // A null view throws here before any field is set.
        super();
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.lessonId = lessonId;
        this.model$delegate = LazyKt.lazy(SentenceModelFactory.INSTANCE);
        this.view = view;
    }

    /**
     * Returns the cached api, creating it on the first call.
     */
    private final SentenceApi getModel() {
        Lazy lazy = this.model$delegate;
        KProperty kPropertyR = $$delegatedProperties[0];
        return (SentenceApi) lazy.getValue();
    }

    public final void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    /**
     * The flag refresh marks a refresh; it is passed through to showSentences, or to setRefreshing if
     * the request fails.
     */
    public final void loadPage(final int page, final boolean refresh) {
        // Raised before the request starts; both callbacks clear it.
        this.loading = true;
        final SentenceApi model = getModel();
        if (model != null) {
            model.loadSentences(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    SentenceView sentenceView = SentencePresenter.this.getView();
                    if (sentenceView != null) {
                        Object obj = null;
                        if (response != null) {
                            BaseResponse baseResponse = (BaseResponse) response.body();
                            if (baseResponse != null) {
                                obj = baseResponse.getData();
                            }
                        }
                        // Example: loadPage(2, false) with lessonId 5 requests lesson 5, page 2,
                        // and the returned list, or null, goes to showSentences with false.
                        sentenceView.showSentences((List) obj, refresh);
                    }
                    // Cleared outside the view check, so the flag drops even when no view is
                    // attached.
                    SentencePresenter.this.setLoading(false);
                }

                @Override
                public void onFailure(Call call, Throwable th) {
                    SentenceView sentenceView = SentencePresenter.this.getView();
                    if (sentenceView != null) {
                        // refresh is passed to setRefreshing unchanged, whether it is true or false.
                        sentenceView.setRefreshing(refresh);
                    }
                    // Cleared whether or not a view is attached, matching the success path.
                    SentencePresenter.this.setLoading(false);
                    if (th != null) {
                        th.printStackTrace();
                    }
                }
            }, this.lessonId, page);
        }
    }

    /**
     * Public, so callers can reset the flag themselves; both callbacks use it as well.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final SentenceView getView() {
        return this.view;
    }

    /**
     * True between the start of loadPage and the run of its callback.
     */
    public final boolean isLoading() {
        return this.loading;
    }
}

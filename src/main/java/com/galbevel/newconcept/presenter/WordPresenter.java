/*
 * Loads words into a WordView in two ways through one lazily built WordApi: page by page for the
 * current category, or all at once for a given list of ids. loadWords wraps categoryId in a
 * one-element list, marks the presenter as loading and sends the list with the page. Its callbacks
 * clear the flag after updating the view or hiding its loading indicator. loadWordsByIds leaves
 * the loading flag alone, so isLoading covers only paged requests. setCategoryId changes the
 * category for later pages.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.api.WordApi;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.WordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

// 单词列表的presenter
public final class WordPresenter extends BasePresenter<WordView> {

    /**
     * Reflective reference to the lazily delegated model property; getModel reads its only entry.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WordPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/WordModel;"))};

    /**
     * Copied into a new list on each loadWords call, so setCategoryId does not alter a request
     * already sent.
     */
    private int categoryId;
    /**
     * Set true by loadWords and false by its callbacks; loadWordsByIds does not change it.
     */
    private boolean loading;
    /**
     * Assigned in the constructor; the first getModel call creates the api through
     * WordModelFactory.
     */
    private final Lazy model$delegate;
    private WordView view;

    /**
     * Zero-argument factory for the lazy delegate; each call builds a new WordApi.
     */
    static final class WordModelFactory extends Lambda<WordApi> implements Function0<WordApi> {
        public static final WordModelFactory INSTANCE = new WordModelFactory();

        WordModelFactory() {
            super(0);
        }

        @Override
        public final WordApi invoke() {
            return new WordApi();
        }
    }

    /**
     * Returns the cached api shared by both load paths.
     */
    private final WordApi getModel() {
        Lazy lazy = this.model$delegate;
        KProperty kPropertyR = $$delegatedProperties[0];
        return (WordApi) lazy.getValue();
    }

    /**
     * Throws on a null view; categoryId selects the category for paged loads until setCategoryId
     * replaces it.
     */
    public WordPresenter(WordView wordView, int categoryId) {
        super();
        Intrinsics.checkParameterIsNotNull(wordView, "view");
        this.categoryId = categoryId;
        this.model$delegate = LazyKt.lazy(WordModelFactory.INSTANCE);
        this.view = wordView;
    }

    /**
     * The request carries a one-element list holding categoryId and the page, so category 7,
     * page 1 sends [7] and 1.
     */
    public final void loadWords(int page) {
        // Raised before the request starts; both callbacks lower it.
        this.loading = true;
        // A fresh list is built on each call, so the api always receives a list, here holding only
        // the current category.
        ArrayList arrayList = new ArrayList();
        arrayList.add(Integer.valueOf(this.categoryId));
        WordApi model = getModel();
        if (model != null) {
            model.loadWordPage(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    WordView wordView = WordPresenter.this.getView();
                    if (wordView != null) {
                        Object obj = null;
                        if (response != null) {
                            BaseResponse baseResponse = (BaseResponse) response.body();
                            if (baseResponse != null) {
                                obj = baseResponse.getData();
                            }
                        }
                        // Unchecked cast; a missing response, body or payload reaches showWords as
                        // null.
                        wordView.showWords((List) obj);
                    }
                    // Cleared outside the view check, so the flag drops even with no view
                    // attached.
                    WordPresenter.this.setLoading(false);
                }

                @Override
                public void onFailure(Call call, Throwable th) {
                    WordView wordView = WordPresenter.this.getView();
                    if (wordView != null) {
                        // Failure shows no error message; hideLoading is the view's only signal.
                        wordView.hideLoading();
                    }
                    WordPresenter.this.setLoading(false);
                    if (th != null) {
                        th.printStackTrace();
                    }
                }
            }, arrayList, page);
        }
    }

    /**
     * Needs a non-null list, which may be empty, and passes it to the api as given; ids [3, 8] are
     * sent together in one call, and the results go to the same showWords as paged loads.
     */
    public final void loadWordsByIds(ArrayList<Integer> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "list");
        WordApi model = getModel();
        if (model != null) {
            model.loadWordsForCourses(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    WordView wordView = WordPresenter.this.getView();
                    if (wordView != null) {
                        Object obj = null;
                        if (response != null) {
                            BaseResponse baseResponse = (BaseResponse) response.body();
                            if (baseResponse != null) {
                                obj = baseResponse.getData();
                            }
                        }
                        // A null payload reaches showWords as null, just as on the paged path.
                        wordView.showWords((List) obj);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable th) {
                    WordView wordView = WordPresenter.this.getView();
                    if (wordView != null) {
                        // Only the loading indicator is hidden; the loading flag is left unchanged
                        // here.
                        wordView.hideLoading();
                    }
                    if (th != null) {
                        th.printStackTrace();
                    }
                }
            }, arrayList);
        }
    }

    /**
     * Public, so callers can reset the flag themselves; the paged callbacks use it as well.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final WordView getView() {
        return this.view;
    }

    /**
     * Affects only later loadWords calls, since each request copies the id when it is built.
     */
    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Reports whether a paged request started by loadWords is still waiting for its callback.
     */
    public final boolean isLoading() {
        return this.loading;
    }
}

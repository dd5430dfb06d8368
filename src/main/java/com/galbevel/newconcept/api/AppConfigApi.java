/*
 * Wraps four server requests (ad config, daily sentence, newest app version and book list), so a
 * caller only passes a Retrofit callback. Each method checks that the callback is non-null, takes
 * the shared service from the ApiClient singleton and enqueues the call. It therefore returns at
 * once, and the result arrives later through the callback.
 */
package com.galbevel.newconcept.api;

import com.galbevel.newconcept.bean.AppUpdateBean;
import com.galbevel.newconcept.bean.BookBean;
import com.galbevel.newconcept.bean.DailySentenceBean;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.bean.ConfigBean;
import com.galbevel.newconcept.net.data.BaseResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Callback;

import java.util.List;

/**
 * 广告配置、每日一句、版本更新和书籍数据接口
 *
 */
public final class AppConfigApi {
    public final void loadAdConfig(Callback<BaseResponse<ConfigBean>> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The ad config request always sends the fixed argument 2; the other three requests take
        // no arguments.
        ApiClient.Companion.getInstance().getService().adConfig(2).enqueue(callback);
    }

    public final void loadDailySentence(Callback<BaseResponse<DailySentenceBean>> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        ApiClient.Companion.getInstance().getService().getDailySentence().enqueue(callback);
    }


    public final void loadNewVersion(Callback<BaseResponse<AppUpdateBean>> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        ApiClient.Companion.getInstance().getService().getNewVersion().enqueue(callback);
    }


    public final void loadBooks(Callback<BaseResponse<List<BookBean>>> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        ApiClient.Companion.getInstance().getService().getBooksData().enqueue(callback);
    }
}

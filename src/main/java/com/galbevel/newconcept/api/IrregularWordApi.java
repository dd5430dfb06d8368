/*
 * Fetches the irregular word groups from the shared ApiClient service and passes them to the given
 * callback without any local processing.
 */
package com.galbevel.newconcept.api;

import com.galbevel.newconcept.bean.IrregularWordGroup;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.data.BaseResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Callback;

import java.util.List;

/**
 * 获取不规则词的列表数据
 *
 */
public final class IrregularWordApi {
    public final void loadIrregularWords(Callback<BaseResponse<List<IrregularWordGroup>>> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // Enqueueing means this returns immediately; the list arrives on the callback later.
        ApiClient.Companion.getInstance().getService().getIrregularWords().enqueue(callback);
    }
}

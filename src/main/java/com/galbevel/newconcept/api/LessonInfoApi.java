/*
 * Requests the details of one lesson by its id and passes the asynchronous reply to the callback.
 * Unlike the other request wrappers, this method takes the lesson id before the callback.
 */
package com.galbevel.newconcept.api;

import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.bean.CourseInfoBean;
import com.galbevel.newconcept.net.data.BaseResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程信息
 *
 */
public final class LessonInfoApi {
    public final void loadLessonInfo(int lessonId,
                                     Callback<BaseResponse<CourseInfoBean>> callback) {
        try {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            JSONObject params = new JSONObject();

            params.put("id", String.valueOf(lessonId));
            ApiClient.Companion.getInstance().getService().getLessonInfo(lessonId).enqueue(callback);
        } catch (JSONException e) {
            // rethrow throws the JSONException itself, unwrapped and unchecked, so the outer throw
            // is never reached because rethrow never returns normally.
            throw LessonInfoApi.<RuntimeException>rethrow(e);
        }
    }

    // 不经包装地重新抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

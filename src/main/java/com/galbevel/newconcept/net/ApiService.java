/*
 * Declares the REST endpoints the app calls, for Retrofit to turn into a working client in
 * ApiClient.init. Each method returns an unstarted Call whose JSON reply Gson reads into a
 * BaseResponse that wraps the typed payload; the caller chooses execute or enqueue. Paths carry no
 * leading slash, so they resolve under the base URL's own path rather than replacing it.
 */
package com.galbevel.newconcept.net;

import com.galbevel.newconcept.bean.AppUpdateBean;
import com.galbevel.newconcept.bean.BookBean;
import com.galbevel.newconcept.bean.CourseBean;
import com.galbevel.newconcept.bean.DailySentenceBean;
import com.galbevel.newconcept.bean.IrregularWordGroup;
import com.galbevel.newconcept.bean.QuestionBean;
import com.galbevel.newconcept.bean.SentenceBean;
import com.galbevel.newconcept.bean.TranslateWordBean;
import com.galbevel.newconcept.bean.WordBean;
import com.galbevel.newconcept.bean.WordGroupBean;
import com.galbevel.newconcept.net.bean.ConfigBean;
import com.galbevel.newconcept.net.bean.CourseInfoBean;
import com.galbevel.newconcept.net.data.BaseResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

public interface ApiService {
    public static final Companion companion = Companion.INSTANCE;

    /**
     * Form-encoded POST: content and lesson_id go in the body, and CommonParamInterceptor also
     * adds them to the parameter set it signs.
     */
    @FormUrlEncoded
    @POST("api/correction/info")
    @NotNull
    Call<BaseResponse<String>> correct(@Field("content") @NotNull String content, @Field("lesson_id") @NotNull String lessonId);

    @FormUrlEncoded
    @POST("api/feedback/info")
    @NotNull
    Call<BaseResponse<String>> feedback(@Field("content") @NotNull String content, @Field("contact") @NotNull String contact);

    /**
     * Query values travel in the URL, e.g. getAllWords(3) requests api/book/words/?book_id=3
     * before the interceptor appends its parameters.
     */
    @GET("api/book/words/")
    @NotNull
    Call<BaseResponse<List<WordGroupBean>>> getAllWords(@Query("book_id") int bookId);

    /**
     * page and limit are passed through as given; the client does not check their range.
     */
    @GET("api/lesson/list")
    @NotNull
    Call<BaseResponse<List<CourseBean>>> getBookCourses(@Query("book_id") int bookId, @Query("page") int page, @Query("limit") int limit);

    @GET("api/book/list/")
    @NotNull
    Call<BaseResponse<List<BookBean>>> getBooksData();

    @GET("api/app/dailySentence")
    @NotNull
    Call<BaseResponse<DailySentenceBean>> getDailySentence();

    @GET("api/app/config")
    @NotNull
    Call<BaseResponse<ConfigBean>> adConfig(@Query("platform") int pf);

    @GET("api/irregular_word/alllist")
    @NotNull
    Call<BaseResponse<List<IrregularWordGroup>>> getIrregularWords();

    @GET("api/lesson/info")
    @NotNull
    Call<BaseResponse<CourseInfoBean>> getLessonInfo(@Query("id") int id);

    @GET("api/app/newversion")
    @NotNull
    Call<BaseResponse<AppUpdateBean>> getNewVersion();

    @GET("api/question/list")
    @NotNull
    Call<BaseResponse<List<QuestionBean>>> getQuestions();

    @GET("api/sentence/list")
    @NotNull
    Call<BaseResponse<List<SentenceBean>>> getSentences(@Query("lesson_id") int lessonId, @Query("page") int page, @Query("limit") int limit);

    /**
     * lessonIds is a String, unlike the int ids elsewhere, and is sent unchanged as the single
     * lesson_id query value.
     */
    @GET("api/word/list")
    @NotNull
    Call<BaseResponse<List<WordBean>>> getWords(@Query("lesson_id") @NotNull String lessonIds, @Query("page") int page, @Query("limit") int limit);

    @GET("api/lesson/alllist")
    @NotNull
    Call<BaseResponse<List<CourseBean>>> lessonAllList(@Query("book_id") int bookId);

    /**
     * This path lies outside the api/ prefix the other endpoints share, but it still resolves
     * against the same base URL and passes through the same interceptor.
     */
    @GET("word/you_dao_word/info")
    @NotNull
    Call<BaseResponse<TranslateWordBean>> wordInfo(@Query("word") @NotNull String word);

    /**
     * Holds the base URL; ApiService's static companion field exposes its single instance.
     */
    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Read once by ApiClient.init; changing it has no effect on a service that has already
         * been built. The system property newconcept.api.base (ending in "/") points the app at
         * another server, e.g. the content server stand-in.
         */
        @NotNull
        public final String getBASE_URL() {
            return System.getProperty("newconcept.api.base", "https://www.lessons-api.example/");
        }
    }
}

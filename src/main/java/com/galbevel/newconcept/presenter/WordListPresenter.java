/*
 * Loads a book's words grouped by lesson for the word list view, preferring the local Word table
 * and falling back to the server. loadWords first reads the book's rows, ordered by lesson and
 * word order. It uses that cache only if the cache is non-empty, fresh and its first word has an
 * audio URL. Otherwise it requests all groups, caches them on a new thread through cacheWords and
 * shows the server data. Cached rows are regrouped into consecutive runs by lesson id before being
 * shown.
 */
package com.galbevel.newconcept.presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.galbevel.newconcept.api.WordGroupApi;
import com.galbevel.newconcept.bean.WordBean;
import com.galbevel.newconcept.bean.WordGroupBean;
import com.galbevel.newconcept.database.DatabaseHelper;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.WordGroupView;

import org.jetbrains.anko.db.ClassParserKt;
import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.SelectQueryBuilder;
import org.jetbrains.anko.db.SqlOrderDirection;
import org.jetbrains.anko.db.SqlParsersKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WordListPresenter extends BasePresenter<WordGroupView> {

    public final void loadWords(DatabaseHelper helper) {
        // The Ref holder lets the nested query blocks hand the parsed rows back to loadWords; it
        // stays null when there is no helper or the cache is dropped.
        final Ref.ObjectRef words = new Ref.ObjectRef<List<WordBean>>();
        words.element = null;

        if (helper != null) {
            final class QueryWordsAction extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
                QueryWordsAction() {
                    super(1);
                }

                @Override
                public Unit invoke(SQLiteDatabase o) {
                    queryWords(o);
                    return Unit.INSTANCE;
                }

                public final void queryWords(SQLiteDatabase receiver$0) {
                    Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
                    SelectQueryBuilder query = DatabaseKt.select(receiver$0, "Word", "id", "lesson_id", "en_content", "cn_content", "am_phonogram", "en_audio", "en_phonogram", "am_audio", "word_order", "update_time");

                    query.whereArgs("(bookId = {bookId})", TuplesKt.to("bookId", Integer.valueOf(WordListPresenter.this.getBookId())));
                    // Ordering by lesson, then by word order, makes each lesson's rows contiguous,
                    // which the regrouping loop below relies on.
                    query.orderBy("lesson_id,word_order", SqlOrderDirection.ASC);
                    final class ReadWordsCursor extends Lambda<Unit> implements Function1<Cursor, Unit> {
                        ReadWordsCursor() {
                            super(1);
                        }

                        @Override
                        public Unit invoke(Cursor o) {
                            readWords(o);
                            return Unit.INSTANCE;
                        }

                        public final void readWords(Cursor receiver$0) {
                            Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
                            words.element = SqlParsersKt.parseList(receiver$0, ClassParserKt.classParser(WordBean.class));
                            // 缓存没有更新时间或已超过一天则作废
                            if (words.element != null) {
                                if (((List) words.element).size() > 0) {
                                    if (((WordBean) ((List) words.element).get(0)).getUpdate_time() != null) {
                                        // Example: a cache written at second 1000 is kept until
                                        // second 87400 and dropped at 87401, when 1000 + 86400
                                        // falls below the current time.
                                        if (((WordBean) ((List) words.element).get(0)).getUpdate_time() + 86400 >= System.currentTimeMillis() / 1000) {
                                            return;
                                        }
                                    }
                                    // An empty list stays as it is. Only a non-empty list that is
                                    // stale or undated is replaced by null, and both cases lead to
                                    // a server request.
                                    words.element = null;
                                }
                            }
                        }
                    }

                    query.exec(new ReadWordsCursor());
                }
            }

            // The result is read right after use returns, so this code depends on use running the
            // query block before it returns.
            helper.use(new QueryWordsAction());
        }

        // A missing list, an empty list or a first word without an audio URL each send the book id
        // to the server; only the first word's audio URL is checked.
        if (words.element == null || ((List) words.element).isEmpty() || TextUtils.isEmpty(((WordBean) ((List) words.element).get(0)).getAudioUrl())) {
            WordGroupApi model = this.getModel();

            if (model != null) {
                model.loadAllWords(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        BaseResponse body = response != null ? (BaseResponse) response.body() : null;
                        // Seconds since the epoch as an int, the same unit the cache freshness
                        // check compares against.
                        int updateTime = (int) (System.currentTimeMillis() / 1000);

                        // Caching starts before the view is updated but runs on its own thread, so
                        // showing the groups does not wait for the database writes. A null data
                        // list is passed along, and caching then does nothing.
                        cacheWords(body != null ? (List) body.getData() : null, updateTime);

                        WordGroupView view = getView();

                        if (view != null) {
                            BaseResponse viewBody = response != null ? (BaseResponse) response.body() : null;
                            view.showWordGroups(viewBody != null ? (List<WordGroupBean>) viewBody.getData() : null);
                        }

                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        WordGroupView view = getView();
                        if (view != null) {
                            view.hideLoading();
                        }

                        if (t != null) {
                            t.printStackTrace();
                        }

                    }
                }, bookId);
            }
        } else {
            // Rebuilds WordGroupBean groups from the flat, sorted rows, so the view receives the
            // same shape as from the server.
            ArrayList groupList = new ArrayList();
            Iterable wordList = (List) words.element;


            Iterator iterator = wordList != null ? wordList.iterator() : null;
            if (iterator != null) {
                while (iterator.hasNext()) {
                    WordBean wordBean = (WordBean) iterator.next();
                    // A word joins the last group when it has a lesson id equal (==) to that
                    // group's. Otherwise, including when its lesson id is null, it starts a new
                    // group. For example, rows with lesson ids 3, 3, 4 give two groups, of 2 words
                    // and 1 word.
                    if (groupList.size() > 0 && wordBean.getLesson_id() != null && ((WordGroupBean) groupList.get(groupList.size() - 1)).getLesson_id() == wordBean.getLesson_id()) {
                        ((ArrayList) ((WordGroupBean) groupList.get(groupList.size() - 1)).getList()).add(wordBean);
                    } else {
                        ArrayList groupWords = new ArrayList();
                        WordGroupBean group = new WordGroupBean(wordBean.getLesson_id(), groupWords);
                        ((ArrayList) group.getList()).add(wordBean);
                        groupList.add(group);

                    }
                }
            }

            WordGroupView view = this.view;
            if (view != null) {
                view.showWordGroups(groupList);
            }
        }

    }

    /**
     * Each call starts a new thread running CacheWordsTask, which clears and rewrites this book's
     * rows.
     */
    public final void cacheWords(List groups, int updateTime) {
        (new Thread(new CacheWordsTask(this, groups, updateTime))).start();
    }

    public final int getBookId() {
        return this.bookId;
    }

    /**
     * Returns the view from the constructor, held in this class's own field rather than in
     * BasePresenter's weak reference.
     */
    public final WordGroupView getView() {
        return this.view;
    }

    /**
     * WordModelFactory builds the WordGroupApi on the first call, and later loads reuse it.
     */
    private final WordGroupApi getModel() {
        Lazy modelLazy = this.modelLazy;
        KProperty property = modelProperties[0];

        return (WordGroupApi) modelLazy.getValue();
    }

    public WordListPresenter(WordGroupView view, int bookId) {
        super();
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.modelLazy = LazyKt.lazy(WordModelFactory.INSTANCE);

        this.bookId = bookId;

        this.view = view;

    }

    private int bookId;
    private final Lazy modelLazy;
    private WordGroupView view;
    static final KProperty[] modelProperties = new KProperty[1];

    static {
        PropertyReference1Impl p = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WordListPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/AllWordModel;");
        Reflection.property1(p);
        modelProperties[0] = p;
    }

}

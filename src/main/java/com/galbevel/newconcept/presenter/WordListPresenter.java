package com.galbevel.newconcept.presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import c.n;
import c.s.d.p;
import c.s.d.s;
import c.s.d.t;

import com.galbevel.newconcept.api.WordGroupApi;
import com.galbevel.newconcept.bean.WordBean;
import com.galbevel.newconcept.bean.WordGroupBean;
import com.galbevel.newconcept.db.DatabaseHelper;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.WordGroupView;

import f.r;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WordListPresenter extends BasePresenter<WordGroupView> {

    /**
     * Uses cached words when they are fresh and usable. Otherwise loads from the network and
     * caches the result.
     */
    public final void loadWords(DatabaseHelper helper) {
        final s words = new s<List<WordBean>>();
        words.a = null;

        if (helper != null) {
            final class QueryWordsAction extends c.s.d.i implements c.s.c.b_2<SQLiteDatabase, n> {
                QueryWordsAction() {
                    super(1);
                }

                @Override
                public Object a(Object o) {
                    queryWords((SQLiteDatabase) o);
                    return n.a;
                }

                public final void queryWords(SQLiteDatabase receiver$0) {
                    c.s.d.h.b(receiver$0, "receiver$0");
                    // Only these columns are read back. The cached bookId and lesson_order are not
                    // loaded into beans.
                    e.a.a.j0.i query = e.a.a.j0.d_2.a(receiver$0, "Word", "id", "lesson_id", "en_content", "cn_content", "am_phonogram", "en_audio", "en_phonogram", "am_audio", "word_order", "update_time");

                    query.a("(bookId = {bookId})", c.j.a("bookId", Integer.valueOf(WordListPresenter.this.getBookId())));
                    // Sorting by lesson then word order is what lets the grouping below work in
                    // one pass.
                    e.a.a.j0.i.a(query, "lesson_id,word_order", null, 2, null);
                    final class ReadWordsCursor extends c.s.d.i implements c.s.c.b_2<Cursor, n> {
                        ReadWordsCursor() {
                            super(1);
                        }

                        @Override
                        public Object a(Object o) {
                            readWords((Cursor) o);
                            return n.a;
                        }

                        public final void readWords(Cursor receiver$0) {
                            c.s.d.h.b(receiver$0, "receiver$0");
                            words.a = e.a.a.j0.l.a(receiver$0, e.a.a.j0.c_2.a(WordBean.class));
                            // 缓存没有更新时间或已超过一天则作废
                            if (words.a != null) {
                                if (((List) words.a).size() > 0) {
                                    if (((WordBean) ((List) words.a).get(0)).getUpdate_time() != null) {
                                        // Times are in seconds, so 86400 is one day. A cache
                                        // written at 1000000 stays valid until 1086400.
                                        if (((WordBean) ((List) words.a).get(0)).getUpdate_time() + 86400 >= System.currentTimeMillis() / 1000) {
                                            return;
                                        }
                                    }
                                    // Stale or undated rows are discarded, which forces a network
                                    // load.
                                    words.a = null;
                                }
                            }
                        }
                    }

                    query.a(new ReadWordsCursor());
                }
            }

            n result = helper.a(new QueryWordsAction());
        }

        // The network is also used when the first cached word has no audio URL.
        if (words.a == null || ((List) words.a).isEmpty() || TextUtils.isEmpty(((WordBean) ((List) words.a).get(0)).getAudioUrl())) {
            WordGroupApi model = this.getModel();

            if (model != null) {
                model.loadAllWords((f.d_2) (new f.d_2() {
                    @Override
                    public void a(f.b_2 call, r response) {
                        BaseResponse body = response != null ? (BaseResponse) response.a() : null;
                        // The cache time is kept in seconds, to match the freshness check above.
                        int i = (int) (System.currentTimeMillis() / (long) 1000);

                        // Caching starts before the view is updated and runs on its own thread.
                        cacheWords(body != null ? (List) body.getData() : null, i);

                        WordGroupView view = getView();

                        if (view != null) {
                            BaseResponse viewBody = response != null ? (BaseResponse) response.a() : null;
                            view.showWordGroups(viewBody != null ? (List<WordGroupBean>) viewBody.getData() : null);
                        }

                    }

                    @Override
                    public void a(f.b_2 call, Throwable t) {
                        WordGroupView view = getView();
                        if (view != null) {
                            // Only the loading indicator is hidden. No data or empty state is
                            // shown.
                            view.hideLoading();
                        }

                        if (t != null) {
                            t.printStackTrace();
                        }

                    }
                }), bookId);
            }
        } else {
            ArrayList groupList = new ArrayList();
            Iterable wordList = (List) words.a;


            Iterator iterator = wordList != null ? wordList.iterator() : null;
            if (iterator != null) {
                while (iterator.hasNext()) {
                    WordBean wordBean = (WordBean) iterator.next();
                    // Consecutive words of the same lesson join the last group. A new lesson id
                    // starts a new group.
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
     * Each call starts a new thread. Two quick calls can run their delete and insert steps at the
     * same time.
     */
    public final void cacheWords(List groups, int updateTime) {
        (new Thread((Runnable) (new CacheWordsTask(this, groups, updateTime)))).start();
    }

    public final int getBookId() {
        return this.bookId;
    }

    public final WordGroupView getView() {
        return this.view;
    }

    private final WordGroupApi getModel() {
        c.d_2 modelLazy = this.modelLazy;
        c.v.h property = modelProperties[0];

        return (WordGroupApi) modelLazy.getValue();
    }

    /**
     * The API model is created lazily the first time it is read, not here.
     */
    public WordListPresenter(WordGroupView view, int bookId) {
        super();
        c.s.d.h.b(view, "view");
        this.modelLazy = c.e_2.a(WordModelFactory.INSTANCE);

        this.bookId = bookId;

        this.view = view;

    }

    private int bookId;
    private final c.d_2 modelLazy;
    private WordGroupView view;
    static final c.v.h[] modelProperties = new c.v.h[1];

    static {
        // Only describes the lazy model property. getModel does not use it to pick a value.
        p p = new p(t.a(WordListPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/AllWordModel;");
        t.a(p);
        modelProperties[0] = p;
    }

}

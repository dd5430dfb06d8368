package com.galbevel.newconcept.presenter;

import android.database.sqlite.SQLiteDatabase;

import c.s.d.r;

import com.galbevel.newconcept.bean.WordBean;

/**
 * Writes one word row. The row is tagged with its lesson's position, the book id and the cache
 * time.
 */
final class InsertWordAction extends c.s.d.i implements c.s.c.b_2<SQLiteDatabase, Long> {
    final WordBean word;
    final CacheWordsTask task;
    final r lessonIndex;

    InsertWordAction(WordBean word, CacheWordsTask task, r lessonIndex) {
        super(1);
        this.word = word;
        this.task = task;
        this.lessonIndex = lessonIndex;
    }

    public final long insertWord(SQLiteDatabase receiver$0) {
        c.s.d.h.b(receiver$0, "receiver$0");
        // lesson_order reads the shared counter when the insert runs, so it must run before the
        // counter moves to the next group.
        return e.a.a.j0.d_2.a(receiver$0, "Word", new c.h[]{c.j.a("id", this.word.getId()), c.j.a("lesson_id", this.word.getLesson_id()), c.j.a("lesson_order", Integer.valueOf(this.lessonIndex.a)), c.j.a("en_content", this.word.getEn_content()), c.j.a("cn_content", this.word.getCn_content()), c.j.a("am_phonogram", this.word.getAm_phonogram()), c.j.a("en_phonogram", this.word.getEn_phonogram()), c.j.a("en_audio", this.word.getEn_audio()), c.j.a("am_audio", this.word.getAm_audio()), c.j.a("word_order", this.word.getOrders()), c.j.a("bookId", Integer.valueOf(this.task.presenter.getBookId())), c.j.a("update_time", Integer.valueOf(this.task.updateTime))});
    }

    @Override
    public Object a(Object o) {
        return insertWord((SQLiteDatabase) o);
    }
}

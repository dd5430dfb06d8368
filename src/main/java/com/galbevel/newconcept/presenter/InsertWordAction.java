/*
 * Inserts one word into the Word table when the database helper runs it through use. It copies the
 * word's fields and adds the book id, the lesson position and the update time taken from the
 * caching task. One instance is created per word.
 */
package com.galbevel.newconcept.presenter;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import com.galbevel.newconcept.bean.WordBean;

import org.jetbrains.anko.db.DatabaseKt;

final class InsertWordAction extends Lambda<Long> implements Function1<SQLiteDatabase, Long> {
    final WordBean word;
    final CacheWordsTask task;
    final Ref.IntRef lessonIndex;

    InsertWordAction(WordBean word, CacheWordsTask task, Ref.IntRef lessonIndex) {
        super(1);
        this.word = word;
        this.task = task;
        this.lessonIndex = lessonIndex;
    }

    public final long insertWord(SQLiteDatabase receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        // lesson_order reads the shared lessonIndex at insert time, so the action must run before
        // the task moves on to the next group. update_time is in seconds, the unit of the one-day
        // freshness check applied when cached words are read back.
        return DatabaseKt.insert(receiver$0, "Word", new Pair[]{TuplesKt.to("id", this.word.getId()), TuplesKt.to("lesson_id", this.word.getLesson_id()), TuplesKt.to("lesson_order", Integer.valueOf(this.lessonIndex.element)), TuplesKt.to("en_content", this.word.getEn_content()), TuplesKt.to("cn_content", this.word.getCn_content()), TuplesKt.to("am_phonogram", this.word.getAm_phonogram()), TuplesKt.to("en_phonogram", this.word.getEn_phonogram()), TuplesKt.to("en_audio", this.word.getEn_audio()), TuplesKt.to("am_audio", this.word.getAm_audio()), TuplesKt.to("word_order", this.word.getOrders()), TuplesKt.to("bookId", Integer.valueOf(this.task.presenter.getBookId())), TuplesKt.to("update_time", Integer.valueOf(this.task.updateTime))});
    }

    @Override
    public Long invoke(SQLiteDatabase o) {
        return insertWord(o);
    }
}

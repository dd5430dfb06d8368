/*
 * Deletes every row of the Word table that belongs to the presenter's book, as a block that the
 * database helper runs through use.
 */
package com.galbevel.newconcept.presenter;

import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ClearBookAction extends Lambda<Integer> implements Function1<SQLiteDatabase, Integer> {
    final CacheWordsTask task;

    ClearBookAction(CacheWordsTask task) {
        super(1);
        this.task = task;
    }

    public final int clearBook(SQLiteDatabase receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        // The int book id is concatenated into the where clause, giving for example bookId=3; the
        // returned count is the number of rows deleted.
        return receiver$0.delete("Word", "bookId=" + this.task.presenter.getBookId(), new String[0]);
    }

    @Override
    public Integer invoke(SQLiteDatabase o) {
        return clearBook(o);
    }
}

package com.galbevel.newconcept.presenter;

import android.database.sqlite.SQLiteDatabase;

/**
 * Removes every cached word of the presenter's book before it is reloaded.
 */
final class ClearBookAction extends c.s.d.i implements c.s.c.b_2<SQLiteDatabase, Integer> {
    final CacheWordsTask task;

    ClearBookAction(CacheWordsTask task) {
        super(1);
        this.task = task;
    }

    public final int clearBook(SQLiteDatabase receiver$0) {
        c.s.d.h.b(receiver$0, "receiver$0");
        // The book id is an int, so the built filter is always of the form "bookId=5".
        return receiver$0.delete("Word", "bookId=" + this.task.presenter.getBookId(), new String[0]);
    }

    @Override
    public Object a(Object o) {
        return clearBook((SQLiteDatabase) o);
    }
}

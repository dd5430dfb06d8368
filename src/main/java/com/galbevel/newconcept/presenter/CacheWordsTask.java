/*
 * Runs on a background thread to replace the cached words of the presenter's book with the groups
 * fetched from the server. It first deletes the book's Word rows, then inserts each word of each
 * group in order, tagging every row with its group's position. A null group list leaves the cache
 * untouched.
 */
package com.galbevel.newconcept.presenter;

import kotlin.jvm.internal.Ref;

import com.galbevel.newconcept.App;
import com.galbevel.newconcept.bean.WordBean;
import com.galbevel.newconcept.bean.WordGroupBean;
import com.galbevel.newconcept.database.DatabaseProvider;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.anko.db.ManagedSQLiteOpenHelper;

final class CacheWordsTask implements Runnable {
    final WordListPresenter presenter;
    final List groups;
    final int updateTime;

    CacheWordsTask(WordListPresenter presenter, List groups, int updateTime) {
        this.presenter = presenter;
        this.groups = groups;
        this.updateTime = updateTime;
    }

    @Override
    public final void run() {
        if (this.groups != null) {
            ManagedSQLiteOpenHelper helper = DatabaseProvider.getDatabase(App.Companion.getAppContext());
            if (helper != null) {
                // Clearing must come first; otherwise the inserts would be added alongside the
                // book's old rows.
                helper.use(new ClearBookAction(this));
            }

            Ref.IntRef lessonIndex = new Ref.IntRef();

            lessonIndex.element = 0;
            Iterator list = this.groups.iterator();

            while (list.hasNext()) {
                Iterable words = ((WordGroupBean) list.next()).getList();

                if (words != null) {
                    for (WordBean word : (Iterable<WordBean>) words) {
                        final ManagedSQLiteOpenHelper wordHelper = DatabaseProvider.getDatabase(App.Companion.getAppContext());
                        if (wordHelper != null) {
                            wordHelper.use(new InsertWordAction(word, this, lessonIndex));
                        }
                    }
                }
                // The index advances for every group, including one whose word list is null, so
                // lesson_order matches the group's position in the server list.
                lessonIndex.element++;
            }
        }
    }
}

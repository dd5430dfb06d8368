/*
 * Shows every word of one book in a single list, grouped under header rows. The book id comes from
 * the launching intent in initConfig and is handed to the presenter in createPresenter. initData
 * then asks the presenter to load words from the local database and attaches an adapter to the
 * RecyclerView built in setContentLayout. Loaded groups arrive through showWordGroups, which
 * flattens them into the shared items list and refreshes the adapter.
 */
package com.galbevel.newconcept.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.galbevel.newconcept.adapter.WordListAdapter;
import com.galbevel.newconcept.bean.WordBean;
import com.galbevel.newconcept.bean.WordGroupBean;
import com.galbevel.newconcept.database.DatabaseProvider;
import com.galbevel.newconcept.presenter.BasePresenter;
import com.galbevel.newconcept.presenter.WordListPresenter;
import com.galbevel.newconcept.ui.activity.course.WordListUi;
import com.galbevel.newconcept.view.WordGroupView;

import org.jetbrains.anko.AnkoContextKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * description: 展示整个册数的所有单词
 */
public final class AllWordActivity extends BaseActivity<WordGroupView, WordListPresenter> implements WordGroupView {
    /**
     * Set in setContentLayout; initData reads its RecyclerView to attach the adapter.
     */
    private WordListUi recyclerLayout;
    /**
     * Flattened rows shown by the adapter; showWordGroups clears and refills this same list
     * instead of replacing it.
     */
    private ArrayList<WordListItem> items = new ArrayList<>();
    private WordListAdapter adapter;
    /**
     * Book id from the intent, or -1 when the extra is absent; null until initConfig runs.
     */
    private Integer bookId;

    /**
     * Word list item
     */
    public static final class WordListItem {
        /**
         * 0 marks a group header row and 1 marks a word row, as set in showWordGroups.
         */
        private int itemType;
        private WordBean word;
        /**
         * Only set on header rows, counting groups from 1; word rows leave it and wordPosition at
         * 0.
         */
        private int groupPosition;
        private int wordPosition;

        public final int getWordPosition() {
            return this.wordPosition;
        }

        public final void setWordPosition(int wordPosition) {
            this.wordPosition = wordPosition;
        }

        public final int getGroupPosition() {
            return this.groupPosition;
        }

        public final void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public final int getItemType() {
            return this.itemType;
        }

        public final void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public final WordBean getWord() {
            return this.word;
        }

        public final void setWord(WordBean word) {
            this.word = word;
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initConfig() {
        super.initConfig();
        this.bookId = getIntent().getIntExtra("bookId", -1);
    }

    @Override
    public WordListPresenter createPresenter() {
        // Depends on initConfig having run first; a null bookId makes Intrinsics throw instead of
        // building a presenter.
        Integer bookId = this.bookId;
        if (bookId != null) {
            int id = bookId.intValue();
            return new WordListPresenter(this, id);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void initData() {
        super.initData();
        BasePresenter basePresenter = (BasePresenter) getPresenter();
        // The word load starts before the adapter exists; the adapter is then built over the same
        // items list that showWordGroups fills.
        if (basePresenter != null) {
            ((WordListPresenter) basePresenter).loadWords(DatabaseProvider.getDatabase(this));
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        this.adapter = new WordListAdapter(items, null);
        WordListUi wordListUi = recyclerLayout;
        if (wordListUi != null) {
            RecyclerView recyclerView = wordListUi.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void setContentLayout() {
        WordListUi anko = new WordListUi();
        // Stored before setContentView so that initData can later reach its RecyclerView.
        recyclerLayout = anko;
        if (recyclerLayout != null) {
            AnkoContextKt.setContentView(anko, this);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void showWordGroups(List<WordGroupBean> list) {
        // A null list leaves the current rows unchanged.
        if (list != null) {
            // one header item per group, followed by its words
            ArrayList<WordListItem> itemsTemp = new ArrayList<>();
            // Group numbers start at 1 and advance once per group, including groups with no words.
            int gp = 1;
            for (Iterator<WordGroupBean> group = list.iterator(); group.hasNext(); ++gp) {
                WordGroupBean wordGroup = group.next();
                WordListItem groupItem = new WordListItem();
                groupItem.setItemType(0);
                groupItem.setGroupPosition(gp);
                itemsTemp.add(groupItem);
                // A group whose word list is null yields only its header row.
                Iterable words = wordGroup.getList();
                if (words != null) {
                    for (WordBean word : (Iterable<WordBean>) words) {
                        WordListItem item = new WordListItem();
                        item.setItemType(1);
                        item.setWord(word);
                        itemsTemp.add(item);
                    }
                }
            }
            ArrayList<WordListItem> items = this.items;
            if (items == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            items.clear();
            ArrayList<WordListItem> currentItems = this.items;
            if (currentItems == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Example: for groups [A with two words, B with none] the rows become header 1, word,
            // word, header 2.
            CollectionsKt.addAll((Collection) currentItems, (Iterable) itemsTemp);
            WordListAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.setItems(this.items);
            }

            RecyclerView.Adapter recyclerAdapter = this.adapter;
            if (recyclerAdapter != null) {
                // notifyDataSetChanged redraws every row, because the whole list was rebuilt.
                recyclerAdapter.notifyDataSetChanged();
            }
        }
    }
}

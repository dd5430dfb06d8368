/*
 * Shows a list of irregular verb groups that IrregularWordPresenter loads, in a WordGroupAdapter
 * inside the RecyclerView of an IrregularWordUi layout. setContentLayout builds the layout.
 * initViews puts the loading view into its first state and adds a retry click, and initData
 * requests the data and attaches the adapter. The presenter calls back into showIrregularWords,
 * which refills the shared groups list and refreshes the adapter. A visit event and the study time
 * go to MobclickAgent, and PlaybackManager is stopped when the screen is destroyed.
 */
package com.galbevel.newconcept.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevel.newconcept.adapter.WordGroupAdapter;
import com.galbevel.newconcept.bean.IrregularWordGroup;
import com.galbevel.newconcept.manager.PlaybackManager;
import com.galbevel.newconcept.presenter.IrregularWordPresenter;
import com.galbevel.newconcept.ui.activity.course.IrregularWordUi;
import com.galbevel.newconcept.view.IrregularWordView;
import com.galbevel.newconcept.widget.EmptyStateView;
import com.laiqihuotongxueci.lqhtxc.R;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.anko.AnkoContextKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class IrregularWordActivity extends BaseActivity<IrregularWordView, IrregularWordPresenter> implements IrregularWordView {

    private WordGroupAdapter wordAdapter;

    /**
     * One list instance shared with the adapter; it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<IrregularWordGroup> groups = new ArrayList<>();

    private IrregularWordUi wordView;

    private int page = 1;
    /**
     * Seconds since the epoch when initData ran, used in onDestroy to work out time spent on this
     * screen.
     */
    private int startTime = 0;

    @Override
    public void hideLoading() {
        // Only the first page changes the loading view here.
        if (page == 1) {
            EmptyStateView emptyStateView = getLoadingDialog();
            if (emptyStateView != null) {
                emptyStateView.setState(4);
            }
        }
    }

    @Override
    public void showIrregularWords(List<IrregularWordGroup> pWords) {
        EmptyStateView emptyStateView = getLoadingDialog();
        if (emptyStateView != null) {
            emptyStateView.setState(2);
        }
        // A null result skips this block, so the rows already shown stay, while the loading view
        // above has still changed state.
        if (pWords != null) {
            groups.clear();
            CollectionsKt.addAll((Collection) groups, (Iterable) pWords);
            if (wordAdapter != null) {
                wordAdapter.setGroups(groups);
            }
            RecyclerView.Adapter adapter = wordAdapter;
            if (adapter != null) {
                // Needed so the RecyclerView rebinds its rows after the list changed in place;
                // without it the old rows would stay on screen.
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public IrregularWordPresenter createPresenter() {
        return new IrregularWordPresenter(this);
    }

    @Override
    public void initConfig() {
    }

    @Override
    public void initData() {
        super.initData();
        startTime = (int) (System.currentTimeMillis() / 1000);
        MobclickAgent.onEvent(this, "visit_verb_list");
        IrregularWordPresenter presenter = getPresenter();
        if (presenter != null) {
            // The request goes out before the adapter exists; showIrregularWords copes with a null
            // adapter because groups is filled either way, and the adapter below is built from
            // that same list.
            presenter.loadIrregularWords(page);
        }
        wordAdapter = new WordGroupAdapter(groups);
        if (wordView != null) {
            RecyclerView recyclerView = wordView.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.setAdapter(wordAdapter);
            }
        }

    }

    @Override
    public void initViews() {
        super.initViews();
        showLoadingDialog();

        EmptyStateView emptyStateView = getLoadingDialog();
        if (emptyStateView != null) {
            emptyStateView.setState(3);
        }
        emptyStateView = getLoadingDialog();
        if (emptyStateView != null) {
            emptyStateView.setEmptyViewClickListener(new EmptyStateView.EmptyViewClickListener() {
                @Override
                public final void onEmptyViewClick(View view) {
                    IrregularWordPresenter presenter = getPresenter();
                    if (presenter != null) {
                        // Tapping the loading view retries the load for the current page.
                        presenter.loadIrregularWords(getPage());
                    }
                }
            });
        }
        if (wordView != null) {
            TextView titleView = wordView.getTitleView();
            if (titleView != null) {
                titleView.setText("不规则动词");
            }
        }
    }


    @Override
    public void setContentLayout() {
        wordView = new IrregularWordUi();
        if (wordView != null) {
            AnkoContextKt.setContentView(wordView, this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Slides this screen out to the right while the screen beneath shows with no animation.
        overridePendingTransition(R.anim.no_anim, R.anim.right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player so playback does not go on after this screen closes.
        PlaybackManager.Companion.getInstance().stop();
        // Elapsed whole seconds: for example startTime 1000 and a current time of 1090 gives 90,
        // which is sent as the event value.
        int useTime = (int) (System.currentTimeMillis() / 1000) - startTime;
        MobclickAgent.onEventValue(this, "verblist_study_time", null, useTime);
    }

    public final int getPage() {
        return page;
    }

}

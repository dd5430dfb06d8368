/*
 * Shows one course's words in a RecyclerView, with an EmptyStateView laid over it, both built in
 * code with Anko. showCourse records the course and either shows the words the course already
 * carries, with a footer item appended, or asks the WordPresenter to load them. When they load,
 * showWords fills the list and stores a copy on the course, so a later showCourse with that course
 * needs no reload. The course, font size and listener may arrive before the view exists;
 * onCreateView and onViewCreated then apply them.
 */
package com.galbevel.newconcept.courselist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevel.newconcept.adapter.LessonAdapter;
import com.galbevel.newconcept.bean.CourseBean;
import com.galbevel.newconcept.bean.WordBean;
import com.galbevel.newconcept.presenter.WordPresenter;
import com.galbevel.newconcept.ui.activity.CourseActivity;
import com.galbevel.newconcept.view.WordView;
import com.galbevel.newconcept.widget.EmptyStateView;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.recyclerview.v7._RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class CourseWordFragment extends BaseMvpFragment<WordView, WordPresenter> implements WordView {
    /**
     * Items handed to the adapter: the course words followed by one footer WordBean whose other
     * fields are all null.
     */
    private ArrayList<WordBean> words = new ArrayList<>();
    /**
     * Never changed in this class; every loadWords call gets this value.
     */
    private int pageNumber = 1;
    private CourseBean course;
    private int courseIndex;
    private int courseCount;
    private LessonAdapter wordAdapter;
    private EmptyStateView stateView;
    private int fontSizeMode;
    private FrameLayout container;
    private CourseActivity.LessonNavigator courseListener;
    private RecyclerView recyclerView;
    public static final Factory FACTORY = new Factory();
    /**
     * Epoch seconds recorded by onResumeStats, or 0 when no study session is open.
     */
    private int studyStartSeconds;
    private HashMap viewCache2;

    @Override
    public WordPresenter createPresenter() {
        return new WordPresenter(this, -1);
    }

    @Override
    public void onPauseStats() {
        super.onPauseStats();
        // A pause without a prior resume, or a second pause in a row, finds 0 here and reports
        // nothing.
        if (studyStartSeconds > 0) {
            int currentSeconds = (int) (System.currentTimeMillis() / 1000);
            // Example: a resume at 1000 s and a pause at 1090 s give 90, which is sent as the
            // event value; a zero or negative span is dropped.
            int duration = currentSeconds - studyStartSeconds;
            if (duration > 0)
                MobclickAgent.onEventValue(getActivity(), "lesson_word_study_time", null,
                        duration);
            studyStartSeconds = 0;
        }
    }

    @Override
    public void onResumeStats() {
        super.onResumeStats();
        MobclickAgent.onEvent(getContext(), "visit_lesson_word");
        studyStartSeconds = (int) (System.currentTimeMillis() / 1000);
    }

    public final int getPageNumber() {
        return pageNumber;
    }

    @Override
    public void hideLoading() {
        if (this.stateView != null) {
            stateView.setState(4);
        }
    }

    public final void showCourse(CourseBean courseBean, int courseIndex, int courseCount) {
        // Objects.equals also matches two nulls. For the same course nothing is redone when words
        // are already listed or a load is still running, which avoids a duplicate request.
        if (Objects.equals(this.course, courseBean)) {
            if (!this.words.isEmpty()) {
                return;
            }
            if (getPresenter() != null) {
                WordPresenter presenter = getPresenter();
                if (presenter.isLoading()) {
                    return;
                }
            }
        }
        this.course = courseBean;
        this.courseCount = courseCount;
        this.courseIndex = courseIndex;

        WordPresenter presenter = getPresenter();
        if (presenter != null) {
            // The category id is set before loadWords below, so the load targets this course.
            presenter.setCategoryId(((courseBean) != null) ? courseBean.getId() : null);
        }

        // The adapter is reset for the new course: no playing item, looping off, and the course
        // position and count passed on.
        if (this.wordAdapter != null) {
            this.wordAdapter.setPlayingIndex(-1);
        }

        if (this.wordAdapter != null) {
            this.wordAdapter.setLooping(false);
        }

        if (this.wordAdapter != null) {
            this.wordAdapter.setSelectedIndex(courseIndex);
        }

        if (this.wordAdapter != null) {
            this.wordAdapter.setCourseCount(courseCount);
        }

        // Words cached on the course by an earlier showWords are shown at once; the footer is
        // added again because that cache holds only the real words.
        if (courseBean.getWords() != null && !courseBean.getWords().isEmpty()) {
            if (stateView != null) {
                stateView.setState(2);
            }
            this.words.clear();
            this.words.addAll(courseBean.getWords());
            WordBean footer = new WordBean(null, null, null, null,
                     null, null, null, null,
                     null, null);
            footer.setFooter(true);
            this.words.add(footer);
        } else {
            // In this branch the list keeps its previous items until showWords replaces them.
            WordPresenter loader = this.getPresenter();
            if (loader != null) {
                loader.loadWords(this.pageNumber);
            }
        }

        if (this.wordAdapter != null) {
            this.wordAdapter.notifyDataSetChanged();
        }
    }

    public final void setCourseListener(CourseActivity.LessonNavigator courseListener) {
        this.courseListener = courseListener;

    }

    @Override
    public void showWords(List<WordBean> loadedWords) {

        // State 2 is set even when loadedWords is null; in that case the list is left unchanged.
        if (this.stateView != null) {
            stateView.setState(2);
        }
        if (loadedWords != null) {
            this.words.clear();
            this.words.addAll(loadedWords);
            CourseBean currentCourse = this.course;
            if (currentCourse != null) {
                // The course gets a fresh list filled from words before the footer is added, so
                // the cache that showCourse reuses holds no footer.
                currentCourse.setWords(new ArrayList<WordBean>());
            }
            currentCourse = this.course;

            if (currentCourse != null) {
                ArrayList<WordBean> courseWords = currentCourse.getWords();
                if (courseWords != null) {
                    courseWords.addAll(this.words);
                }
            }

            WordBean footer = new WordBean(null, null, null, null,
                     null, null, null, null,
                     null, null);
            footer.setFooter(true);
            this.words.add(footer);
            if (this.wordAdapter != null) {
                this.wordAdapter.notifyDataSetChanged();
            }

            if (this.recyclerView != null) {
                this.recyclerView.smoothScrollToPosition(0);
            }

        }

    }

    public final void setFontSizeMode(int fontSizeMode) {
        this.fontSizeMode = fontSizeMode;
        // The value is stored so onCreateView can apply it when the adapter does not exist yet.
        if (this.wordAdapter != null) {
            this.wordAdapter.setTextSizeLevel(this.fontSizeMode);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = container.getContext();
        _FrameLayout frameLayout = new _FrameLayout(AnkoInternals.INSTANCE.wrapContextIfNeeded(context, 0));
        this.container = frameLayout;

        // full-size word list inside the root frame
        _RecyclerView list = new _RecyclerView(AnkoInternals.INSTANCE.wrapContextIfNeeded(
                AnkoInternals.INSTANCE.getContext(frameLayout), 0));
        list.setLayoutManager(new LinearLayoutManager(container.getContext()));
        AnkoInternals.INSTANCE.addView(frameLayout, list);
        list.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(),
                CustomLayoutPropertiesKt.getMatchParent()));
        this.recyclerView = list;

        // A new adapter is made on every view build, so the font size and listener stored earlier
        // by the setters are applied here.
        wordAdapter = new LessonAdapter(words);
        if (this.wordAdapter != null) {
            this.wordAdapter.setTextSizeLevel(this.fontSizeMode);
        }

        if (this.wordAdapter != null) {
            this.wordAdapter.setCourseListener(this.courseListener);
        }

        RecyclerView wordList = this.recyclerView;
        if (wordList != null) {
            wordList.setAdapter(this.wordAdapter);
        }

        this.container = frameLayout;
        // Added after the list, so the FrameLayout draws it above the list; it starts in state 3.
        stateView = new EmptyStateView(context);
        if (stateView != null) {
            stateView.setState(3);
        }

        if (stateView != null) {
            // Tapping the empty view retries loading through EmptyViewClickHandler.
            stateView.setEmptyViewClickListener(new EmptyViewClickHandler(context, this, container));
        }
        if (this.container != null) {
            this.container.addView(stateView);
        }

        AnkoInternals.INSTANCE.addView(context, frameLayout);
        return frameLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays the stored course into the new view. If words already holds items, showCourse
        // returns early and the new adapter, created from that list, shows them.
        CourseBean currentCourse = this.course;
        if (currentCourse != null) {
            this.showCourse(currentCourse, this.courseIndex, this.courseCount);
        }

    }

    @Override
    public void clearViewCache() {
        HashMap cache = viewCache2;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Static accessor that lets EmptyViewClickHandler reach the private stateView.
     */
    public static final EmptyStateView getStateView(CourseWordFragment fragment) {

        return fragment.stateView;
    }

    /**
     * The private constructor leaves FACTORY as the only instance; newInstance gives each fragment
     * an empty arguments Bundle.
     */
    public static final class Factory {
        public final CourseWordFragment newInstance() {
            CourseWordFragment fragment = new CourseWordFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }

        private Factory() {

        }

    }
}

/*
 * Shows one lesson's sentences in a RecyclerView and runs the sentence audio controls: loop mode,
 * text display mode, single-sentence mode, speed, previous/play/next, and a bar that folds away. A
 * lesson comes in through showCourse. That method either reuses sentences already stored on the
 * CourseBean or asks the SentencePresenter to load them, and the presenter then calls back
 * showSentences or setRefreshing. Both paths refill the one shared sentences list, add a footer
 * item, give the list to the adapter, may start playback at index 0, and scroll. Five settings are
 * stored through PreferenceProperty delegates that are looked up by index in the static properties
 * array; onViewCreated runs after onCreateView and copies them into the adapter and icons. Study
 * time is counted between onResumeStats and onPauseStats and sent as an analytics event.
 */
package com.galbevel.newconcept.courselist;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.galbevel.newconcept.App;
import com.galbevel.newconcept.adapter.SentenceAdapter;
import com.galbevel.newconcept.bean.CourseBean;
import com.galbevel.newconcept.bean.SentenceBean;
import com.galbevel.newconcept.manager.PlaybackManager;
import com.galbevel.newconcept.presenter.SentencePresenter;
import com.galbevel.newconcept.ui.activity.CourseActivity;
import com.galbevel.newconcept.util.PreferenceProperty;
import com.galbevel.newconcept.view.SentenceView;
import com.galbevel.newconcept.widget.EmptyStateView;
import com.galbevel.newconcept.widget.dialog.AudioSpeedDialog;
import com.laiqihuotongxueci.lqhtxc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class SentenceFragment extends BaseMvpFragment<SentenceView,SentencePresenter> implements SentenceView {
    private RecyclerView recyclerView;
    private ImageView roundIcon;
    private ImageView speedIcon;
    private ImageView showContentIcon;
    private ImageView sentencePlayIcon;
    private ImageView prevIcon;
    private ImageView playIcon;
    private ImageView nextIcon;
    private ImageView barIcon;
    private LinearLayout roundLayout;
    private LinearLayout speedLayout;
    private LinearLayout showContentLayout;
    private LinearLayout barLayout;
    /**
     * Same list object the adapter is built with in onCreateView and later handed again through
     * setSentences. After any load it ends with one footer item, so the last real sentence is at
     * size - 2. The position listener and both scroll blocks depend on this.
     */
    private ArrayList<SentenceBean> sentences = new ArrayList<>();
    private SentenceAdapter.PositionListener itemScrollListener;
    private SentenceAdapter adapter;
    /**
     * Stored so that a size chosen before the adapter exists is still applied in onViewCreated.
     */
    private int fontSizeMode;
    private CourseActivity.LessonNavigator listener;
    private EmptyStateView stateView;
    private FrameLayout rootLayout;
    private CourseBean course;
    /**
     * contentState starts at 1 and nothing here changes it. It is passed to every loadPage call,
     * and setRefreshing shows the error state only while it is 1.
     */
    private int courseIndex,courseCount,contentState=1;
    /**
     * Retry counter for setRefreshing. showCourse sets it back to 0 for each new lesson.
     */
    private int errorCount;
    /**
     * Only cleared here, in clearViewCache, and never filled.
     */
    private HashMap cache;

    /**
     * Each delegate keeps its value under the given preference key with the given default. The
     * getters and setters below use a fixed index into properties: 0 sentencePlayMode, 1
     * roundPlayMode, 2 showContentMode, 3 showTitle, 4 showQuestion. The order of that array must
     * stay the same as these calls.
     */
    private final PreferenceProperty sentencePlayMode = new PreferenceProperty<Integer>("sentence_play_mode",0);
    private final PreferenceProperty roundPlayMode = new PreferenceProperty<Integer>("round_play_mode",0);
    private final PreferenceProperty showContentMode = new PreferenceProperty<Integer>("show_content_mode",0);
    private final PreferenceProperty showTitle = new PreferenceProperty<Boolean>("content_show_title", true);
    private final PreferenceProperty showQuestion = new PreferenceProperty<Boolean>("content_show_question", true);

    /**
     * Whole seconds since the epoch as an int. 0 means no timing is running.
     */
    private int studyStartTime;

    @Override
    public SentencePresenter createPresenter() {
        // The presenter gets this fragment as its view. The lesson it loads is set later in
        // showCourse through setLessonId.
        return new SentencePresenter(this, -1);
    }

    @Override
    public void onPauseStats() {
        super.onPauseStats();
        // Reports only when onResumeStats started a timer, then sets it to 0 so a second pause
        // without a resume sends nothing. Example: resumed at second 1000 and paused at 1090 sends
        // a value of 90. A visit shorter than one second gives 0 and is skipped.
        if(studyStartTime > 0) {
            int endTime = (int) (System.currentTimeMillis() / 1000);
            int stayTime = endTime - studyStartTime;
            if(stayTime > 0) MobclickAgent.onEventValue(getActivity(),"lesson_text_study_time",null,stayTime);
            studyStartTime = 0;
        }
    }

    @Override
    public void onResumeStats() {
        super.onResumeStats();
        MobclickAgent.onEvent(getContext(),"visit_text_study");
        studyStartTime = (int) (System.currentTimeMillis() / 1000);
    }

    public final static Factory FACTORY = new Factory();

    public SentenceFragment() { }

    public final void setRoundPlayMode(int setter) {
        // The value is written under the preference key of roundPlayMode, with properties[1] as
        // its property handle.
        this.roundPlayMode.setValue(this,properties[1],setter);
    }

    public final int getRoundPlayMode2() {
        // The delegate returns a boxed value, so it is cast to Number and unboxed.
        return ((Number) this.roundPlayMode.getValue(this,properties[1])).intValue();
    }

    public final void setSentencePlayMode(int setter) {
        this.sentencePlayMode.setValue(this,properties[0],setter);
    }

    public final int getSentencePlayMode2() {
        return ((Number) this.sentencePlayMode.getValue(this,properties[0])).intValue();
    }

    public final void setShowContentMode(int setter) {
        this.showContentMode.setValue(this, properties[2], setter);
    }

    public final int getShowContentMode2() {
        return ((Number) this.showContentMode.getValue(this,properties[2])).intValue();
    }

    public final boolean getShowTitle2() {
        // Unboxing the Boolean from the delegate. The stored default is true.
        return (Boolean) this.showTitle.getValue(this,properties[3]);
    }

    public final boolean getShowQuestion2() {
        return (Boolean) this.showQuestion.getValue(this,properties[4]);
    }

    public final ArrayList<SentenceBean> getSentences() {
        return this.sentences;
    }

    public final ImageView getNextIcon() {
        return this.nextIcon;
    }

    public final ImageView getPrevIcon() {
        return prevIcon;
    }

    public final ImageView getSpeedIcon() {
        return speedIcon;
    }

    public final ImageView getBarIcon() {
        return this.barIcon;
    }

    public final ImageView getSentencePlayIcon() {
        return this.sentencePlayIcon;
    }

    /**
     * Read by the retry click on the state view, which passes it to loadPage.
     */
    public final int getContentState() {
        return contentState;
    }

    public final LinearLayout getBarLayout() { return barLayout; }

    public final SentenceAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Applies at once if the adapter exists. Otherwise onViewCreated applies the stored value
     * later.
     */
    public final void setFontSizeMode(int fontSizeMode) {
        this.fontSizeMode = fontSizeMode;
        if (adapter != null) {
            adapter.setTextSizeLevel(fontSizeMode);
        }
    }

    public final void setListener(CourseActivity.LessonNavigator listener) {
        this.listener = listener;
    }

    /**
     * The adapter gets the new loop mode first, then the icon and a short toast show it. Values 0
     * and 1 each have their own icon and text, and any other value uses the third. requireActivity
     * throws if the fragment is not attached, so this must only run while it is shown.
     */
    public final void updateRoundModeIcon() {
        if (this.adapter != null) {
            this.adapter.setLoopMode(this.getRoundPlayMode2());
        }
        Toast toast;
        if(this.getRoundPlayMode2() == 0) {
            if(this.roundIcon != null) {
                this.roundIcon.setImageResource(R.drawable.icon_noround_course);
            }
            toast = Toast.makeText(this.requireActivity(), "本篇顺序播放", Toast.LENGTH_SHORT);
            toast.show();
        } else if(this.getRoundPlayMode2() == 1) {
            if(this.roundIcon != null) {
                this.roundIcon.setImageResource(R.drawable.icon_round_course);
            }
            toast = Toast.makeText(this.requireActivity(), "本篇循环播放", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            if(this.roundIcon != null) {
                this.roundIcon.setImageResource(R.drawable.icon_round_book);
            }
            toast = Toast.makeText(this.requireActivity(), "本册循环播放", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Same three-way choice as the loop icon, but with no toast. The early returns come after the
     * adapter is updated, so a missing icon view does not stop the text mode from changing.
     */
    public final void updateShowContentIcon() {
        if (this.adapter != null) {
            this.adapter.setTextMode(this.getShowContentMode2());
        }
        if(this.getShowContentMode2() == 0) {
            if(this.showContentIcon == null) {
                return;
            }
            this.showContentIcon.setImageResource(R.drawable.icon_show_all);
        } else if(this.getShowContentMode2() == 1) {
            if(this.showContentIcon == null) {
                return;
            }
            this.showContentIcon.setImageResource(R.drawable.icon_show_en);
        } else {
            if(this.showContentIcon == null) {
                return;
            }
            this.showContentIcon.setImageResource(R.drawable.icon_show_cn);
        }
    }

    @Override
    public void showSentences(List<SentenceBean> list, boolean autoPlay) {
        // State 2 is the same state showCourse sets when it has sentences to list.
        if(stateView!=null) { stateView.setState(2); }
        // A null list leaves the list, adapter and scroll position as they were.
        if (list!=null) {
            sentences.clear();
            CollectionsKt.addAll((Collection) sentences, (Iterable) list);
            if (course!=null) {
                // Built only when the course has question start data and the showQuestion setting
                // is on. It is marked with sentence type 2 and -1 in the last constructor
                // argument, while the title uses type 1 and -2.
                if (course.getQuestionStart()!=null && getShowQuestion2()) {
                    SentenceBean questionBean = new SentenceBean(-1,course.getId() ,course.getEn_question(), course.getCn_question(), course.getAm_question_start(),course.getEn_question_start(),-1);
                    questionBean.setSentenceType(2);
                    questionBean.setAm_audio_end_time(course.getAm_question_end());
                    questionBean.setEn_audio_end_time(course.getEn_question_end());
                    sentences.add(0,questionBean);
                }
                if(course.getTitleStart()!=null && getShowTitle2()) {
                    SentenceBean titleBean = new SentenceBean(-1,course.getId() ,"Lesson "+course.getNo()+" "+ course.getEn_title(), course.getCn_title(), course.getAm_title_start(),course.getEn_title_start(),-2);
                    titleBean.setSentenceType(1);
                    titleBean.setAm_audio_end_time(course.getAm_title_end());
                    titleBean.setEn_audio_end_time(course.getEn_title_end());
                    sentences.add(0,titleBean);
                }
                // The course gets a new list copied before the footer is added. showCourse can
                // then reuse it without a load and adds its own footer, and the title and question
                // items are not inserted twice.
                course.setSentences(new ArrayList<>());
                ArrayList<SentenceBean> sentenceBeans = course.getSentences();
                if (sentenceBeans!=null)
                    sentenceBeans.addAll(sentences);
            }
            // Empty footer item at the end of the list
            SentenceBean bean = new SentenceBean(null,null,null,null,null,null,null);
            bean.setFooter(true);
            sentences.add(bean);
            // The playing index is reset before the new list reaches the adapter, so no old index
            // points into the new list.
            if (adapter!=null) adapter.setPlayingIndex(0);
            if (adapter!=null) adapter.setSentences(sentences);
            if (adapter!=null) adapter.notifyDataSetChanged();
            if (autoPlay) {
                if (this.adapter!=null) this.adapter.playSentence(0);
            }
            // When the playing item is the last real sentence (size - 2), the scroll target is two
            // past it, toward the footer. Otherwise it is the playing item. Any exception from
            // scrolling is caught and ignored.
            if (this.adapter!=null && this.adapter.getPlayingIndex() == sentences.size() - 2) {
                if (recyclerView!=null) {
                    recyclerView.smoothScrollToPosition(this.adapter.getPlayingIndex() + 2);
                }
            } else if (this.adapter!=null) {
                try {
                    if (recyclerView == null) return;
                    recyclerView.smoothScrollToPosition(this.adapter.getPlayingIndex());
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void setRefreshing(boolean ret) {
        // A new load is started only when refreshing is requested and at most two retries have
        // already been counted. Each such retry raises the count by one.
        if (ret&&errorCount<=2) {
            errorCount+=1;
            if(getPresenter()!=null) {
                // ret goes into loadPage's second argument, the slot showCourse fills with
                // autoPlay.
                getPresenter().loadPage(contentState,ret);
            }
            return;
        }
        // After showCourse sets errorCount to 0, calls with ret true pass at counts 0, 1 and 2, so
        // three reloads start. The fourth such call, or any call with ret false, ends up here, and
        // the state view switches to state 4 only while contentState is 1.
        if (contentState==1) {
            if (this.stateView!=null) {
                this.stateView.setState(4);
            }
        }
    }

    /**
     * Stops any loading spin before setting the drawable, which is the same one showPlayIcon uses.
     * The adapter is told to redraw so the rows update their playing marks too.
     */
    public final void showStopIcon() {
        if(this.playIcon != null) {
            this.playIcon.clearAnimation();
        }
        if(this.playIcon != null) {
            this.playIcon.setImageResource(R.drawable.ic_icon_notify_play);
        }
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a lesson. If it is the same course as before, it returns early when sentences are
     * already listed in an adapter that has the course, or the presenter is still loading, so
     * repeated calls do not restart a load.
     */
    public final void showCourse(CourseBean bean,boolean autoPlay,int courseIndex, int courseCount) {
        if (Objects.equals(course, bean)) {
            if (!sentences.isEmpty() && (adapter == null || adapter.getCourse() == bean)) { return; }
            if (getPresenter()!=null && Objects.requireNonNull(getPresenter()).isLoading()) { return; }
        }
        // From here on the lesson is replaced. Setting errorCount to 0 gives setRefreshing a full
        // retry count again.
        this.course = bean;
        this.courseIndex = courseIndex;
        this.courseCount = courseCount;
        this.errorCount = 0;
        if (getPresenter()!=null) {
            SentencePresenter presenter = getPresenter();
            // Passes null when bean is null. The check at the next step reads
            // course.getSentences() without a null check, so callers pass a non-null course.
            presenter.setLessonId(course!=null?course.getId():null);
        }
        if (adapter!=null) adapter.setAudioDelay(course!=null?course.getLastStart():null);
        if (adapter!=null) adapter.setCourse(bean);
        if (adapter!=null) adapter.setCurrentPage(courseIndex);
        if (adapter!=null) adapter.setPageCount(courseCount);
        if (adapter!=null) adapter.setPlayingIndex(0);
        // Sentences stored on the course by an earlier showSentences are shown straight away with
        // no presenter call. They already hold any title and question items, so only the footer is
        // added.
        if (course.getSentences()!=null && !course.getSentences().isEmpty()) {
            if(this.stateView!=null) { this.stateView.setState(2); }
            sentences.clear();
            sentences.addAll(course.getSentences());
            // Empty footer item at the end of the list
            SentenceBean bean2 = new SentenceBean(null,null,null,null,null,null,null);
            bean2.setFooter(true);
            sentences.add(bean2);
            if (adapter!=null) adapter.setPlayingIndex(0);
            if (adapter!=null) adapter.setSentences(sentences);
            if (adapter!=null) adapter.notifyDataSetChanged();
            if (autoPlay) {
                if (this.adapter!=null) this.adapter.playSentence(0);
            }
            if (this.adapter!=null && this.adapter.getPlayingIndex() == sentences.size() - 2) {
                if (recyclerView!=null) {
                    recyclerView.smoothScrollToPosition(this.adapter.getPlayingIndex() + 2);
                }
            } else if (this.adapter!=null) {
                try {
                    if (recyclerView == null) return;
                    recyclerView.smoothScrollToPosition(this.adapter.getPlayingIndex());
                } catch (Exception e) {
                }
            }
            return;
        }
        // Nothing stored: a load is requested, playback is paused, and the list is emptied so the
        // adapter shows no rows until showSentences arrives.
        if (getPresenter()!=null) { getPresenter().loadPage(contentState,autoPlay); }
        PlaybackManager.Companion.getInstance().pause();
        sentences.clear();
        if (adapter!=null) adapter.notifyDataSetChanged();
    }

    public final void showPlayIcon() {
        if(this.playIcon != null) {
            this.playIcon.clearAnimation();
        }
        if(this.playIcon != null) {
            this.playIcon.setImageResource(R.drawable.ic_icon_notify_play);
        }
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void showPauseIcon() {
        if(this.playIcon != null) {
            this.playIcon.clearAnimation();
        }
        if(this.playIcon != null) {
            this.playIcon.setImageResource(R.drawable.ic_icon_notify_pause);
        }
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other icon methods, this one does not tell the adapter to redraw. The linear
     * interpolator keeps the loading animation at a constant speed until another show*Icon method
     * clears it.
     */
    public final void showLoadingIcon() {
        if(this.playIcon != null) {
            this.playIcon.clearAnimation();
        }
        if(this.playIcon != null) {
            this.playIcon.setImageResource(R.drawable.icon_loading_white);
        }

        Animation animation = AnimationUtils.loadAnimation(App.Companion.getAppContext().getApplicationContext(), R.anim.loading);
        animation.setInterpolator(new LinearInterpolator());
        if(this.playIcon != null) {
            this.playIcon.startAnimation(animation);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the unused cache map after the view is torn down. The fields keep the view
        // references.
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onCreateView has already built the adapter and views, so the stored modes are copied
        // into the adapter and icons here. If a course arrived before the view existed, or the
        // view was rebuilt, showCourse runs again with autoPlay false. Its early return compares
        // against the adapter just created.
        super.onViewCreated(view, savedInstanceState);
        if (adapter!=null) adapter.setTextSizeLevel(fontSizeMode);
        if (adapter!=null) adapter.setLoopMode(getRoundPlayMode2());
        if (adapter!=null) adapter.setTextMode(getShowContentMode2());
        if (adapter!=null) adapter.setPlayMode(getSentencePlayMode2());
        if (getRoundPlayMode2()==0) {
            if (roundIcon!=null) roundIcon.setImageResource(R.drawable.icon_noround_course);
        } else if (getRoundPlayMode2()==1) {
            if (roundIcon!=null) roundIcon.setImageResource(R.drawable.icon_round_course);
        } else {
            if (roundIcon!=null) roundIcon.setImageResource(R.drawable.icon_round_book);
        }
        if (getShowContentMode2()==0) {
            if (showContentIcon!=null) showContentIcon.setImageResource(R.drawable.icon_show_all);
        } else if (getShowContentMode2()==1) {
            if (showContentIcon!=null) showContentIcon.setImageResource(R.drawable.icon_show_en);
        } else {
            if (showContentIcon!=null) showContentIcon.setImageResource(R.drawable.icon_show_cn);
        }
        // Mode 0 shows the plain single-sentence icon, mode 1 the same icon tinted blue, and any
        // other value the tinted loop-sentence icon. The click handler below uses the same table.
        if (getSentencePlayMode2()==0) {
            if (sentencePlayIcon!=null) sentencePlayIcon.setImageResource(R.drawable.icon_single_sentence);
            if (sentencePlayIcon!=null) sentencePlayIcon.setImageTintList(null);
        } else if (getSentencePlayMode2()==1) {
            if (sentencePlayIcon!=null) sentencePlayIcon.setImageResource(R.drawable.icon_single_sentence);
            if (sentencePlayIcon!=null) sentencePlayIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(com.dream.lib.R.color.accent_blue)));
        } else {
            if (sentencePlayIcon!=null) sentencePlayIcon.setImageResource(R.drawable.icon_round_sentence);
            if (sentencePlayIcon!=null) sentencePlayIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(com.dream.lib.R.color.accent_blue)));
        }
        if (course!=null) {
            showCourse(course,false,courseIndex,courseCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so it is not attached here. The fragment host attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_sentence,null);

        recyclerView = view.findViewById(R.id.fs_recycler_view);
        if (recyclerView!=null)
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds the same sentences list, so clearing or filling that list changes what
        // the adapter shows.
        adapter = new SentenceAdapter(sentences,null);
        // The adapter calls this with the current playing position. Example with 8 items (7 real
        // plus the footer): position 6 is the last real one, so it scrolls to 7, the footer, and
        // dims next to 0.38. Positions 0 to 5 scroll to themselves, and 0 also dims previous.
        // Positions outside that range do not scroll but still set both alphas.
        itemScrollListener = new SentenceAdapter.PositionListener() {
            @Override
            public void onPosition(int it) {
                try {
                    if (it  == (getSentences().size() - 2)) {
                        if (recyclerView!=null) {
                            recyclerView.smoothScrollToPosition(it + 1);
                        }
                    } else if (it >= 0 && it < getSentences().size() - 1) {
                        if (recyclerView!=null) {
                            recyclerView.smoothScrollToPosition(it);
                        }
                    }
                } catch (Exception e) {
                }
                ImageView imageView = getPrevIcon();
                if (it == 0) {
                    if (imageView!=null) imageView.setAlpha(0.38f);
                } else {
                    if (imageView!=null) imageView.setAlpha(1.0f);
                }
                if (it == (getSentences().size() - 2)) {
                    ImageView imageView2 = getNextIcon();
                    if (imageView2!=null) imageView2.setAlpha(0.38f);
                } else {
                    ImageView imageView2 = getNextIcon();
                    if (imageView2!=null) imageView2.setAlpha(1.0f);
                }
            }
        };
        // The adapter gets the listener held at this moment. A later setListener call stores it in
        // the field but does not reach an adapter that already exists.
        adapter.setCourseListener(listener);
        adapter.setPositionListener(itemScrollListener);
        if (recyclerView!=null) {
            recyclerView.setAdapter(adapter);
        }
        roundLayout = (LinearLayout) view.findViewById(R.id.fs_ll_round);
        roundIcon = (ImageView) view.findViewById(R.id.fs_iv_round);
        speedLayout = (LinearLayout) view.findViewById(R.id.fs_ll_speed);
        speedIcon = (ImageView) view.findViewById(R.id.fs_iv_speed);
        showContentLayout = (LinearLayout) view.findViewById(R.id.fs_ll_en_cn);
        showContentIcon = (ImageView) view.findViewById(R.id.fs_iv_en_cn);
        barLayout = (LinearLayout) view.findViewById(R.id.fs_ll_bar);
        sentencePlayIcon = (ImageView) view.findViewById(R.id.fs_iv_round_sentence);
        // Cycles 0, 1, 2, 0. The stored value is raised first and set back to 0 once it goes above
        // 2, so from 2 the value 3 is briefly stored and then replaced by 0. Each branch updates
        // the icon, the adapter's play mode and a toast.
        if (sentencePlayIcon!=null) sentencePlayIcon.setOnClickListener(v -> {
            setSentencePlayMode(getSentencePlayMode2()+1);
            if (getSentencePlayMode2()>2) { setSentencePlayMode(0); }
            if (getSentencePlayMode2()==0) {
                if (sentencePlayIcon!=null) sentencePlayIcon.setImageResource(R.drawable.icon_single_sentence);
                if (sentencePlayIcon!=null) sentencePlayIcon.setImageTintList(null);
                if (adapter!=null) { adapter.setPlayMode(getSentencePlayMode2()); }
                Toast toast = Toast.makeText(requireActivity(),"关闭单句播放", Toast.LENGTH_SHORT);
                toast.show();

            } else if (getSentencePlayMode2()==1) {
                if (sentencePlayIcon!=null) sentencePlayIcon.setImageResource(R.drawable.icon_single_sentence);
                if (sentencePlayIcon!=null) sentencePlayIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(com.dream.lib.R.color.accent_blue)));
                if (adapter!=null) { adapter.setPlayMode(getSentencePlayMode2()); }
                Toast toast = Toast.makeText(requireActivity(),"开启单句播放", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                if (adapter!=null) { adapter.setPlayMode(getSentencePlayMode2()); }
                if (sentencePlayIcon!=null) sentencePlayIcon.setImageResource(R.drawable.icon_round_sentence);
                if (sentencePlayIcon!=null) sentencePlayIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(com.dream.lib.R.color.accent_blue)));
                Toast toast = Toast.makeText(requireActivity(),"开启单句循环播放", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        prevIcon = (ImageView) view.findViewById(R.id.fs_iv_prev);
        playIcon = (ImageView) view.findViewById(R.id.fs_iv_play);
        nextIcon = (ImageView) view.findViewById(R.id.fs_iv_next);
        barIcon = (ImageView) view.findViewById(R.id.fs_iv_bar);
        if (nextIcon!=null) nextIcon.setOnClickListener(v -> {
            if (getAdapter()!=null) getAdapter().playNext();
        });
        if (prevIcon!=null) prevIcon.setOnClickListener(v -> {
            if (getAdapter()!=null) getAdapter().playPrevious();
        });
        if (playIcon!=null) playIcon.setOnClickListener(v -> {
            if (getAdapter()!=null) getAdapter().togglePlayback();
        });
        if (barIcon!=null) {
            barIcon.setOnClickListener(v -> {
                // Hiding the bar sets rotationX to 360 and a dark tint, and showing it sets
                // rotationX to 180, which flips the arrow upside down, and a blue tint. A null bar
                // layout counts as hidden, so the click tries to show it.
                if (barLayout!=null && barLayout.getVisibility()==View.VISIBLE) {
                    if (barLayout!=null) barLayout.setVisibility(View.GONE);
                    if (barIcon!=null) barIcon.setRotationX(360f);
                    if (barIcon!=null) barIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(com.dream.lib.R.color.text_dark)));
                    if (barIcon!=null) barIcon.setScaleType(ImageView.ScaleType.FIT_END);
                } else {
                    if (barLayout!=null) barLayout.setVisibility(View.VISIBLE);
                    if (barIcon!=null) barIcon.setRotationX(180f);
                    if (barIcon!=null) barIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(com.dream.lib.R.color.accent_blue)));
                    if (barIcon!=null) barIcon.setScaleType(ImageView.ScaleType.FIT_END);
                }
            });
        }

        // Cycles the text mode 0, 1, 2 and wraps at 3. After the icon and adapter update, an
        // analytics event records the new mode as default, en or cn.
        if (showContentLayout!=null) showContentLayout.setOnClickListener(v -> {
            setShowContentMode(getShowContentMode2()+1);
            if (getShowContentMode2()==3) { setShowContentMode(0); }
            updateShowContentIcon();
            HashMap<String, String> map = new HashMap<>();
            if (getShowContentMode2() == 0) {
                map.put("value", "default");
            } else if (getShowContentMode2() == 1) {
                map.put("value", "en");
            } else if (getShowContentMode2() == 2) {
                map.put("value", "cn");
            }
            MobclickAgent.onEvent(getContext(), "lesson_text_show", map);
        });
        if (speedLayout!=null) speedLayout.setOnClickListener(v -> {
            FragmentActivity fg = getActivity();
            if (fg!=null) {
                // Runs when the speed dialog closes. The icon is set from the current global
                // sentence speed: the default icon only when it is exactly 1.0, and the
                // changed-speed icon for anything else.
                DialogInterface.OnDismissListener onDismissListener = dialog -> {
                    if (PlaybackManager.Companion.getInstance().getSentenceSpeed() == 1.0F) {
                        if (getSpeedIcon() != null) getSpeedIcon().setImageResource(R.drawable.icon_speed_default);
                    } else {
                        if (getSpeedIcon() != null) getSpeedIcon().setImageResource(R.drawable.icon_speed);
                    }
                };
                new AudioSpeedDialog(fg, onDismissListener).show();
            }
        });
        // Cycles the loop mode 0, 1, 2 and wraps at 3. updateRoundModeIcon then updates the
        // adapter, the icon and the toast.
        if (roundLayout!=null) roundLayout.setOnClickListener(v -> {
            setRoundPlayMode(getRoundPlayMode2()+1);
            if (getRoundPlayMode2()==3) { setRoundPlayMode(0); }
            updateRoundModeIcon();
        });
        rootLayout = view.findViewById(R.id.fs_root);
        // The state view is added over the list in the root layout and starts in state 3. A click
        // on it goes back to state 3 and starts a load with autoPlay false, using the current
        // contentState.
        stateView = new EmptyStateView(this.getActivity());
        stateView.setState(3);
        if (stateView!=null) {
            stateView.setEmptyViewClickListener(view1 -> {
                if (stateView!=null) stateView.setState(3);
                if (getPresenter()!=null) {
                    getPresenter().loadPage(getContentState(),false);
                }
            });
        }
        if (rootLayout!=null) rootLayout.addView(stateView);
        // Sets the first speed icon from the global playback speed with the same exact 1.0 test
        // the dismiss listener uses.
        if (PlaybackManager.Companion.getInstance().getSentenceSpeed() == 1.0F) {
            if (speedIcon!=null) speedIcon.setImageResource(R.drawable.icon_speed_default);
        } else {
            if (speedIcon!=null) speedIcon.setImageResource(R.drawable.icon_speed);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if(this.cache != null) {
            this.cache.clear();
        }
    }

    /**
     * Property handles passed to every PreferenceProperty getValue and setValue call. Their order
     * fixes the indices used by the accessors above.
     */
    static final KProperty[] properties;

    static {
        KProperty[] tmp = new KProperty[5];
        MutablePropertyReference1Impl sentencePlayModeProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SentenceFragment.class), "sentencePlayMode", "getSentencePlayMode()I");
        Reflection.mutableProperty1(sentencePlayModeProperty);
        tmp[0] = sentencePlayModeProperty;
        MutablePropertyReference1Impl roundPlayModeProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SentenceFragment.class), "roundPlayMode", "getRoundPlayMode()I");
        Reflection.mutableProperty1(roundPlayModeProperty);
        tmp[1] = roundPlayModeProperty;
        MutablePropertyReference1Impl showContentModeProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SentenceFragment.class), "showContentMode", "getShowContentMode()I");
        Reflection.mutableProperty1(showContentModeProperty);
        tmp[2] = showContentModeProperty;
        MutablePropertyReference1Impl showTitleProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SentenceFragment.class), "showTitle", "getShowTitle()Z");
        Reflection.mutableProperty1(showTitleProperty);
        tmp[3] = showTitleProperty;
        MutablePropertyReference1Impl showQuestionProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SentenceFragment.class), "showQuestion", "getShowQuestion()Z");
        Reflection.mutableProperty1(showQuestionProperty);
        tmp[4] = showQuestionProperty;
        properties = tmp;
    }

    /**
     * The private constructor means FACTORY is the only instance. create returns a new fragment
     * with no course, so showCourse must be called before any sentences appear.
     */
    public static final class Factory {
        public final SentenceFragment create() {
            return new SentenceFragment();
        }

        private Factory() {
        }
    }

}

/*
 * Shows a lesson's words in a RecyclerView and ties each word row to the shared PlaybackManager
 * for single and looping audio. Rows are built in code with Anko factories: a WordBean whose
 * isFooter() is true becomes a footer with previous and next lesson buttons, and any other becomes
 * a word row with English text, two phonetic slots, the cn_content text, a loop icon and a play
 * icon. Row clicks call togglePlayback, which starts or pauses audio and registers the adapter as
 * the listener. The listener callbacks then update playingIndex and, while looping is on, post
 * PlayRunnable to replay the same word after a delay. Nearly every state change ends in
 * notifyDataSetChanged, after which bindWordViewHolder redraws each row from playingIndex,
 * looping, highlightedIndex and the manager's current path and state.
 */
package com.galbevel.newconcept.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.dream.lib.R;
import com.galbevel.newconcept.App;
import com.galbevel.newconcept.ImageLoader;
import com.galbevel.newconcept.bean.WordBean;
import com.galbevel.newconcept.manager.PlaybackManager;
import com.galbevel.newconcept.ui.activity.CourseActivity;
import com.galbevel.newconcept.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import kotlin.text.StringsKt;

import org.jetbrains.anko.$$Anko$Factories$CustomViews;
import org.jetbrains.anko.$$Anko$Factories$Sdk27View;
import org.jetbrains.anko.$$Anko$Factories$Sdk27ViewGroup;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.CustomViewPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;

/**
 * The adapter is both the listener handed to PlaybackManager.playFile and a dialog dismiss
 * listener, so playback callbacks and dialog closing both land here and both refresh the whole
 * list.
 */
public final class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PlaybackManager.PlaybackListener,
        DialogInterface.OnDismissListener {
    /**
     * Backing list, stored as the caller passed it. getWords returns this same list, and every
     * position used by binding, clicks and PlayRunnable indexes into it, footer rows included.
     */
    private ArrayList<WordBean> words;
    /**
     * Position of the row whose audio was last started, or -1 when none is. togglePlayback sets
     * it. onError clears it, and onStop and onCompletion also clear it unless looping is on.
     */
    private int playingIndex;
    /**
     * Current lesson index, read only by bindFooterViewHolder. It stays 0 until set, so the
     * previous button starts dimmed.
     */
    private int selectedIndex;
    /**
     * Receives previous and next requests from the footer buttons. While it is null those clicks
     * do nothing.
     */
    private CourseActivity.LessonNavigator courseListener;
    private int courseCount;
    /**
     * When true, onCompletion schedules a replay instead of clearing playingIndex, and
     * bindWordViewHolder draws the playing state on the loop icon rather than on the play icon.
     */
    private boolean looping;
    private int maxPhoneticWidth;

    public final boolean isLooping() {
        return looping;
    }

    public final void setLooping(final boolean looping) {
        this.looping = looping;
    }

    /**
     * Handler() binds to the looper of the thread that builds the adapter. It is used only to post
     * and cancel playRunnable, so replays run on that thread.
     */
    private Handler handler;
    /**
     * One reusable replay task. Its position is overwritten before each post, and removeCallbacks
     * in togglePlayback and onCompletion cancels any earlier post first, so a new post replaces
     * the old one.
     */
    private LessonAdapter.PlayRunnable playRunnable;
    private int highlightedIndex;
    /**
     * 0 selects the small text sizes, 1 the medium ones, and any other value the large ones. It
     * defaults to 0.
     */
    private int textSizeLevel;

    /**
     * A new adapter starts with no row playing or highlighted. selectedIndex, courseCount and
     * textSizeLevel keep their zero defaults until their setters are called.
     */
    public LessonAdapter(ArrayList<WordBean> words) {
        this.words = words;
        this.playingIndex = -1;
        this.handler = new Handler();
        this.playRunnable = new PlayRunnable();
        this.highlightedIndex = -1;
        // widest line an English word and its phonetic may share
        this.maxPhoneticWidth = ScreenUtils.getScreenSize()[0] - ScreenUtils.dpToPx(124.0F);
    }

    /**
     * The full refresh rebinds visible rows, so each one gets the new sizes and measures again
     * whether its phonetic still fits beside the word. Larger text can push the phonetic onto its
     * own line.
     */
    public final void setTextSizeLevel(final int textSizeLevel) {
        this.textSizeLevel = textSizeLevel;
        this.notifyDataSetChanged();
    }

    public final ArrayList<WordBean> getWords() {
        return this.words;
    }

    public final int getPlayingIndex() {
        return this.playingIndex;
    }

    /**
     * This only records the index. It starts no audio and triggers no refresh, so icons follow
     * only after the next notifyDataSetChanged.
     */
    public final void setPlayingIndex(final int playingIndex) {
        this.playingIndex = playingIndex;
    }

    /**
     * Takes effect on the footer buttons only at their next bind.
     */
    public final void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final void setCourseCount(final int courseCount) {
        this.courseCount = courseCount;
    }

    public final CourseActivity.LessonNavigator getCourseListener() {
        return this.courseListener;
    }

    public final void setCourseListener(final CourseActivity.LessonNavigator courseListener) {
        this.courseListener = courseListener;
    }

    @Override
    public int getItemCount() {
        return this.words.size();
    }

    /**
     * 1 marks a footer and 0 a word row. onCreateViewHolder and onBindViewHolder switch on the
     * same values, so their casts hold only while all three agree.
     */
    @Override
    public int getItemViewType(final int position) {
        return ((WordBean)this.words.get(position)).isFooter() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (this.getItemViewType(position) == 1) {
            this.bindFooterViewHolder((FooterViewHolder)holder, position);
        } else {
            this.bindWordViewHolder((LessonAdapter.WordViewHolder)holder, position);
        }

    }

    /**
     * Only colours change here. The click listeners set at creation stay attached whatever the
     * colour, so a dimmed button still calls the navigator.
     */
    private final void bindFooterViewHolder(FooterViewHolder holder, final int position) {
        TextView button;
        // The previous button is dimmed on the first lesson. selectedIndex 0 gives text_gray, and
        // 1 or more gives accent_blue.
        if(this.selectedIndex <= 0){
            button = holder.getPrevButton();
            if (button!=null){
                button.setTextColor(App.Companion.getAppContext().getResources().getColor(R.color.text_gray));
            }
        }else{
            button = holder.getPrevButton();
            if (button!=null){
                button.setTextColor(App.Companion.getAppContext().getResources().getColor(R.color.accent_blue));
            }
        }
        // The next button is dimmed on the last lesson, where selectedIndex is at least
        // courseCount - 1. For example, courseCount 10 dims it from index 9 on.
        if(this.selectedIndex >= this.courseCount - 1){
            button = holder.getNextButton();
            if (button!=null){
                button.setTextColor(App.Companion.getAppContext().getResources().getColor(R.color.text_gray));
            }
        }else{
            button = holder.getNextButton();
            if (button!=null){
                button.setTextColor(App.Companion.getAppContext().getResources().getColor(R.color.accent_blue));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = (RecyclerView.ViewHolder)this.createFooterViewHolder(parent);
        } else {
            viewHolder = (RecyclerView.ViewHolder)this.createWordViewHolder(parent);
        }

        return viewHolder;
    }

    /**
     * Builds a horizontal row of two text buttons. Their clicks ask the navigator for the previous
     * or next lesson, passing false. Both start text_gray until bindFooterViewHolder colours them.
     */
    private final FooterViewHolder createFooterViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getLINEAR_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(context, 0));
        row.setOrientation(0);
        // Both buttons share the row equally: width comes from getMatchParent(), each has weight 1, and the
        // height is 40 dp.
        CustomViewPropertiesKt.setVerticalPadding(row, DimensionsKt.dip(row.getContext(), 24));
        CustomViewPropertiesKt.setHorizontalPadding(row, DimensionsKt.dip(row.getContext(), 16));

        TextView prevButton = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(row), 0));
        prevButton.setGravity(Gravity.CENTER);
        prevButton.setTextSize(14.0F);
        prevButton.setTextColor(prevButton.getResources().getColor(R.color.text_gray));
        prevButton.setText("学习上一节课");
        CustomViewPropertiesKt.setBackgroundDrawable(prevButton, prevButton.getResources().getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.change_course_button_bg));

        AnkoInternals.INSTANCE.addView(row, prevButton);
        LinearLayout.LayoutParams prevParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(row.getContext(), 40), 1.0F);
        // setMargin applies 8 dp to every side of each button, so the two buttons end up 16 dp
        // apart.
        CustomLayoutPropertiesKt.setMargin(prevParams, DimensionsKt.dip(row.getContext(), 8));
        prevButton.setLayoutParams((ViewGroup.LayoutParams)prevParams);
        if (prevButton!=null){
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The navigator is looked up at click time, not at creation, so a listener set
                    // after the footer was built still receives the click.
                    CourseActivity.LessonNavigator navigator = LessonAdapter.this.getCourseListener();
                    if (navigator != null) {
                        navigator.moveToPrevious(false);
                    }

                }
            });
        }


        TextView nextButton = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(row), 0));
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(14.0F);
        nextButton.setTextColor(nextButton.getResources().getColor(R.color.text_gray));
        nextButton.setText((CharSequence)"学习下一节课");
        CustomViewPropertiesKt.setBackgroundDrawable(nextButton, nextButton.getResources().getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.change_course_button_bg));

        AnkoInternals.INSTANCE.addView(row, nextButton);
        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(row.getContext(), 40), 1.0F);
        CustomLayoutPropertiesKt.setMargin(nextParams, DimensionsKt.dip(row.getContext(), 8));
        nextButton.setLayoutParams((ViewGroup.LayoutParams)nextParams);

        if (nextButton!=null){
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    CourseActivity.LessonNavigator navigator = LessonAdapter.this.getCourseListener();
                    if (navigator != null) {
                        navigator.moveToNext(false);
                    }

                }
            });
        }

        AnkoInternals.INSTANCE.addView(context, row);
        return new FooterViewHolder(row, prevButton, nextButton);

    }

    /**
     * Builds one word row. An outer frame with a selector background holds a horizontal row: a
     * weighted text column followed by two 36 dp icons. The column stacks a line with the English
     * text and the inline phonetic, then the alternate phonetic line, then the cn_content text.
     * bindWordViewHolder later makes only one of the two phonetic views visible.
     */
    public final LessonAdapter.WordViewHolder createWordViewHolder(final ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout root = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(context, 0));
        root.setBackground(root.getResources().getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.bg_common_selector));
        CustomViewPropertiesKt.setHorizontalPadding(root, DimensionsKt.dip(root.getContext(), 20));
        LinearLayout row = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getLINEAR_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(root), 0));
        CustomViewPropertiesKt.setVerticalPadding(row, DimensionsKt.dip(row.getContext(), 15));
        row.setOrientation(0);

        LinearLayout column = $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(row), 0));
        LinearLayout textColumn = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getLINEAR_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(column), 0));
        textColumn.setOrientation(0);

        TextView enText = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(textColumn), 0));
        enText.setTextSize(14.0F);
        enText.setTextColor(enText.getResources().getColor(R.color.text_dark));
        enText.setTypeface(Typeface.DEFAULT_BOLD);
        AnkoInternals.INSTANCE.addView(textColumn, enText);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getWrapContent());
        enText.setLayoutParams((ViewGroup.LayoutParams)params);

        TextView phoneticText = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(textColumn), 0));
        phoneticText.setTextSize(12.0F);
        phoneticText.setTextColor(phoneticText.getResources().getColor(R.color.text_gray));
        AnkoInternals.INSTANCE.addView(textColumn, phoneticText);
        params = new LinearLayout.LayoutParams(-2, -2);
        params.leftMargin = DimensionsKt.dip(textColumn.getContext(), 6);
        phoneticText.setLayoutParams((ViewGroup.LayoutParams)params);
        // Both phonetic views use a typeface read from the app's assets. Each view loads its own
        // copy, and the asset file must be present for createFromAsset to succeed.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Kingsoft-Phonetic.ttf");
        if (phoneticText != null) {
            phoneticText.setTypeface(typeface);
        }
        AnkoInternals.INSTANCE.addView(column, textColumn);

        TextView phoneticAltText = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(column), 0));
        phoneticAltText.setTextSize(12.0F);
        phoneticAltText.setTextColor(phoneticAltText.getResources().getColor(R.color.text_gray));
        AnkoInternals.INSTANCE.addView(column, phoneticAltText);
        params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = DimensionsKt.dip(column.getContext(), 2);
        phoneticAltText.setLayoutParams((ViewGroup.LayoutParams)params);
        typeface = Typeface.createFromAsset(context.getAssets(), "Kingsoft-Phonetic.ttf");
        if (phoneticAltText != null) {
            phoneticAltText.setTypeface(typeface);
        }

        TextView cnText = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(column), 0));
        cnText.setTextSize(12.0F);
        cnText.setTextColor(cnText.getResources().getColor(R.color.text_gray));
        CustomViewPropertiesKt.setTopPadding(cnText, DimensionsKt.dip(cnText.getContext(), 5));
        AnkoInternals.INSTANCE.addView(column, cnText);

        AnkoInternals.INSTANCE.addView(row, column);
        // Zero width with weight 1 gives the column whatever space the icons and their margin
        // leave. Long text then wraps inside the column instead of pushing the icons off the row.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(-2, -2);
        columnParams.width = 0;
        columnParams.weight = 1.0F;
        columnParams.height = CustomLayoutPropertiesKt.getWrapContent();
        column.setLayoutParams((ViewGroup.LayoutParams)columnParams);

        ImageView loopIcon = $$Anko$Factories$Sdk27View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(row), 0));
        loopIcon.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_icon_round_play);
        loopIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // These paddings are raw pixels, unlike the dip-based sizes and margins around them.
        CustomViewPropertiesKt.setHorizontalPadding(loopIcon, 6);
        CustomViewPropertiesKt.setVerticalPadding(loopIcon, 6);
        AnkoInternals.INSTANCE.addView(row, loopIcon);
        LinearLayout.LayoutParams it = new LinearLayout.LayoutParams(DimensionsKt.dip(row.getContext(), 36), DimensionsKt.dip(row.getContext(), 36));
        it.gravity = 16;
        // The 12 dp right margin separates the loop icon from the play icon that follows it.
        it.rightMargin = DimensionsKt.dip(row.getContext(), 12);
        loopIcon.setLayoutParams((ViewGroup.LayoutParams)it);
        if (loopIcon != null) {
            // Both icons start tinted hint_gray. bindWordViewHolder re-applies this tint to the
            // loop icon on every bind that is not looping.
            loopIcon.setImageTintList(ColorStateList.valueOf(row.getResources().getColor(R.color.hint_gray)));
        }

        ImageView playIcon = $$Anko$Factories$Sdk27View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(row), 0));
        playIcon.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_playing3);
        playIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        CustomViewPropertiesKt.setHorizontalPadding(playIcon, 6);
        CustomViewPropertiesKt.setVerticalPadding(playIcon, 6);
        AnkoInternals.INSTANCE.addView(row, playIcon);
        it = new LinearLayout.LayoutParams(DimensionsKt.dip(row.getContext(), 36), DimensionsKt.dip(row.getContext(), 36));
        it.gravity = 16;
        playIcon.setLayoutParams((ViewGroup.LayoutParams)it);
        if (playIcon != null) {
            playIcon.setImageTintList(ColorStateList.valueOf(row.getResources().getColor(R.color.hint_gray)));
        }

        AnkoInternals.INSTANCE.addView(root, row);
        AnkoInternals.INSTANCE.addView(context, root);
        LessonAdapter.WordViewHolder viewHolder = new WordViewHolder((View)root, enText,
                cnText, playIcon, loopIcon, phoneticText, phoneticAltText);

        return viewHolder;
    }

    /**
     * Holds the footer's two buttons, so binding can recolour them without searching the view
     * tree.
     */
    public final class FooterViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView prevButton;
        private TextView nextButton;

        public final TextView getPrevButton() {
            return this.prevButton;
        }

        public final TextView getNextButton() {
            return this.nextButton;
        }

        public FooterViewHolder(View rootView, TextView prevButton, TextView nextButton) {
            super(rootView);
            this.rootView = rootView;
            this.prevButton = prevButton;
            this.nextButton = nextButton;
            // RecyclerView.LayoutParams replace those Anko gave the root, so the row fills the
            // list's width and wraps its height.
            rootView.setLayoutParams(new RecyclerView.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent()));
        }
    }

    /**
     * Keeps a word row's views and the position it was last bound to. The click handlers read that
     * stored position, not the adapter position, so it is only as current as the last
     * bindWordViewHolder.
     */
    public final class WordViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set through setPosition during binding. It is 0 until the first bind.
         */
        private int position;
        private View itemView;
        private TextView enText;
        private TextView cnText;
        private final ImageView playIcon;
        private ImageView loopIcon;
        private TextView phoneticText;
        private TextView phoneticAltText;

        public final TextView getCnText() {
            return this.cnText;
        }

        public final TextView getPhoneticAltText() {
            return this.phoneticAltText;
        }

        public final View getItemView() {
            return this.itemView;
        }

        public final void setPosition(int position) {
            this.position = position;
        }

        public final TextView getPhoneticText() {
            return this.phoneticText;
        }

        public final ImageView getPlayIcon() {
            return this.playIcon;
        }

        public final int getBoundPosition() {
            return this.position;
        }

        public final ImageView getLoopIcon() {
            return this.loopIcon;
        }

        public final TextView getEnText() {
            return this.enText;
        }

        public WordViewHolder(View view, TextView enText, TextView cnText, ImageView playIcon, ImageView loopIcon, TextView phoneticText, TextView phoneticAltText) {
            super(view);
            this.enText = enText;
            this.cnText = cnText;
            this.playIcon = playIcon;
            this.loopIcon = loopIcon;
            this.phoneticText = phoneticText;
            this.phoneticAltText = phoneticAltText;
            this.itemView = view;
            view.setLayoutParams ( new RecyclerView.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent())) ;

            // A row tap does nothing for a word with an empty or null audio URL. Otherwise it
            // toggles the tapped word, unless that word is the one looping. In that case it only
            // turns looping off, so the current play finishes once and onCompletion then clears
            // playingIndex. For example, while row 2 loops, tapping row 5 starts row 5 and ends
            // looping, so row 5 plays a single time.
            if (this.itemView != null) {
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        if (!TextUtils.isEmpty((CharSequence)((WordBean)LessonAdapter.this.getWords().get(LessonAdapter.WordViewHolder.this.getBoundPosition())).getAudioUrl())) {
                            if (LessonAdapter.this.getPlayingIndex() != LessonAdapter.WordViewHolder.this.getBoundPosition() || !LessonAdapter.this.isLooping()) {
                                LessonAdapter.this.togglePlayback(LessonAdapter.WordViewHolder.this.getBoundPosition());
                            }
                            LessonAdapter.this.setLooping(false);
                            // One analytics event is logged for each tap on a word that has audio,
                            // whether it starts, pauses or only ends a loop.
                            MobclickAgent.onEvent(LessonAdapter.WordViewHolder.this.getItemView().getContext(), "click_lesson_word_single");
                        }

                    }
                });
            }

            if (this.loopIcon != null) {
                this.loopIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        if (!TextUtils.isEmpty((CharSequence)((WordBean)LessonAdapter.this.getWords().get(LessonAdapter.WordViewHolder.this.getBoundPosition())).getAudioUrl())) {
                            // The loop icon turns looping off when this row is already looping.
                            // Otherwise it turns looping on, and togglePlayback then starts this
                            // row, unless it is playing once already: that play goes on as a loop.
                            LessonAdapter.this.setLooping((boolean) (!(LessonAdapter.this.getPlayingIndex() == LessonAdapter.WordViewHolder.this.getBoundPosition() && LessonAdapter.this.isLooping())));
                            // In the case where looping was just turned off, playingIndex still
                            // equals this row, so togglePlayback pauses it and sets -1. A second
                            // tap on the loop icon therefore silences the word as well as ending
                            // the loop.
                            if (LessonAdapter.this.getPlayingIndex() != LessonAdapter.WordViewHolder.this.getBoundPosition() || !LessonAdapter.this.isLooping()) {
                                LessonAdapter.this.togglePlayback(LessonAdapter.WordViewHolder.this.getBoundPosition());
                            } else {
                                // Reached only when this row was already playing once and looping
                                // was just switched on. The current play continues, and this
                                // refresh just moves the playing state onto the loop icon.
                                // onCompletion will then schedule the replays.
                                LessonAdapter.this.notifyDataSetChanged();
                            }
                            MobclickAgent.onEvent(LessonAdapter.WordViewHolder.this.getItemView().getContext(), "click_lesson_word_loop");
                        }

                    }
                });
            }

        }
    }

    // replays the word at position; posted with a delay while looping
    public final class PlayRunnable implements Runnable {
        /**
         * -1 until onCompletion copies playingIndex into it. run ignores any position outside the
         * list, so the replay is skipped if the index was -1 or the list shrank during the delay.
         */
        private int position;

        public final void setPosition(int position) {
            this.position = position;
        }

        PlayRunnable() {
            this.position = -1;
        }

        @Override
        public void run() {
            // Any exception, including the NullPointerException thrown for a null audio URL, is
            // caught and printed here. It therefore does not propagate out of the handler
            // callback.
            try {
                if (LessonAdapter.this.getWords() != null) {
                    if (this.position < 0 || this.position >= LessonAdapter.this.getWords().size()) {
                        return;
                    }

                    PlaybackManager manager = PlaybackManager.Companion.getInstance();
                    String audioUrl = ((WordBean)LessonAdapter.this.getWords().get(this.position)).getAudioUrl();
                    if (audioUrl == null) {
                        throw new NullPointerException();
                    }

                    // Same arguments as togglePlayback, with the adapter again as the listener.
                    // The replay's completion reaches onCompletion, which schedules the next round
                    // for as long as looping stays true. playingIndex is not touched here.
                    manager.playFile(audioUrl, (PlaybackManager.PlaybackListener)LessonAdapter.this, 1, 0, 3);
                    LessonAdapter.this.notifyDataSetChanged();
                    return;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        // Rebinds every row once playback begins, so the row whose URL matches the manager's
        // current path can leave its idle or loading look.
        this.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // A stop outside looping releases the row. While looping the index is kept, because
        // onCompletion reads it to choose the word to replay.
        if (!this.looping) {
            this.playingIndex = -1;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public void onCompletion() {
        // Example: row 4 finishes while looping. Any pending replay is cancelled, playRunnable
        // gets position 4, and row 4 plays again 600 ms later. Without looping, playingIndex
        // becomes -1 and row 4 returns to its idle icons on the refresh below.
        int wordOrderIndex = this.playingIndex;
        if (this.looping) {
            // Cancelling before posting means that two completions close together leave only one
            // pending replay.
            this.handler.removeCallbacks((Runnable)this.playRunnable);
            LessonAdapter.PlayRunnable runnable = this.playRunnable;
            if (runnable != null) {
                runnable.setPosition(wordOrderIndex);
            }

            this.handler.postDelayed((Runnable)this.playRunnable, 600L);
        } else {
            this.playingIndex = -1;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onError() {
        // The row is released so its icons return to idle. looping is left unchanged, so the next
        // word started still loops if it was on.
        this.playingIndex = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public void onPositionChanged(int positionInMs) {
    }

    @Override
    public void onProgressUpdate(int currentPositionInMs, long totalDurationInMs) {
    }

    /**
     * If position already equals playingIndex, playback pauses and the index goes to -1. Any other
     * position starts that word's audio and records it. Looping is never changed here; the callers
     * set it. Example: with row 3 playing, togglePlayback(3) pauses and sets -1, while
     * togglePlayback(7) sets 7 and plays row 7's URL.
     */
    public final void togglePlayback(int position) {
        if (this.playingIndex == position) {
            // Cancelling the pending replay first stops a delayed PlayRunnable from restarting the
            // word right after the pause.
            handler.removeCallbacks(playRunnable);
            playingIndex = -1;
            PlaybackManager.Companion.getInstance().pause();
        } else {
            handler.removeCallbacks(playRunnable);
            this.playingIndex = position;
            PlaybackManager manager = PlaybackManager.Companion.getInstance();
            // A null URL throws here, after playingIndex has already been set. Both click handlers
            // call this only after TextUtils.isEmpty has passed, which rules out null and empty
            // URLs.
            String audioUrl = ((WordBean)this.words.get(this.playingIndex)).getAudioUrl();
            if (audioUrl == null) {
                throw new NullPointerException();
            }

            manager.playFile(audioUrl, (PlaybackManager.PlaybackListener)this, 1, 0, 3);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the dialog removes the highlight, and the refresh redraws that row with its
        // normal colours.
        this.highlightedIndex = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Holders are reused, so every view state is set on each bind. The order is: text sizes,
     * texts, phonetic placement, clearing the old background and animations, icon visibility and
     * state, and last the highlight. The highlight comes last so it overrides the colours set
     * before it.
     */
    public final void bindWordViewHolder(LessonAdapter.WordViewHolder holder, int position) {
        TextView textView;
        // The English text is always 2 sp larger than the other three views: 14 and 12 at level 0,
        // 17 and 15 at level 1, and 20 and 18 otherwise.
        if (textSizeLevel == 0) {//small
            textView = holder.getEnText();
            if (textView != null) {
                textView.setTextSize(14.0F);
            }
            textView = holder.getPhoneticText();
            if (textView != null) {
                textView.setTextSize(12.0F);
            }

            textView = holder.getPhoneticAltText();
            if (textView != null) {
                textView.setTextSize(12.0F);
            }

            textView = holder.getCnText();
            if (textView != null) {
                textView.setTextSize(12.0F);
            }
        } else if (textSizeLevel == 1) {//medium
            textView = holder.getEnText();
            if (textView != null) {
                textView.setTextSize(17.0F);
            }

            textView = holder.getPhoneticText();
            if (textView != null) {
                textView.setTextSize(15.0F);
            }

            textView = holder.getPhoneticAltText();
            if (textView != null) {
                textView.setTextSize(15.0F);
            }

            textView = holder.getCnText();
            if (textView != null) {
                textView.setTextSize(15.0F);
            }
        } else {//big
            textView = holder.getEnText();
            if (textView != null) {
                textView.setTextSize(20.0F);
            }

            textView = holder.getPhoneticText();
            if (textView != null) {
                textView.setTextSize(18.0F);
            }

            textView = holder.getPhoneticAltText();
            if (textView != null) {
                textView.setTextSize(18.0F);
            }

            textView = holder.getCnText();
            if (textView != null) {
                textView.setTextSize(18.0F);
            }
        }

        textView = holder.getEnText();
        if (textView != null) {
            textView.setText((CharSequence)((WordBean)words.get(position)).getEn_content());
        }

        textView = holder.getCnText();
        if (textView != null) {
            textView.setText((CharSequence)((WordBean)words.get(position)).getCn_content());
        }

        // Both phonetic views get the same bracketed text. Visibility alone decides which one is
        // shown.
        if (words.get(position).getPhonetic() != null && !TextUtils.isEmpty((CharSequence)words.get(position).getPhonetic())) {
            textView = holder.getPhoneticText();
            if (textView != null) {
                textView.setText((CharSequence) ("[" + words.get(position).getPhonetic() + "]"));
            }

            textView = holder.getPhoneticAltText();
            if (textView != null) {
                textView.setText((CharSequence) ("[" + words.get(position).getPhonetic() + "]"));
            }

            textView = holder.getEnText();
            if (textView == null) {
                throw new NullPointerException();
            }

            // the phonetic goes beside the word if both fit on one line, else below it
            float totalWidth = textView.getPaint().measureText(words.get(position).getEn_content()) + ScreenUtils.dpToPx(6.0F);
            textView = holder.getPhoneticText();
            if (textView == null) {
                throw new NullPointerException();
            }

            // The measurements use the text sizes set at the top of this method, so the placement
            // follows textSizeLevel.
            float lineWidth = totalWidth + textView.getPaint().measureText("[" + words.get(position).getPhonetic() + "]");
            // Example: on a 1080 px screen at density 3, 124 dp is 372 px, so maxPhoneticWidth is
            // 708. A 400 px word plus the 18 px gap plus a 300 px phonetic measures 718, so the
            // phonetic goes to the line below.
            if (lineWidth > maxPhoneticWidth) {
                textView = holder.getPhoneticText();
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }

                textView = holder.getPhoneticAltText();
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
            } else {
                textView = holder.getPhoneticText();
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }

                textView = holder.getPhoneticAltText();
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            // Without a phonetic only the texts are emptied. Each view keeps whatever visibility
            // the last bind of this holder gave it.
            textView = holder.getPhoneticText();
            if (textView != null) {
                textView.setText((CharSequence)"");
            }

            textView = holder.getPhoneticAltText();
            if (textView != null) {
                textView.setText((CharSequence)"");
            }
        }

        // The click handlers read this stored position, so it has to be updated on every bind of a
        // reused holder.
        holder.setPosition(position);
        textView = holder.getEnText();
        if (textView != null) {
            // Clears any highlight background left from an earlier bind of this holder. The
            // highlight check at the end adds it back only for highlightedIndex.
            textView.setBackgroundColor(0);
        }

        // A loading spin started on an earlier bind of this holder stops here.
        holder.getPlayIcon().clearAnimation();
        holder.getLoopIcon().clearAnimation();
        // Rows without audio hide both icons with INVISIBLE rather than GONE. The icons keep their
        // space, so the text column has the same width as in rows with audio.
        if (TextUtils.isEmpty((CharSequence)((WordBean)words.get(position)).getAudioUrl())) {
            textView = holder.getEnText();
            if (textView != null) {
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.text_dark));
            }

            ImageView imageView = holder.getPlayIcon();
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }

            imageView = holder.getLoopIcon();
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageView imageView = holder.getPlayIcon();
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            imageView = holder.getLoopIcon();
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            // While looping, the loop icon shows the state and the play icon is reset to its idle
            // image. Otherwise the loop icon is reset and re-tinted, and the play icon shows the
            // state.
            if (looping) {
                imageView = holder.getPlayIcon();
                if (imageView != null) {
                    imageView.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_playing3);
                }

                // The row whose URL matches the manager's current path exactly (case-sensitive)
                // gets the round_playing drawable through ImageLoader and accent_blue text. This
                // check does not look at isPlaying.
                if (words.get(position).getAudioUrl()!= null && StringsKt.equals(words.get(position).getAudioUrl(), PlaybackManager.Companion.getInstance().getCurrentPath(), false)) {
                    RequestBuilder<Drawable> requestBuilder = ImageLoader.with(App.Companion.getAppContext().getApplicationContext()).load(com.laiqihuotongxueci.lqhtxc.R.drawable.round_playing);
                    ImageView loopIcon = holder.getLoopIcon();
                    if (loopIcon == null) {
                        throw new NullPointerException();
                    }

                    requestBuilder.into(loopIcon);
                    textView = holder.getEnText();
                    if (textView != null) {
                        textView.setTextColor(textView.getContext().getResources().getColor(R.color.accent_blue));
                    }
                } else if (PlaybackManager.Companion.getInstance().isStopped() && words.get(position).getAudioUrl() != null
                                && StringsKt.equals(words.get(position).getAudioUrl(), PlaybackManager.Companion.getInstance().getCurrentPath(), false)) {
                    ImageView loopIcon = holder.getLoopIcon();
                    if (loopIcon != null) {
                        loopIcon.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.icon_loading);
                    }

                    Animation animation = AnimationUtils.loadAnimation(App.Companion.getAppContext().getApplicationContext(), com.laiqihuotongxueci.lqhtxc.R.anim.loading);
                    animation.setInterpolator(new LinearInterpolator());
                    imageView = holder.getLoopIcon();
                    if (imageView != null) {
                        imageView.startAnimation(animation);
                    }

                    textView = holder.getEnText();
                    if (textView != null) {
                        textView.setTextColor(textView.getContext().getResources().getColor(R.color.accent_blue));
                    }
                } else {
                    ImageView loopIcon = holder.getLoopIcon();
                    if (loopIcon != null) {
                        loopIcon.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_icon_round_play);
                    }

                    textView = holder.getEnText();
                    if (textView != null) {
                        textView.setTextColor(textView.getContext().getResources().getColor(R.color.text_dark));
                    }
                }
            } else {
                imageView = holder.getLoopIcon();
                if (imageView != null) {
                    imageView.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_icon_round_play);
                }
                imageView = holder.getLoopIcon();
                if (imageView != null) {
                    imageView.setImageTintList(ColorStateList.valueOf(holder.getLoopIcon().getContext().getResources().getColor(R.color.hint_gray)));
                }

                // A matching URL picks the state. While the manager is playing, the play icon gets
                // the playing drawable. While it is stopped, the play icon shows icon_loading with
                // a linear spinning animation, which the clearAnimation calls above stop on the
                // next bind. In any other case the play icon shows the idle image with text_dark.
                if (PlaybackManager.Companion.getInstance().isPlaying() && words.get(position).getAudioUrl() != null
                                && StringsKt.equals(words.get(position).getAudioUrl(), PlaybackManager.Companion.getInstance().getCurrentPath(), false)) {
                    RequestBuilder<Drawable> requestBuilder = ImageLoader.with(App.Companion.getAppContext().getApplicationContext()).load(com.laiqihuotongxueci.lqhtxc.R.drawable.playing);
                    ImageView playIcon = holder.getPlayIcon();
                    if (playIcon == null) {
                        throw new NullPointerException();
                    }

                    requestBuilder.into(playIcon);
                    textView = holder.getEnText();
                    if (textView != null) {
                        textView.setTextColor(textView.getContext().getResources().getColor(R.color.accent_blue));
                    }
                } else if (PlaybackManager.Companion.getInstance().isStopped() && words.get(position).getAudioUrl() != null
                                && StringsKt.equals(words.get(position).getAudioUrl(), PlaybackManager.Companion.getInstance().getCurrentPath(), false)) {
                    ImageView playIcon = holder.getPlayIcon();
                    if (playIcon != null) {
                        playIcon.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.icon_loading);
                    }

                    Animation animation = AnimationUtils.loadAnimation(App.Companion.getAppContext().getApplicationContext(), com.laiqihuotongxueci.lqhtxc.R.anim.loading);
                    animation.setInterpolator(new LinearInterpolator());
                    imageView = holder.getPlayIcon();
                    if (imageView != null) {
                        imageView.startAnimation(animation);
                    }

                    textView = holder.getEnText();
                    if (textView != null) {
                        textView.setTextColor(textView.getContext().getResources().getColor(R.color.accent_blue));
                    }
                } else {
                    ImageView playIcon = holder.getPlayIcon();
                    if (playIcon != null) {
                        playIcon.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_playing3);
                    }

                    textView = holder.getEnText();
                    if (textView != null) {
                        textView.setTextColor(textView.getContext().getResources().getColor(R.color.text_dark));
                    }
                }
            }
        }

        // The highlighted row gets white English text on a coloured background. This is applied
        // last so it wins over the playback colours chosen above.
        if (highlightedIndex == position) {
            textView = holder.getEnText();
            if (textView != null) {
                Context itemContext = holder.getItemView().getContext();
                textView.setTextColor(itemContext.getResources().getColor(R.color.text_white));
            }

            textView = holder.getEnText();
            if (textView != null) {
                textView.setBackgroundColor(Color.parseColor("#800099ff"));
            }
        }

    }
}

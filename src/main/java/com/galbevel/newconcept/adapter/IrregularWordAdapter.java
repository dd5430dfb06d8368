/*
 * Shows a RecyclerView list of irregular verbs as cards, each with a prototype row, a past tense
 * row, a past participle row and a translation, and plays the audio for whichever form's row is
 * tapped. onCreateViewHolder builds each card in code with Anko view factories and hands the value
 * text views, the three play icons and the three tappable frames to ViewHolder. The ViewHolder's
 * click listeners call togglePlay with the bound row position and a form type of 0, 1 or 2.
 * togglePlay starts or pauses audio on the shared PlaybackManager instance, registers the adapter
 * as its listener, and records the row in selectedPosition and the form in playType. togglePlay
 * and the playback callbacks redraw every row with notifyDataSetChanged, and onBindViewHolder
 * chooses each row's icons and text colours by comparing that row's URL for the current playType
 * with the manager's current path and its playing or stopped state.
 */
package com.galbevel.newconcept.adapter;

import android.content.Context;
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

import com.galbevel.newconcept.App;
import com.galbevel.newconcept.ImageLoader;
import com.galbevel.newconcept.bean.IrregularWordBean;
import com.galbevel.newconcept.manager.PlaybackManager;
import com.laiqihuotongxueci.lqhtxc.R;

import org.jetbrains.anko.$$Anko$Factories$CustomViews;
import org.jetbrains.anko.$$Anko$Factories$Sdk27View;
import org.jetbrains.anko.$$Anko$Factories$Sdk27ViewGroup;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.CustomViewPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;

/**
 * 不规则动词列表的适配器，每项可播放原型、过去式和过去分词的读音
 */
public final class IrregularWordAdapter extends RecyclerView.Adapter<IrregularWordAdapter.ViewHolder> implements PlaybackManager.PlaybackListener{

    /**
     * Holds the list passed to the constructor. togglePlay, onBindViewHolder and getItemCount all
     * index into it by adapter position.
     */
    private ArrayList<IrregularWordBean> datas;
    /**
     * Holds the row whose audio togglePlay last started, or -1 when no row is selected. togglePlay
     * compares a tap against it to choose between pausing and playing. onStop, onError and
     * onCompletion reset it to -1, so the next tap on that row plays again instead of pausing. Row
     * drawing never reads it.
     */
    private int selectedPosition=-1;
    /**
     * Holds the form chosen by the last togglePlay call that started audio: 0 for prototype, 1 for
     * past tense, 2 for past participle. It starts at 0, and pauses and playback callbacks leave
     * it unchanged. onBindViewHolder applies this one value to every row to choose which URL to
     * compare with the playing path.
     */
    private int playType;

    /**
     * View holder for one irregular word card
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder keeps only the value views. The label text views and the dividers built in
         * onCreateViewHolder cannot be reached through it.
         */
        private final TextView prototypeText;

        private final TextView phoneticText;

        private final TextView pastTenseText;

        private final TextView pastTensePhoneticText;

        private final TextView pastParticipleText;

        private final TextView pastParticiplePhoneticText;

        private final TextView translationText;

        private final ImageView prototypeIcon;
        private final ImageView pastTenseIcon;
        private final ImageView pastParticipleIcon;

        private final FrameLayout prototypeLayout;
        private final FrameLayout pastTenseLayout;
        private final FrameLayout pastParticipleLayout;

        /**
         * Adapter position written by onBindViewHolder on each bind; it stays -1 until the first
         * bind. Click listeners read it when tapped, so a recycled holder reports the row it
         * currently shows.
         */
        private int position = -1;

        /**
         * Stores the views built by onCreateViewHolder and wires each frame to togglePlay with its
         * own form type, so tapping anywhere in a frame, not only on its icon, plays that form.
         */
        public ViewHolder(View view, final TextView prototypeText, final TextView phoneticText, final TextView pastTenseText, final TextView pastTensePhoneticText, final TextView pastParticipleText, final TextView pastParticiplePhoneticText, final TextView translationText, final ImageView prototypeIcon, final ImageView pastTenseIcon, ImageView pastParticipleIcon, final FrameLayout prototypeLayout, final FrameLayout pastTenseLayout, final FrameLayout pastParticipleLayout) {
            super(view);
            this.prototypeText = prototypeText;
            this.phoneticText = phoneticText;
            this.pastTenseText = pastTenseText;
            this.pastTensePhoneticText = pastTensePhoneticText;
            this.pastParticipleText = pastParticipleText;
            this.pastParticiplePhoneticText = pastParticiplePhoneticText;
            this.translationText = translationText;
            this.prototypeIcon = prototypeIcon;
            this.pastTenseIcon = pastTenseIcon;
            this.pastParticipleIcon = pastParticipleIcon;
            this.prototypeLayout = prototypeLayout;
            this.pastTenseLayout = pastTenseLayout;
            this.pastParticipleLayout = pastParticipleLayout;

            // Width comes from getMatchParent and height from getWrapContent, so each card spans
            // the list and grows with its content.
            view.setLayoutParams(new RecyclerView.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent()));

            // The listener calls getBoundPosition when the tap happens rather than capturing a
            // position here, because the holder is created before any bind gives it a row.
            if(prototypeLayout!=null) {
                prototypeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Type 0 selects the prototype audio URL in togglePlay.
                        getAdapter().togglePlay(getBoundPosition(), 0);
                    }
                });
            }
            if(pastTenseLayout!=null) {
                pastTenseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // This frame is the past-tense frame (onCreateViewHolder passes pastTenseFrame
                        // here), so it plays type 1, the past tense audio.
                        getAdapter().togglePlay(getBoundPosition(), 1);
                    }
                });
            }
            if(pastParticipleLayout!=null) {
                pastParticipleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Type 2 selects the past participle audio URL in togglePlay.
                        getAdapter().togglePlay(getBoundPosition(), 2);
                    }
                });
            }
        }

        public final int getBoundPosition() {
            return this.position;
        }

        public final TextView getPastTensePhoneticText() {
            return this.pastTensePhoneticText;
        }

        public final TextView getPastTenseText() {
            return this.pastTenseText;
        }

        public final TextView getTranslationText() {
            return this.translationText;
        }

        public final TextView getPhoneticText() {
            return this.phoneticText;
        }

        public final TextView getPrototypeText() {
            return this.prototypeText;
        }

        public final void setPosition(int position) {
            this.position = position;
        }

        public final ImageView getPrototypeIcon() {
            return prototypeIcon;
        }

        public final ImageView getPastTenseIcon() {
            return pastTenseIcon;
        }

        public final TextView getPastParticiplePhoneticText() {
            return this.pastParticiplePhoneticText;
        }

        public final TextView getPastParticipleText() {
            return this.pastParticipleText;
        }

        public final ImageView getPastParticipleIcon() {
            return this.pastParticipleIcon;
        }

        /**
         * Gives the anonymous click listeners the enclosing adapter instance whose togglePlay they
         * call.
         */
        final IrregularWordAdapter getAdapter() {
            return IrregularWordAdapter.this;
        }
    }

    /**
     * The adapter keeps the given list. playType starts at 0 and selectedPosition at -1 until the
     * first tap.
     */
    public IrregularWordAdapter(ArrayList<IrregularWordBean> datas) {
        super();
        this.datas = datas;
    }

    /**
     * This callback comes from PlaybackManager, which receives this adapter in togglePlay's
     * playFile call. onStart redraws every row without touching the selection, so onBindViewHolder
     * reads the manager's isPlaying and isStopped state again for each row.
     */
    @Override
    public void onStart(){
        notifyDataSetChanged();
    }

    /**
     * onStop clears the selection and redraws. A following tap on the same row and form therefore
     * starts playback instead of pausing.
     */
    @Override
    public void onStop(){
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * A playback error is handled like a stop: the selection is cleared and all rows are redrawn
     * from the manager's state.
     */
    @Override
    public void onError() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * onPlay redraws nothing. Rows change only through togglePlay and the callbacks that call
     * notifyDataSetChanged.
     */
    @Override
    public void onPlay(){
    }

    /**
     * Completion clears the selection in the same way as onStop and onError.
     */
    @Override
    public void onCompletion(){
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Position and progress updates are ignored, because the list shows no playback progress.
     */
    @Override
    public void onPositionChanged(int position){
    }

    @Override
    public void onProgressUpdate(int position,long duration){
    }

    //切换播放：再次点击同一项同一读音时暂停，否则播放对应读音
    public final void togglePlay(int pos,int type) {
        // Handles a tap on form type of row pos by starting, switching or pausing audio. Example:
        // with selectedPosition -1, a tap on row 3's past tense (type 1) takes the else branch,
        // reads row 3's past tense URL, stores selectedPosition 3 and playType 1, and plays that
        // URL. A second identical tap matches both values and pauses. A tap on row 3's participle
        // (type 2) plays that URL instead. A type outside 0 to 2 leaves path null, so the method
        // returns.
        String path = null;
        // A pause needs both the row and the form to match. The pause branch leaves playType as it
        // was.
        if (selectedPosition == pos&&type == playType) {
            selectedPosition = -1;
            PlaybackManager.Companion.getInstance().pause();
        } else {
            if (type == 0) {
                path = datas.get(pos).getAudioUrl();
            } else if (type == 1) {
                path = datas.get(pos).getPastTenseAudioUrl();
            } else if (type == 2) {
                path = datas.get(pos).getPastParticipleAudioUrl();
            }
            // With no URL for the chosen form the method returns before the selection or playType
            // is updated or any row is rebound.
            if(TextUtils.isEmpty(path)){
                return;
            }
            // The selection and form are recorded only after a non-empty URL is found, so they
            // describe audio that was actually requested.
            selectedPosition = pos;
            playType = type;
            // Passes this adapter as the listener, so the callbacks above follow this playback.
            PlaybackManager.Companion.getInstance().playFile(path, this, 1, 0, 1);
        }
        // Both the pause branch and the play branch reach this line. Every row is rebound, so the
        // row that was highlighted and the newly tapped row both update.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the list. The adapter sends no per-item
        // notifications, only notifyDataSetChanged.
        return this.datas.size();
    }

    /**
     * Binding data for view holder
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Fills the card's texts for the word at position, then sets the three icons and value
        // text colours from the shared playback state. A row is highlighted only when its own URL
        // for the current playType equals the manager's current path. The look therefore follows
        // URL matching, not selectedPosition, and rows that share a URL show the same state.
        IrregularWordBean word = this.datas.get(position);
        TextView prototypeText = holder.getPrototypeText();
        if (prototypeText != null) {
            prototypeText.setText(word.getPrototype());
        }

        TextView phoneticText = holder.getPhoneticText();
        if (phoneticText != null) {
            // Each phonetic value is shown inside square brackets; a stored value ab is shown as
            // [ab].
            phoneticText.setText("["+word.getEn_ph()+"]");
        }

        TextView pastTenseText = holder.getPastTenseText();
        if (pastTenseText != null) {
            pastTenseText.setText(word.getPast_tense());
        }

        TextView pastTensePhoneticText = holder.getPastTensePhoneticText();
        if (pastTensePhoneticText != null) {
            pastTensePhoneticText.setText("["+word.getEn_past_tense_ph()+"]");
        }

        TextView pastParticipleText = holder.getPastParticipleText();
        if (pastParticipleText != null) {
            pastParticipleText.setText(word.getPast_participle());
        }

        TextView pastParticiplePhoneticText = holder.getPastParticiplePhoneticText();
        if (pastParticiplePhoneticText != null) {
            pastParticiplePhoneticText.setText("["+word.getEn_past_participle_ph()+"]");
        }

        TextView translationText = holder.getTranslationText();
        if (translationText != null) {
            translationText.setText(word.getCn_translate());
        }
        // Stored before the icon logic, so clicks on this holder target the row just bound.
        holder.setPosition(position);
        // This row's audio URL for the adapter-wide playType. It stays empty for any other
        // playType value, and an empty or null URL becomes the empty string, so the equals calls
        // below have a non-null receiver.
        String path="";
        switch (playType){
            case 1: path=word.getPastTenseAudioUrl(); break;
            case 2: path=word.getPastParticipleAudioUrl(); break;
            case 0: path=word.getAudioUrl(); break;
        }
        if (TextUtils.isEmpty(path)){
            path="";
        }
        // A loading spin started on an earlier bind of this holder stops here.
        holder.getPrototypeIcon().clearAnimation();
        holder.getPastTenseIcon().clearAnimation();
        holder.getPastParticipleIcon().clearAnimation();
        // Playing branch. The icon for the playType form gets the playing drawable and its value
        // text turns #1CB0F6. The other two icons show icon_play and their texts return to
        // #4c4c4c, undoing any highlight left on a recycled holder.
        if(PlaybackManager.Companion.getInstance().isPlaying()&&path.equals(PlaybackManager.Companion.getInstance().getCurrentPath())){
            if(playType==0) {
                // The active icon is filled through ImageLoader with the playing drawable. The
                // inactive icons use setImageResource.
                ImageLoader.with(App.Companion.getAppContext().getApplicationContext())
                        .load(R.drawable.playing)
                        .into(holder.getPrototypeIcon());
                if(holder.getPastTenseIcon()!=null) {
                    holder.getPastTenseIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPastParticipleIcon()!=null) {
                    holder.getPastParticipleIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPrototypeText()!=null) {
                    holder.getPrototypeText().setTextColor(android.graphics.Color.parseColor("#1CB0F6"));
                }
                if(holder.getPastTenseText()!=null) {
                    holder.getPastTenseText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
                if(holder.getPastParticipleText()!=null) {
                    holder.getPastParticipleText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
            }else if(playType==1){
                // Past tense is active here, so the middle row is highlighted and the prototype
                // and participle rows are reset.
                if(holder.getPrototypeIcon()!=null) {
                    holder.getPrototypeIcon().setImageResource(R.drawable.icon_play);
                }
                ImageLoader.with(App.Companion.getAppContext().getApplicationContext())
                        .load(R.drawable.playing)
                        .into(holder.getPastTenseIcon());
                if(holder.getPastParticipleIcon()!=null) {
                    holder.getPastParticipleIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPastTenseText()!=null) {
                    holder.getPastTenseText().setTextColor(android.graphics.Color.parseColor("#1CB0F6"));
                }
                if(holder.getPrototypeText()!=null) {
                    holder.getPrototypeText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
                if(holder.getPastParticipleText()!=null) {
                    holder.getPastParticipleText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
            }else if(playType==2){
                // Past participle is active here, so the bottom row is highlighted and the other
                // two rows are reset.
                if(holder.getPrototypeIcon()!=null) {
                    holder.getPrototypeIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPastTenseIcon()!=null) {
                    holder.getPastTenseIcon().setImageResource(R.drawable.icon_play);
                }
                ImageLoader.with(App.Companion.getAppContext().getApplicationContext())
                        .load(R.drawable.playing)
                        .into(holder.getPastParticipleIcon());
                if(holder.getPastParticipleText()!=null) {
                    holder.getPastParticipleText().setTextColor(android.graphics.Color.parseColor("#1CB0F6"));
                }
                if(holder.getPastTenseText()!=null) {
                    holder.getPastTenseText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
                if(holder.getPrototypeText()!=null) {
                    holder.getPrototypeText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
            }
        }else if(PlaybackManager.Companion.getInstance().isStopped()&&path.equals(PlaybackManager.Companion.getInstance().getCurrentPath())){
            // Stopped state with a matching path. The playType form's icon shows icon_loading and
            // runs R.anim.loading; the other icons and all text colours follow the same pattern as
            // the playing branch.
            if(playType==0) {
                if(holder.getPrototypeIcon()!=null) {
                    holder.getPrototypeIcon().setImageResource(R.drawable.icon_loading);
                }
                //加载动画
                Animation animation = AnimationUtils.loadAnimation(App.Companion.getAppContext().getApplicationContext(), R.anim.loading);
                LinearInterpolator lin = new LinearInterpolator();
                // A LinearInterpolator gives the loading animation an even rate rather than easing
                // in and out.
                animation.setInterpolator(lin);
                if (holder.getPrototypeIcon() != null) {
                    holder.getPrototypeIcon().startAnimation(animation);
                }

                if(holder.getPastTenseIcon()!=null) {
                    holder.getPastTenseIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPastParticipleIcon()!=null) {
                    holder.getPastParticipleIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPrototypeText()!=null) {
                    holder.getPrototypeText().setTextColor(android.graphics.Color.parseColor("#1CB0F6"));
                }
                if(holder.getPastTenseText()!=null) {
                    holder.getPastTenseText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
                if(holder.getPastParticipleText()!=null) {
                    holder.getPastParticipleText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
            }else if(playType==1){
                if(holder.getPrototypeIcon()!=null) {
                    holder.getPrototypeIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPastTenseIcon()!=null) {
                    holder.getPastTenseIcon().setImageResource(R.drawable.icon_loading);
                }
                //加载动画
                Animation animation = AnimationUtils.loadAnimation(App.Companion.getAppContext().getApplicationContext(), R.anim.loading);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                if (holder.getPastTenseIcon() != null) {
                    holder.getPastTenseIcon().startAnimation(animation);
                }

                if(holder.getPastParticipleIcon()!=null) {
                    holder.getPastParticipleIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPastTenseText()!=null) {
                    holder.getPastTenseText().setTextColor(android.graphics.Color.parseColor("#1CB0F6"));
                }
                if(holder.getPrototypeText()!=null) {
                    holder.getPrototypeText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
                if(holder.getPastParticipleText()!=null) {
                    holder.getPastParticipleText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
            }else if(playType==2){
                if(holder.getPrototypeIcon()!=null) {
                    holder.getPrototypeIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPastTenseIcon()!=null) {
                    holder.getPastTenseIcon().setImageResource(R.drawable.icon_play);
                }
                if(holder.getPastParticipleIcon()!=null) {
                    holder.getPastParticipleIcon().setImageResource(R.drawable.icon_loading);
                }
                //加载动画
                Animation animation = AnimationUtils.loadAnimation(App.Companion.getAppContext().getApplicationContext(), R.anim.loading);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                if (holder.getPastParticipleIcon() != null) {
                    holder.getPastParticipleIcon().startAnimation(animation);
                }

                if(holder.getPastParticipleText()!=null) {
                    holder.getPastParticipleText().setTextColor(android.graphics.Color.parseColor("#1CB0F6"));
                }
                if(holder.getPastTenseText()!=null) {
                    holder.getPastTenseText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
                if(holder.getPrototypeText()!=null) {
                    holder.getPrototypeText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
                }
            }
        }else{
            // Reached when playback is neither playing nor stopped, or when the row's path does
            // not match. All three icons reset to icon_play and all value texts to #4c4c4c, which
            // clears any highlight a recycled holder still carries.
            if(holder.getPrototypeIcon()!=null) {
                holder.getPrototypeIcon().setImageResource(R.drawable.icon_play);
            }
            if(holder.getPastTenseIcon()!=null) {
                holder.getPastTenseIcon().setImageResource(R.drawable.icon_play);
            }
            if(holder.getPastParticipleIcon()!=null) {
                holder.getPastParticipleIcon().setImageResource(R.drawable.icon_play);
            }
            if(holder.getPastParticipleText()!=null) {
                holder.getPastParticipleText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
            }
            if(holder.getPastTenseText()!=null) {
                holder.getPastTenseText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
            }
            if(holder.getPrototypeText()!=null) {
                holder.getPrototypeText().setTextColor(android.graphics.Color.parseColor("#4c4c4c"));
            }
        }
    }

    /**
     * Create views for view holder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds one card in code, from top to bottom: the prototype frame, a divider, the past
        // tense frame, a divider, the past participle frame, a full-width divider, then the
        // translation text. Each frame holds a vertical column of a label (11sp, hint_gray), a
        // value (17sp, text_dark) and a phonetic line (11sp, hint_gray), with a 24dp play icon on
        // the right, vertically centred.
        Context context = parent.getContext();
        // The card is a vertical LinearLayout, so the views added to it stack in the order of the
        // addView calls below.
        _LinearLayout card = $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(context, 0));
        // The card itself has only vertical padding; the horizontal insets come from each frame's
        // own 10dp left and right padding.
        CustomViewPropertiesKt.setTopPadding(card, DimensionsKt.dip(card.getContext(), 10));
        CustomViewPropertiesKt.setBottomPadding(card, DimensionsKt.dip(card.getContext(), 10));

        card.setBackgroundResource(R.drawable.bg_irregular_word_card);
        // The whole frame is the tap target that the holder wires to togglePlay for the prototype
        // form.
        _FrameLayout prototypeFrame = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(card), 0));
        CustomViewPropertiesKt.setLeftPadding(prototypeFrame, DimensionsKt.dip(prototypeFrame.getContext(), 10));
        CustomViewPropertiesKt.setRightPadding(prototypeFrame, DimensionsKt.dip(prototypeFrame.getContext(), 10));

        _LinearLayout prototypeColumn = $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(prototypeFrame), 0));

        TextView textView = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(prototypeColumn), 0));
        TextView _TextView = textView;
        // Only the label text is set here; the value and phonetic views stay empty until
        // onBindViewHolder fills them.
        _TextView.setText("原型:");
        _TextView.setTextSize(11);
        _TextView.setTextColor(_TextView.getResources().getColor(com.dream.lib.R.color.hint_gray));
        AnkoInternals.INSTANCE.addView(prototypeColumn, textView);


        // This value text view is passed to the holder as prototypeText.
        TextView textView2 = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(prototypeColumn), 0));
        TextView _TextView2 =  textView2;
        _TextView2.setTextSize(17);
        _TextView2.setTextColor(_TextView2.getResources().getColor(com.dream.lib.R.color.text_dark));
        AnkoInternals.INSTANCE.addView(prototypeColumn, textView2);


        // This phonetic line is passed to the holder as phoneticText.
        TextView textView3 = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(prototypeColumn), 0));
        TextView _TextView3 =  textView3;
        _TextView3.setTextSize(11);
        _TextView3.setTextColor(_TextView3.getResources().getColor(com.dream.lib.R.color.hint_gray));
        AnkoInternals.INSTANCE.addView(prototypeColumn, textView3);

        AnkoInternals.INSTANCE.addView(prototypeFrame, prototypeColumn);

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);

        // The 40dp right margin keeps long text clear of the 24dp icon at the frame's padded right
        // edge, leaving a 16dp gap (40 minus 24).
        layoutParams.rightMargin = DimensionsKt.dip(prototypeFrame.getContext(), 40);
        prototypeColumn.setLayoutParams(layoutParams);



        // The icon starts as icon_play; onBindViewHolder swaps it for the playing or loading
        // drawable when this form is active.
        ImageView imageView = $$Anko$Factories$Sdk27View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(prototypeFrame), 0));
        ImageView _ImageView = imageView;
        _ImageView.setImageResource(R.drawable.icon_play);
        AnkoInternals.INSTANCE.addView(prototypeFrame, imageView);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;

        // The fixed width and height replace the wrap-content values given to the constructor,
        // making the icon 24dp square.
        layoutParams2.width = DimensionsKt.dip(prototypeFrame.getContext(), 24);
        layoutParams2.height = DimensionsKt.dip(prototypeFrame.getContext(), 24);
        _ImageView.setLayoutParams(layoutParams2);

        AnkoInternals.INSTANCE.addView(card, prototypeFrame);

        // This divider separates the prototype frame from the past tense frame.
        View view3 = $$Anko$Factories$Sdk27View.INSTANCE.getVIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(card), 0));
        view3.setBackgroundColor(view3.getResources().getColor(com.dream.lib.R.color.divider));
        AnkoInternals.INSTANCE.addView(card, view3);
        int dividerWidth = CustomLayoutPropertiesKt.getMatchParent();
        // Divider is 1 pixel high and spans the width from getMatchParent(), inset by 10 on every side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dividerWidth, 1);
        lp.topMargin=DimensionsKt.dip(card.getContext(), 10);
        lp.bottomMargin=DimensionsKt.dip(card.getContext(), 10);
        lp.leftMargin=DimensionsKt.dip(card.getContext(), 10);
        lp.rightMargin=DimensionsKt.dip(card.getContext(), 10);
        view3.setLayoutParams(lp);


        // Built with the same sizes as the prototype frame. Its textView22 becomes pastTenseText
        // and its textView33 becomes pastTensePhoneticText.
        _FrameLayout pastTenseFrame = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(card), 0));
        CustomViewPropertiesKt.setLeftPadding(pastTenseFrame, DimensionsKt.dip(pastTenseFrame.getContext(), 10));
        CustomViewPropertiesKt.setRightPadding(pastTenseFrame, DimensionsKt.dip(pastTenseFrame.getContext(), 10));

        _LinearLayout pastTenseColumn = $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastTenseFrame), 0));

        TextView textView11 = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastTenseColumn), 0));
        TextView _TextView11 = textView11;
        _TextView11.setText("过去式:");
        _TextView11.setTextSize(11);
        _TextView11.setTextColor(_TextView11.getResources().getColor(com.dream.lib.R.color.hint_gray));
        AnkoInternals.INSTANCE.addView(pastTenseColumn, textView11);


        TextView textView22 = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastTenseColumn), 0));
        TextView _TextView22 =  textView22;
        _TextView22.setTextSize(17);
        _TextView22.setTextColor(_TextView22.getResources().getColor(com.dream.lib.R.color.text_dark));
        AnkoInternals.INSTANCE.addView(pastTenseColumn, textView22);


        TextView textView33 = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastTenseColumn), 0));
        TextView _TextView33 =  textView33;
        _TextView33.setTextSize(11);
        _TextView33.setTextColor(_TextView33.getResources().getColor(com.dream.lib.R.color.hint_gray));
        AnkoInternals.INSTANCE.addView(pastTenseColumn, textView33);

        AnkoInternals.INSTANCE.addView(pastTenseFrame, pastTenseColumn);

        FrameLayout.LayoutParams layoutParams12 = new FrameLayout.LayoutParams(-2, -2);

        layoutParams12.rightMargin = DimensionsKt.dip(pastTenseFrame.getContext(), 40);
        pastTenseColumn.setLayoutParams(layoutParams12);

        ImageView imageView3 = $$Anko$Factories$Sdk27View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastTenseFrame), 0));
        ImageView _ImageView3 = imageView3;
        _ImageView3.setImageResource(R.drawable.icon_play);
        AnkoInternals.INSTANCE.addView(pastTenseFrame, imageView3);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;

        layoutParams3.width = DimensionsKt.dip(pastTenseFrame.getContext(), 24);
        layoutParams3.height = DimensionsKt.dip(pastTenseFrame.getContext(), 24);
        _ImageView3.setLayoutParams(layoutParams3);

        AnkoInternals.INSTANCE.addView(card, pastTenseFrame);


        // The second divider has the same 1px height and 10dp margins on every side as the first.
        View view33 = $$Anko$Factories$Sdk27View.INSTANCE.getVIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(card), 0));
        view33.setBackgroundColor(view33.getResources().getColor(com.dream.lib.R.color.divider));
        AnkoInternals.INSTANCE.addView(card, view33);
        int dividerWidth2 = CustomLayoutPropertiesKt.getMatchParent();
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(dividerWidth2, 1);
        lp2.topMargin=DimensionsKt.dip(card.getContext(), 10);
        lp2.bottomMargin=DimensionsKt.dip(card.getContext(), 10);
        lp2.leftMargin=DimensionsKt.dip(card.getContext(), 10);
        lp2.rightMargin=DimensionsKt.dip(card.getContext(), 10);
        view33.setLayoutParams(lp2);


        // The participle frame is built the same way. Its textView222 and textView333 become the
        // participle value and phonetic views.
        _FrameLayout pastParticipleFrame = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(card), 0));
        CustomViewPropertiesKt.setLeftPadding(pastParticipleFrame, DimensionsKt.dip(pastParticipleFrame.getContext(), 10));
        CustomViewPropertiesKt.setRightPadding(pastParticipleFrame, DimensionsKt.dip(pastParticipleFrame.getContext(), 10));

        _LinearLayout pastParticipleColumn = $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastParticipleFrame), 0));

        TextView textView111 = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastParticipleColumn), 0));
        TextView _TextView111 = textView111;
        _TextView111.setText("过去分词:");
        _TextView111.setTextSize(11);
        _TextView111.setTextColor(_TextView111.getResources().getColor(com.dream.lib.R.color.hint_gray));
        AnkoInternals.INSTANCE.addView(pastParticipleColumn, textView111);



        TextView textView222 = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastParticipleColumn), 0));
        TextView _TextView222 =  textView222;
        _TextView222.setTextSize(17);
        _TextView222.setTextColor(_TextView222.getResources().getColor(com.dream.lib.R.color.text_dark));
        AnkoInternals.INSTANCE.addView(pastParticipleColumn, textView222);


        TextView textView333 = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastParticipleColumn), 0));
        TextView _TextView333 =  textView333;
        _TextView333.setTextSize(11);
        _TextView333.setTextColor(_TextView333.getResources().getColor(com.dream.lib.R.color.hint_gray));
        AnkoInternals.INSTANCE.addView(pastParticipleColumn, textView333);

        AnkoInternals.INSTANCE.addView(pastParticipleFrame, pastParticipleColumn);

        FrameLayout.LayoutParams layoutParams18 = new FrameLayout.LayoutParams(-2, -2);

        // The same 40dp margin keeps the participle text clear of its icon.
        layoutParams18.rightMargin=DimensionsKt.dip(pastParticipleFrame.getContext(), 40);
        pastParticipleColumn.setLayoutParams(layoutParams18);

        ImageView imageView33 = $$Anko$Factories$Sdk27View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(pastParticipleFrame), 0));
        ImageView _ImageView33 = imageView33;
        _ImageView33.setImageResource(R.drawable.icon_play);
        AnkoInternals.INSTANCE.addView(pastParticipleFrame, imageView33);
        FrameLayout.LayoutParams layoutParams33 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams33.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;

        layoutParams33.width = DimensionsKt.dip(pastParticipleFrame.getContext(), 24);
        layoutParams33.height = DimensionsKt.dip(pastParticipleFrame.getContext(), 24);
        _ImageView33.setLayoutParams(layoutParams33);


        AnkoInternals.INSTANCE.addView(card, pastParticipleFrame);


        View view333 = $$Anko$Factories$Sdk27View.INSTANCE.getVIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(card), 0));
        view333.setBackgroundColor(view333.getResources().getColor(com.dream.lib.R.color.divider));
        AnkoInternals.INSTANCE.addView(card, view333);
        int dividerWidth3 = CustomLayoutPropertiesKt.getMatchParent();
        // Unlike the two dividers above, this one gets only top and bottom margins, so it runs the
        // full card width between the frames and the translation.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dividerWidth3, 1);
        lp1.topMargin=DimensionsKt.dip(card.getContext(), 10);
        lp1.bottomMargin=DimensionsKt.dip(card.getContext(), 10);
        view333.setLayoutParams(lp1);


        // Translation text at 13sp, with 10dp horizontal padding that lines it up with the frames'
        // content. It sits outside every frame, so tapping it plays nothing.
        TextView textView3333 = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(card), 0));
        TextView _TextView3333 = textView3333;
        _TextView3333.setTextColor(_TextView3333.getResources().getColor(com.dream.lib.R.color.text_dark));
        CustomViewPropertiesKt.setLeftPadding(_TextView3333, DimensionsKt.dip(_TextView3333.getContext(), 10));
        CustomViewPropertiesKt.setRightPadding(_TextView3333, DimensionsKt.dip(_TextView3333.getContext(), 10));
        _TextView3333.setTextSize(13);
        AnkoInternals.INSTANCE.addView(card, textView3333);

        AnkoInternals.INSTANCE.addView(context, card);


        // Argument order must match the ViewHolder constructor: seven text views, three icons,
        // then the three frames; the second frame is the past tense frame, which the holder stores
        // as pastTenseLayout.
        return new ViewHolder(card, _TextView2, _TextView3, _TextView22, _TextView33, _TextView222, _TextView333, _TextView3333, _ImageView, _ImageView3, _ImageView33, prototypeFrame, pastTenseFrame, pastParticipleFrame);
    }

}

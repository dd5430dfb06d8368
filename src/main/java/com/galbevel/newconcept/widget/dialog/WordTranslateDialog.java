/*
 * Shows a full-screen popup for one word and fills it with phonetics and meanings fetched from the
 * API. show inflates and binds the views, wires the tap handlers, opens the AlertDialog and then
 * requests the word info. The asynchronous reply stores wordBean, and fillWordInfo renders it.
 * Tapping an en or am row plays that audio through the shared PlaybackManager with this object as
 * the listener, and the player's start, stop, completion and error callbacks redraw both rows
 * through updateAudioIcons. The AlertDialog lives in a static field, so Companion.dismiss can
 * close the most recently shown popup from anywhere.
 */
package com.galbevel.newconcept.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;

import com.galbevel.newconcept.App;
import com.galbevel.newconcept.ImageLoader;
import com.galbevel.newconcept.bean.SentenceBean;
import com.galbevel.newconcept.bean.TranslateWordBean;
import com.galbevel.newconcept.bean.WordPart;
import com.galbevel.newconcept.manager.PlaybackManager;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.net.ApiService;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.laiqihuotongxueci.lqhtxc.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WordTranslateDialog
  implements PlaybackManager.PlaybackListener
{
  /**
   * Holds no state of its own; its dismiss acts on the static dialog field.
   */
  public static final Companion Companion = new Companion();
  /**
   * Static, so it is shared by every instance: each show overwrites it, and Companion.dismiss
   * closes only the latest dialog.
   */
  private static AlertDialog dialog;
  private ImageView barImage;
  private TextView contentText;
  private Context context;
  private ImageView enPlayIcon;
  private TextView enTagText;
  private TextView enText;
  private ImageView amPlayIcon;
  private TextView amTagText;
  private TextView amText;
  private DialogInterface.OnDismissListener dismissListener;
  private View rootView;
  private SentenceBean sentence;
  private TextView translationText;
  /**
   * Stays null until the lookup response arrives, so the play taps do nothing before then and
   * updateAudioIcons draws both rows as idle.
   */
  private TranslateWordBean wordBean;
  
  /**
   * Only stores its arguments; no views exist until show is called.
   */
  public WordTranslateDialog(Context context, DialogInterface.OnDismissListener dismissListener, SentenceBean sentence)
  {
    this.context = context;
    this.dismissListener = dismissListener;
    this.sentence = sentence;
  }
  
  // Shows the loading, playing or idle state of both pronunciation rows depending on the audio currently handled by the player
  private final void updateAudioIcons()
  {
    // The boxed resource id is handed to ImageLoader.load for the playing state, while the other
    // states set their drawables directly.
    Integer playingIcon = R.drawable.playing;
    // The am row picks one of three looks by comparing the player's current path with
    // am_audio_url: preparing gives a loading icon that runs an animation, playing gives the
    // playing image, and anything else gives an idle icon at 0.54 alpha with gray text. If
    // wordBean is null, a non-null path never equals null, so the row falls to idle.
    if (PlaybackManager.Companion.getInstance().getCurrentPath() != null
        && TextUtils.equals(PlaybackManager.Companion.getInstance().getCurrentPath(), wordBean != null ? wordBean.getAm_audio_url() : null)
        && PlaybackManager.Companion.getInstance().isPreparing()) {
      if (amPlayIcon != null) {
        // Clearing first stops a loading animation left over from an earlier preparing state
        // before the icon changes.
        amPlayIcon.clearAnimation();
      }
      if (amPlayIcon != null) {
        amPlayIcon.setAlpha(1.0F);
      }
      if (amPlayIcon != null) {
        amPlayIcon.setImageResource(R.drawable.icon_loading);
      }
      Animation animation = AnimationUtils.loadAnimation(App.Companion.getInstance().getApplicationContext(), R.anim.loading);
      // Runs the loading animation at a constant rate with no easing.
      animation.setInterpolator(new LinearInterpolator());
      if (amPlayIcon != null) {
        amPlayIcon.startAnimation(animation);
      }
      if (amText != null) {
        amText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
      }
      if (amTagText != null) {
        amTagText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
      }
    } else if (PlaybackManager.Companion.getInstance().getCurrentPath() != null
        && TextUtils.equals(PlaybackManager.Companion.getInstance().getCurrentPath(), wordBean != null ? wordBean.getAm_audio_url() : null)
        && PlaybackManager.Companion.getInstance().isPlaying()) {
      if (amPlayIcon != null) {
        amPlayIcon.clearAnimation();
      }
      if (amPlayIcon != null) {
        amPlayIcon.setAlpha(1.0F);
      }
      RequestBuilder requestBuilder = ImageLoader.with(context).load(playingIcon);
      requestBuilder.into(amPlayIcon);
      if (amText != null) {
        amText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
      }
      if (amTagText != null) {
        amTagText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
      }
    } else {
      if (amPlayIcon != null) {
        amPlayIcon.clearAnimation();
      }
      if (amPlayIcon != null) {
        amPlayIcon.setAlpha(0.54F);
      }
      if (amPlayIcon != null) {
        amPlayIcon.setImageResource(R.drawable.ic_playing3);
      }
      if (amText != null) {
        amText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.text_gray));
      }
      if (amTagText != null) {
        amTagText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.text_gray));
      }
    }
    // The en row uses the same three cases, written with early returns. The am row has already
    // been handled above, so those returns skip nothing.
    if (PlaybackManager.Companion.getInstance().getCurrentPath() != null
        && TextUtils.equals(PlaybackManager.Companion.getInstance().getCurrentPath(), wordBean != null ? wordBean.getEn_audio_url() : null)
        && PlaybackManager.Companion.getInstance().isPreparing()) {
      if (enPlayIcon != null) {
        enPlayIcon.clearAnimation();
      }
      if (enPlayIcon != null) {
        enPlayIcon.setAlpha(1.0F);
      }
      if (enPlayIcon != null) {
        enPlayIcon.setImageResource(R.drawable.icon_loading);
      }
      Animation animation = AnimationUtils.loadAnimation(App.Companion.getInstance().getApplicationContext(), R.anim.loading);
      animation.setInterpolator(new LinearInterpolator());
      if (enPlayIcon != null) {
        enPlayIcon.startAnimation(animation);
      }
      if (enText != null) {
        enText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
      }
      if (enTagText != null) {
        enTagText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
      }
      return;
    }
    if (PlaybackManager.Companion.getInstance().getCurrentPath() != null
        && TextUtils.equals(PlaybackManager.Companion.getInstance().getCurrentPath(), wordBean != null ? wordBean.getEn_audio_url() : null)
        && PlaybackManager.Companion.getInstance().isPlaying()) {
      if (enPlayIcon != null) {
        enPlayIcon.clearAnimation();
      }
      if (enPlayIcon != null) {
        enPlayIcon.setAlpha(1.0F);
      }
      RequestBuilder requestBuilder = ImageLoader.with(context).load(playingIcon);
      requestBuilder.into(enPlayIcon);
      if (enText != null) {
        enText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
      }
      if (enTagText != null) {
        enTagText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.accent_blue));
      }
      return;
    }
    // Reached when the en audio is neither preparing nor playing.
    if (enPlayIcon != null) {
      enPlayIcon.clearAnimation();
    }
    if (enPlayIcon != null) {
      enPlayIcon.setAlpha(0.54F);
    }
    if (enPlayIcon != null) {
      enPlayIcon.setImageResource(R.drawable.ic_playing3);
    }
    if (enText != null) {
      enText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.text_gray));
    }
    if (enTagText == null) {
      return;
    }
    enTagText.setTextColor(context.getResources().getColor(com.dream.lib.R.color.text_gray));
  }
  
  @Override
  public void onCompletion()
  {
    // Completion, error, start and stop all change which state the player is in, so each one
    // triggers a redraw. onPlay and the position and progress callbacks are left empty.
    updateAudioIcons();
  }
  
  @Override
  public void onError()
  {
    updateAudioIcons();
  }
  
  @Override
  public void onPlay() {}
  
  @Override
  public void onPositionChanged(int paramInt) {}
  
  @Override
  public void onProgressUpdate(int paramInt, long paramLong) {}
  
  @Override
  public void onStart()
  {
    updateAudioIcons();
  }
  
  @Override
  public void onStop()
  {
    updateAudioIcons();
  }
  
  /**
   * paramString is shown as the heading and is also the key sent to the word lookup.
   */
  public final void show(String paramString)
  {
    // Each view lookup below is null-guarded, so a layout without one of these ids skips that view
    // instead of failing.
    rootView = View.inflate(context, R.layout.popup_word_translate, null);
    barImage = rootView != null ? (ImageView) rootView.findViewById(R.id.pwt_iv_bar) : null;
    contentText = rootView != null ? (TextView) rootView.findViewById(R.id.pwt_tv_content) : null;
    enPlayIcon = rootView != null ? (ImageView) rootView.findViewById(R.id.pwt_iv_en_play) : null;
    enText = rootView != null ? (TextView) rootView.findViewById(R.id.pwt_tv_en) : null;
    enTagText = rootView != null ? (TextView) rootView.findViewById(R.id.pwt_tv_en_tag) : null;
    amPlayIcon = rootView != null ? (ImageView) rootView.findViewById(R.id.pwt_iv_am_play) : null;
    amText = rootView != null ? (TextView) rootView.findViewById(R.id.pwt_tv_am) : null;
    amTagText = rootView != null ? (TextView) rootView.findViewById(R.id.pwt_tv_am_tag) : null;
    // createFromAsset throws a RuntimeException if the font asset is missing. The font is applied
    // only to the two phonetic texts.
    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Kingsoft-Phonetic.ttf");
    if (enText != null) {
      enText.setTypeface(typeface);
    }
    if (amText != null) {
      amText.setTypeface(typeface);
    }
    translationText = rootView != null ? (TextView) rootView.findViewById(R.id.pwt_tv_trans) : null;
    if (contentText != null) {
      contentText.setText(paramString);
    }
    if (barImage != null) {
      // Clears the sentence's selected text before closing, so the selection is reset by the time
      // dismissListener runs.
      barImage.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          SentenceBean bean = getSentence();
          if (bean != null) {
            bean.setSelectText(null);
          }
          Companion.dismiss();
        }
      });
    }
    if (rootView != null)
    {
      // The top area closes the popup the same way the bar does.
      View topView = rootView.findViewById(R.id.pwt_top);
      if (topView != null) {
        topView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View view)
          {
            SentenceBean bean = getSentence();
            if (bean != null) {
              bean.setSelectText(null);
            }
            Companion.dismiss();
          }
        });
      }
    }
    View.OnClickListener enPlayListener = new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Ignores taps until a response has supplied an en audio URL.
        if (wordBean != null && wordBean.getEn_audio_url() != null)
        {
          PlaybackManager playbackManager = PlaybackManager.Companion.getInstance();
          // Passing this as the listener routes the player's callbacks to this dialog's overrides.
          playbackManager.playFile(wordBean.getEn_audio_url(), WordTranslateDialog.this, 1, 0, 3);
          // Redraws at once, so the loading state shows without waiting for the first player
          // callback.
          updateAudioIcons();
        }
      }
    };
    View.OnClickListener amPlayListener = new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        if (wordBean != null && wordBean.getAm_audio_url() != null)
        {
          PlaybackManager playbackManager = PlaybackManager.Companion.getInstance();
          playbackManager.playFile(wordBean.getAm_audio_url(), WordTranslateDialog.this, 1, 0, 3);
          updateAudioIcons();
        }
      }
    };
    // The icon, the phonetic text and the tag all share one listener, so a tap anywhere on the row
    // plays the same audio.
    if (enPlayIcon != null) {
      enPlayIcon.setOnClickListener(enPlayListener);
    }
    if (enText != null) {
      enText.setOnClickListener(enPlayListener);
    }
    if (enTagText != null) {
      enTagText.setOnClickListener(enPlayListener);
    }
    if (amPlayIcon != null) {
      amPlayIcon.setOnClickListener(amPlayListener);
    }
    if (amText != null) {
      amText.setOnClickListener(amPlayListener);
    }
    if (amTagText != null) {
      amTagText.setOnClickListener(amPlayListener);
    }
    // A new AlertDialog is created on every show, replacing the one held in the static field.
    dialog = new AlertDialog.Builder(context, R.style.dialogFullScreen).create();
    // Back presses and outside taps do not close it; only the bar or top taps, or
    // Companion.dismiss, do.
    dialog.setCancelable(false);
    dialog.show();
    dialog.setOnDismissListener(dismissListener);
    // Setting the content after show replaces the default alert layout, which the dialog installs
    // when it is first shown.
    dialog.setContentView(rootView);
    Window window = dialog != null ? dialog.getWindow() : null;
    WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
    if (window != null) {
      // A zero color gives a transparent window background, so only the inflated layout is
      // visible.
      window.setBackgroundDrawable(new ColorDrawable(0));
    }
    if (attributes != null) {
      // -1 is MATCH_PARENT, so the window fills the screen in both directions.
      attributes.width = -1;
    }
    if (attributes != null) {
      attributes.height = -1;
    }
    if (window != null) {
      window.setAttributes(attributes);
    }
    ApiService service = ApiClient.Companion.getInstance().getService();
    // The lookup runs asynchronously after the dialog is already visible, so the phonetics and
    // meanings appear once the reply arrives.
    service.wordInfo(paramString).enqueue(new Callback<BaseResponse<TranslateWordBean>>()
    {
      @Override
      public void onResponse(Call<BaseResponse<TranslateWordBean>> call, Response<BaseResponse<TranslateWordBean>> response)
      {
        BaseResponse<TranslateWordBean> body = response.body();
        // An unsuccessful response has a null body, so wordBean becomes null and fillWordInfo
        // blanks the phonetic and translation texts.
        wordBean = body != null ? body.getData() : null;
        // The reply can arrive after the dialog has been dismissed; fillWordInfo then writes into
        // views that are no longer shown.
        fillWordInfo();
      }
      
      // A failed lookup leaves the dialog without word details
      @Override
      public void onFailure(Call<BaseResponse<TranslateWordBean>> call, Throwable t) {}
    });
  }
  
  public final SentenceBean getSentence()
  {
    return sentence;
  }
  
  /**
   * Rebuilds all the word text from wordBean. A null wordBean or null fields give empty text.
   */
  public final void fillWordInfo()
  {
    // An empty phonetic clears the text instead of showing an empty pair of brackets.
    if (wordBean != null && wordBean.getAm_ph() != null && wordBean.getAm_ph().length() > 0) {
      if (amText != null) {
        amText.setText("[" + (wordBean != null ? wordBean.getAm_ph() : null) + "]");
      }
    } else if (amText != null) {
      amText.setText("");
    }
    if (wordBean != null && wordBean.getEn_ph() != null && wordBean.getEn_ph().length() > 0) {
      if (enText != null) {
        enText.setText("[" + (wordBean != null ? wordBean.getEn_ph() : null) + "]");
      }
    } else if (enText != null) {
      enText.setText("");
    }
    SpannableStringBuilder builder = new SpannableStringBuilder();
    if (wordBean != null && wordBean.getParts() != null)
    {
      int size = wordBean.getParts().size();
      for (int pos = 0; pos < size; pos++)
      {
        WordPart part = wordBean.getParts().get(pos);
        builder.append(part.getPart());
        if (part.getMeans() != null)
        {
          int meanCount = part.getMeans().size();
          for (int i = 0; i < meanCount; i++)
          {
            builder.append(part.getMeans().get(i));
            // The separator goes only between meanings, never after the last one.
            if (i != part.getMeans().size() - 1) {
              builder.append("\uff1b");
            }
          }
        }
        // The newline goes only between parts, so there is no trailing empty line.
        if (pos != wordBean.getParts().size() - 1) {
          builder.append("\n");
        }
      }
    }
    if (translationText != null) {
      translationText.setText(builder);
    }
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    /**
     * The isShowing check skips a dialog that is already closed. Nulling the field afterwards
     * makes a second call do nothing.
     */
    public final void dismiss()
    {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      dialog = null;
    }
  }
}

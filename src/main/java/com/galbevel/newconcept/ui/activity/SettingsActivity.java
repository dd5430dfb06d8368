/*
 * Runs the settings screen: a version row that drives an in-app update through the shared AppRater
 * singleton, plus rows that open feedback, questions, privacy and protocol pages, sharing and an
 * optional promotion. Launch extras read in initConfig decide, in updateVersionView, the update
 * row's text, color and click handler. While a download runs, this activity is registered as
 * AppRater's progress listener, and onProgress, onDownloadStart and the cancel dialog's onConfirm
 * rewrite that same row. initData must build cancelDownloadListener and installListener before it
 * calls updateVersionView, which hands them to the row. A preference flag, accessed through a
 * property reference built in the static block, hides the content row's marker once the user has
 * opened it.
 */
package com.galbevel.newconcept.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.dream.lib.R;
import com.galbevel.newconcept.App;
import com.galbevel.newconcept.ViewIds;
import com.galbevel.newconcept.download.ApkDownloadTask;
import com.galbevel.newconcept.manager.AppRater;
import com.galbevel.newconcept.presenter.EmptyPresenter;
import com.galbevel.newconcept.util.PreferenceProperty;
import com.galbevel.newconcept.util.VersionUtils;
import com.galbevel.newconcept.view.SimpleView;
import com.galbevel.newconcept.widget.dialog.CancelDownloadDialog;
import com.galbevel.newconcept.widget.dialog.WxShareHandler;

import java.util.HashMap;

/**
 * Acts as its own progress listener for AppRater downloads and as the click listener for the
 * cancel-download dialog, so those callbacks all land on the same update row.
 */
public final class SettingsActivity extends BaseActivity<SimpleView, EmptyPresenter>
    implements SimpleView, ApkDownloadTask.ProgressListener, CancelDownloadDialog.DialogClickListener {

  /**
   * Created lazily by findCachedView and keyed by boxed view id.
   */
  private HashMap viewCache;
  /**
   * Both stay null when the launch intent lacks the extra, and updateVersionView then shows only
   * the installed version.
   */
  private String newVersion;
  private String downloadUrl;
  /**
   * Defaults to 0 when absent; a value of 1 makes the update prompt call AppRater.rate instead of
   * downloading.
   */
  private Integer jumpStore = 0;
  /**
   * A value of 1 sends the promotion row to a market link instead of a web page.
   */
  private Integer jumpOtherStore = 0;

  @Override
  public void initConfig() {
    super.initConfig();

    newVersion = getIntent().getStringExtra("new_version");
    downloadUrl = getIntent().getStringExtra("download_url");
    jumpStore = getIntent().getIntExtra("jump_store", 0);
    jumpOtherStore = getIntent().getIntExtra("jump_other_store", 0);
  }

  public final Integer getJumpStore() {
    return jumpStore;
  }

  public final Integer getJumpOtherStore() {
    return jumpOtherStore;
  }

  public final String getNewVersion() {
    return newVersion;
  }

  @Override
  public EmptyPresenter createPresenter() {
    return new EmptyPresenter(this);
  }

  /**
   * Assigned in initData; it opens CancelDownloadDialog with this activity as both context and
   * click listener.
   */
  private View.OnClickListener cancelDownloadListener;

  /**
   * Assigned in initData; it retries installation and rebuilds the row if the file is missing.
   */
  private View.OnClickListener installListener;

  public final String getDownloadUrl() {
    return downloadUrl;
  }

  @Override
  public void onProgress(int progress) {
    // A progress of -1 is the failure signal, 100 or more means complete, and any other value is
    // shown as a running percentage, for example 42 becomes "正在下载最新版本：42%".
    if (progress == -1) {
      Toast toast = Toast.makeText(this, "下载失败，请重试", Toast.LENGTH_SHORT);

      toast.show();
      // Stops listening after a failure; the retry handler below passes this activity to download
      // again, which restarts callbacks.
      AppRater.Companion.getInstance().removeProgressListener(this);
      TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);

      tvUpdate.setText("有新版本更新");
      tvUpdate.setTextColor(Color.parseColor("#f7534f"));
      (findCachedView(ViewIds.as_ll_update)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          AppRater appRater = AppRater.Companion.getInstance();
          String downLoadUrl = getDownloadUrl();
          Intrinsics.checkNotNull(downLoadUrl);
          String newVersion = SettingsActivity.this.getNewVersion();
          Intrinsics.checkNotNull(newVersion);
          appRater.download(downLoadUrl, newVersion, SettingsActivity.this);
          Toast toast = Toast.makeText(SettingsActivity.this, "正在下载最新版本", Toast.LENGTH_SHORT);

          toast.show();
        }
      });
    } else if (progress >= 100) {
      TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);

      tvUpdate.setText("新版本下载完成，立即更新");
      tvUpdate.setTextColor(getResources().getColor(R.color.accent_blue));
      (findCachedView(ViewIds.as_ll_update)).setOnClickListener(installListener);
      AppRater.Companion.getInstance().removeProgressListener(this);
      AppRater appRater = AppRater.Companion.getInstance();
      String newVersion = getNewVersion();
      Intrinsics.checkNotNull(newVersion);
      // Installation starts automatically on completion, and installListener on the row lets the
      // user start it again later.
      appRater.installApk(newVersion);
    } else {
      TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);

      tvUpdate.setText("正在下载最新版本：" + progress + '%');
      tvUpdate.setTextColor(getResources().getColor(R.color.text_gray));
      AppRater.Companion.getInstance().addProgressListener(this);
      (findCachedView(ViewIds.as_ll_update)).setOnClickListener(cancelDownloadListener);
    }

  }

 
  /**
   * Reads the stored flag through the delegate, passing propertyRefs[0] as the property key.
   */
  public final boolean getContentSetted() {
    return ((Boolean)contentSettedDelegate.getValue(this, propertyRefs[0])).booleanValue();
  }

  public final void setContentSetted(boolean contentSetted) {
    contentSettedDelegate.setValue(this, propertyRefs[0], contentSetted);
  }

  /**
   * Backed by the preference key "content_setted" with a default of false.
   */
  private final PreferenceProperty contentSettedDelegate = new PreferenceProperty("content_setted", Boolean.valueOf(false));

  /**
   * Filled once in the static block below before any instance uses the delegate.
   */
  static final KProperty[] propertyRefs;
 
  /**
   * Chooses the update row's state. Example: installed "1.2.0" and offered "1.3.0" give a negative
   * comparison, so status 2 or an existing file shows the install prompt, status 0 shows the
   * download prompt, and status 1 shows progress with a cancel handler.
   */
  private final void updateVersionView() {
    
    // Without both extras there is nothing to offer, so the row shows the installed version and
    // only reports that it is current.
    if (getDownloadUrl() == null || getNewVersion() == null) {
        TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);
        tvUpdate.setText(VersionUtils.INSTANCE.getVersionName());
        tvUpdate.setTextColor(getResources().getColor(R.color.text_gray));
        (findCachedView(ViewIds.as_ll_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
              Toast toast = Toast.makeText(SettingsActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT);

              toast.show();
            }
        });
        return;
    }
    if (VersionUtils.INSTANCE.compareVersion(VersionUtils.INSTANCE.getVersionName(), getNewVersion()) < 0) {
      // 0: new version available, 1: downloading, 2: downloaded
      int currentStatus = AppRater.Companion.getInstance().getDownloadStatus();
      // Status 2 skips the file check and falls through to the install prompt after this block.
      if (currentStatus != 2) {
        AppRater appRater = AppRater.Companion.getInstance();
        String newVersion = getNewVersion();
        Intrinsics.checkNotNull(newVersion);
        // A file already downloaded for this version also falls through to the install prompt,
        // whatever the status.
        if (!appRater.isDownloaded(newVersion)) {
          if (currentStatus == 0) {
            TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);
            tvUpdate.setText("有新版本更新");
            tvUpdate.setTextColor(Color.parseColor("#f7534f"));
            (findCachedView(ViewIds.as_ll_update)).setOnClickListener(new View.OnClickListener() {
              @Override
              public final void onClick(View view) {
                // Only an exact value of 1 routes to the store rating flow; null or any other
                // value starts a direct download.
                if (getJumpStore() != null && getJumpStore() == 1) {
                  AppRater.Companion.getInstance().rate(SettingsActivity.this);
                }
                else {
                  AppRater appRater = AppRater.Companion.getInstance();
                  String downLoadUrl = getDownloadUrl();
                  Intrinsics.checkNotNull(downLoadUrl);
                  String newVersion = SettingsActivity.this.getNewVersion();
                  Intrinsics.checkNotNull(newVersion);
                  appRater.download(downLoadUrl, newVersion, SettingsActivity.this);
                  Toast toast = Toast.makeText(SettingsActivity.this, "正在下载最新版本", Toast.LENGTH_SHORT);

                  toast.show();
                }
              }
            });
            return;
          }

          if (currentStatus == 1) {
            TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);
            tvUpdate.setText("正在下载最新版本：" + AppRater.Companion.getInstance().getProgress() + '%');
            tvUpdate.setTextColor(getResources().getColor(R.color.text_gray));
            // Joins a download already in progress so later percentages reach onProgress.
            AppRater.Companion.getInstance().addProgressListener(this);
            (findCachedView(ViewIds.as_ll_update)).setOnClickListener(cancelDownloadListener);
            return;
          }

          // Any status other than 0, 1 or 2 leaves the row exactly as it was.
          return;
        }
      }

      // Reached for status 2 or when the file for newVersion already exists.
      TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);

      tvUpdate.setText("新版本下载完成，立即更新");
      tvUpdate.setTextColor(getResources().getColor(R.color.accent_blue));
      (findCachedView(ViewIds.as_ll_update)).setOnClickListener(installListener);
    } else {
      // A comparison of zero or above means the offered version is not newer, so the row behaves
      // as in the missing-extras case.
      TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);

      tvUpdate.setText(VersionUtils.INSTANCE.getVersionName());
      tvUpdate.setTextColor(getResources().getColor(R.color.text_gray));
      (findCachedView(ViewIds.as_ll_update)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Toast toast = Toast.makeText(SettingsActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT);

          toast.show();
        }
      });
    }

  }

  @Override
  public void initData() {
    super.initData();
    // The dialog reports back through onConfirm or onCancel on this activity.
    cancelDownloadListener = new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        (new CancelDownloadDialog(SettingsActivity.this, SettingsActivity.this)).show();
      }
    };
    installListener = new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        AppRater appRater = AppRater.Companion.getInstance();
        String newVersion = getNewVersion();
        Intrinsics.checkNotNull(newVersion);
        // A false return from installApk is treated as a missing file, so the row is rebuilt from
        // the current download status.
        if (!appRater.installApk(newVersion)) {
          Toast toast = Toast.makeText(SettingsActivity.this, "文件不存在，请重新下载", Toast.LENGTH_SHORT);

          toast.show();
          SettingsActivity.refreshVersionView(SettingsActivity.this);
        }
      }
    };
    // The marker stays visible until the content row is first tapped, after which the stored flag
    // keeps it hidden.
    if (getContentSetted()) {
      TextView tvContent = (TextView) findCachedView(ViewIds.as_tv_content);
      tvContent.setVisibility(View.GONE);
    } else {
      TextView tvContent = (TextView) findCachedView(ViewIds.as_tv_content);
      tvContent.setVisibility(View.VISIBLE);
    }

    (findCachedView(ViewIds.as_ll_content)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // The flag is saved before leaving, so the marker stays hidden when the user returns to
        // this screen.
        setContentSetted(true);
        TextView tvContent = (TextView) SettingsActivity.this.findCachedView(ViewIds.as_tv_content);
        tvContent.setVisibility(View.GONE);
        Intent intent = new Intent(SettingsActivity.this, ContentSettingActivity.class);
        startActivity(intent);
      }
    });
    updateVersionView();
  }

  @Override
  public void initViews() {
    super.initViews();
    ((ImageView) findCachedView(ViewIds.as_iv_back)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // The back arrow and the title both go through onBackPressed so they get the same exit
        // animation.
        onBackPressed();
      }
    });
    TextView tvTitle = (TextView) findCachedView(ViewIds.as_tv_title);

    tvTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        onBackPressed();
      }
    });
    (findCachedView(ViewIds.as_ll_feedback)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
        startActivity(intent);
        overridePendingTransition(com.laiqihuotongxueci.lqhtxc.R.anim.right_in, com.laiqihuotongxueci.lqhtxc.R.anim.no_anim);
      }
    });
    (findCachedView(ViewIds.as_ll_question)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        Intent intent = new Intent(SettingsActivity.this,QuestionsActivity.class);
        startActivity(intent);
        overridePendingTransition(com.laiqihuotongxueci.lqhtxc.R.anim.right_in, com.laiqihuotongxueci.lqhtxc.R.anim.no_anim);
      }
    });
    (findCachedView(ViewIds.as_ll_privacy)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        Intent intent = new Intent(SettingsActivity.this, ProtocolActivity.class);
        // ProtocolActivity receives type 0 from this row and type 1 from the protocol row.
        intent.putExtra("type", 0);
        startActivity(intent);
        overridePendingTransition(com.laiqihuotongxueci.lqhtxc.R.anim.right_in, com.laiqihuotongxueci.lqhtxc.R.anim.no_anim);
      }
    });
    (findCachedView(ViewIds.as_ll_protocol)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        Intent intent = new Intent(SettingsActivity.this,
                ProtocolActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        overridePendingTransition(com.laiqihuotongxueci.lqhtxc.R.anim.right_in, com.laiqihuotongxueci.lqhtxc.R.anim.no_anim);
      }
    });
    (findCachedView(ViewIds.as_ll_share)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // Builds the share dialog from a fixed title, App.SHARE_URL and a fixed description.
        WxShareHandler shareHandler = new WxShareHandler(SettingsActivity.this, "莱期货通学词APP", App.SHARE_URL, "时下最好用的新概念英语AP，简洁美观！");
        shareHandler.showShareDialog();
      }
    });
    // One flag governs both the recommendation header and its row, so they appear or hide
    // together.
    if (App.Companion.getPromotionsEnabled()) {
      TextView tvRecommend = (TextView) findCachedView(ViewIds.as_tv_recommend);
      tvRecommend.setVisibility(View.VISIBLE);
      LinearLayout llPhonetic = (LinearLayout) findCachedView(ViewIds.as_ll_phonetic);
      llPhonetic.setVisibility(View.VISIBLE);
      (findCachedView(ViewIds.as_ll_phonetic)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          // Null or any value other than 1 opens a web page in a browser; only 1 tries the market
          // link.
          if (getJumpOtherStore() == null || getJumpOtherStore() != 1) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri url = Uri.parse("http://www.phonetic-app.example/download/phonetic/");
            intent.setData(url);
            startActivity(intent);
          } else {
            String appPkgName = "com.example.phonogram";
            Uri uri = Uri.parse("market://details?id=" + appPkgName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);

            // The new-task flag is added to the market intent before it is started.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Starting the market intent is wrapped because no app may handle it; a toast reports
            // the failure instead of crashing.
            try {
              startActivity(marketIntent);
            } catch (Exception e) {
              Toast.makeText(SettingsActivity.this, "打开应用市场失败", Toast.LENGTH_SHORT).show();
            }
          }
        }
      });
    } else {
      TextView tvRecommend = (TextView) findCachedView(ViewIds.as_tv_recommend);

      tvRecommend.setVisibility(View.GONE);
      LinearLayout llPhonetic = (LinearLayout) findCachedView(ViewIds.as_ll_phonetic);

      llPhonetic.setVisibility(View.GONE);
    }

  }

  @Override
  public void setContentLayout() {
    setContentView(com.laiqihuotongxueci.lqhtxc.R.layout.activity_setting);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // finish is called after the superclass handling, then the slide-out animation replaces the
    // default transition.
    finish();
    overridePendingTransition(com.laiqihuotongxueci.lqhtxc.R.anim.no_anim, com.laiqihuotongxueci.lqhtxc.R.anim.right_out);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // the download outlives the screen; a new one registers again in updateVersionView
    AppRater.Companion.getInstance().removeProgressListener(this);
  }

    /**
     * Dismissing without confirming leaves the download running and the row unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
    Toast toast = Toast.makeText(this, "已取消下载更新", Toast.LENGTH_SHORT);

    toast.show();
    // The listener is removed before cancelling so no further progress callbacks rewrite the row.
    AppRater.Companion.getInstance().removeProgressListener(this);
    AppRater.Companion.getInstance().cancelDownload();
    updateVersionView();

    // The row then shows the download prompt, whose handler restarts the download directly without
    // checking jumpStore.
    TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);
    tvUpdate.setText("有新版本更新");
    tvUpdate.setTextColor(Color.parseColor("#f7534f"));
    (findCachedView(ViewIds.as_ll_update)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        AppRater appRater = AppRater.Companion.getInstance();
        String downLoadUrl = getDownloadUrl();
        Intrinsics.checkNotNull(downLoadUrl);
        String newVersion = SettingsActivity.this.getNewVersion();
        Intrinsics.checkNotNull(newVersion);
        appRater.download(downLoadUrl, newVersion, SettingsActivity.this);
        Toast toast = Toast.makeText(SettingsActivity.this, "正在下载最新版本", Toast.LENGTH_SHORT);

        toast.show();
      }
    });
  }


  /**
   * Shows the current AppRater percentage and makes the row offer cancellation from the first
   * moment of a download.
   */
  @Override
  public void onDownloadStart() {
    TextView tvUpdate = (TextView) findCachedView(ViewIds.as_tv_update);
    tvUpdate.setText("正在下载最新版本：" + AppRater.Companion.getInstance().getProgress() + '%');
    tvUpdate.setTextColor(getResources().getColor(R.color.text_gray));
    (findCachedView(ViewIds.as_ll_update)).setOnClickListener(cancelDownloadListener);
  }

  /**
   * Static entry point used by installListener to rebuild the row from inside the anonymous class.
   */
  public static final void refreshVersionView(SettingsActivity activity) {
    activity.updateVersionView();
  }

  /**
   * Lookups are memoized per id; a null result from findViewById is stored but still misses on the
   * next call, so that id is looked up again.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  static {
    // property reference for the contentSetted preference delegate
    KProperty[] refs = new KProperty[1];
    // The reference names the Kotlin property contentSetted with its boolean getter signature,
    // giving the preference delegate the property object it takes as its key argument.
    MutablePropertyReference1Impl contentSettedRef = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsActivity.class), "contentSetted", "getContentSetted()Z");
    Reflection.mutableProperty1(contentSettedRef);
    refs[0] = contentSettedRef;
    propertyRefs = refs;
  }
}

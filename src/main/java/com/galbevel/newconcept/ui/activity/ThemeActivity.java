/*
 * Shows the theme setting screen and stores the user's choice of light, dark or follow-system
 * through App.companion. initViews looks up the two rows, their check icons and the system switch,
 * and wires their listeners. BaseActivity calls initViews before initData, so the fields are set
 * when initData paints the state for the stored mode. A row tap stores an explicit mode and turns
 * the switch off. Turning the switch on stores follow-system and clears both icons.
 */
package com.galbevel.newconcept.ui.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.galbevel.newconcept.App;
import com.galbevel.newconcept.presenter.PlaceholderPresenter;
import com.galbevel.newconcept.view.EmptyView;
import com.galbevel.newconcept.widget.SwitchButton;
import com.laiqihuotongxueci.lqhtxc.R;

/**
 * Implements EmptyView so that BaseActivity can attach the activity to its PlaceholderPresenter as
 * the view.
 */
public final class ThemeActivity extends BaseActivity<EmptyView,PlaceholderPresenter> implements EmptyView{
    private LinearLayout lightLayout, darkLayout;
    private ImageView lightIcon, nightIcon;
    private SwitchButton systemSwitch;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_theme);
    }

    @Override
    public PlaceholderPresenter createPresenter() {
        return new PlaceholderPresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
        // VERSION_CODES.O is API 26, so the follow-system row is hidden on API 26 and below and
        // shown from API 27 on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            findViewById(R.id.at_ll_system).setVisibility(View.GONE);
        } else {
            findViewById(R.id.at_ll_system).setVisibility(View.VISIBLE);
        }
        // Follow-system shows the switch on and neither row selected, so the switch alone marks
        // the choice.
        if (App.companion.getThemeMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            if (systemSwitch != null) {
                systemSwitch.setChecked(true);
            }
            if (lightIcon != null) {
                lightIcon.setImageResource(R.drawable.ic_unselect);
            }
            if (nightIcon != null) {
                nightIcon.setImageResource(R.drawable.ic_unselect);
            }
        } else if (App.companion.getThemeMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            if (systemSwitch != null) {
                systemSwitch.setChecked(false);
            }
            if (lightIcon != null) {
                lightIcon.setImageResource(R.drawable.ic_unselect);
            }
            if (nightIcon != null) {
                nightIcon.setImageResource(R.drawable.ic_select);
            }
        } else {
            // Any stored mode other than the two above, MODE_NIGHT_NO included, shows light as the
            // selected row.
            if (systemSwitch != null) {
                systemSwitch.setChecked(false);
            }
            if (lightIcon != null) {
                lightIcon.setImageResource(R.drawable.ic_select);
            }
            if (nightIcon != null) {
                nightIcon.setImageResource(R.drawable.ic_unselect);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        lightIcon =  findViewById(R.id.at_iv_light);
        nightIcon =  findViewById(R.id.at_iv_night);
        lightLayout =  findViewById(R.id.at_ll_light);
        darkLayout =  findViewById(R.id.at_ll_dark);
        systemSwitch = findViewById(R.id.at_sb_system);
        // Both the back icon and the back text close the screen.
        findViewById(R.id.at_iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.at_tv_back).setOnClickListener(v -> finish());
        if (lightLayout != null) {
            lightLayout.setOnClickListener(v -> {
                // Tapping the light row stores MODE_NIGHT_NO, switches follow-system off and moves
                // the selected icon to light.
                App.companion.setThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
                if (systemSwitch != null) {
                    systemSwitch.setChecked(false);
                }
                if (lightIcon != null) {
                    lightIcon.setImageResource(R.drawable.ic_select);
                }
                if (nightIcon != null) {
                    nightIcon.setImageResource(R.drawable.ic_unselect);
                }
            });
        }
        if (darkLayout != null) {
            darkLayout.setOnClickListener(v -> {
                if (systemSwitch != null) {
                    systemSwitch.setChecked(false);
                }
                if (lightIcon != null) {
                    lightIcon.setImageResource(R.drawable.ic_unselect);
                }
                if (nightIcon != null) {
                    nightIcon.setImageResource(R.drawable.ic_select);
                }
                // The dark row updates the switch and icons first and stores MODE_NIGHT_YES last,
                // the reverse order from the light row.
                App.companion.setThemeMode(AppCompatDelegate.MODE_NIGHT_YES);
            });
        }

        if (systemSwitch != null) {
            // Switching on makes the theme follow the system; switching off keeps the theme the
            // system shows now, as a tap on its row would
            systemSwitch.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) {
                    if (systemSwitch != null) {
                        systemSwitch.setChecked(true);
                    }
                    if (lightIcon != null) {
                        lightIcon.setImageResource(R.drawable.ic_unselect);
                    }
                    if (nightIcon != null) {
                        nightIcon.setImageResource(R.drawable.ic_unselect);
                    }
                    App.companion.setThemeMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else if (App.companion.getThemeMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                    // This runs only when the stored mode was follow-system, so turning the switch
                    // off from a row tap does nothing here. For example, with the system in night
                    // mode the uiMode night bits equal UI_MODE_NIGHT_YES, so darkLayout is chosen.
                    boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                    LinearLayout row = night ? darkLayout : lightLayout;
                    // performClick runs that row's own listener, so the stored mode and the icons
                    // change exactly as on a real tap.
                    if (row != null) row.performClick();
                }

            });
        }
    }
}

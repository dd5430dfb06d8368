/*
 * Screen contract receiving a book list or an empty state, a daily sentence, an app update,
 * configuration data and a load failure signal.
 */
package com.galbevel.newconcept.view;

import com.galbevel.newconcept.bean.AppUpdateBean;
import com.galbevel.newconcept.bean.BookBean;
import com.galbevel.newconcept.bean.DailySentenceBean;
import com.galbevel.newconcept.net.bean.ConfigBean;

import java.util.List;

public interface MainView {
    void showBooks(List<BookBean> books);

    void showEmpty();

    void showDailySentence(DailySentenceBean dailySentenceBean);

    void onLoadFailed();

    void showAppUpdate(AppUpdateBean updateBean);

    void showConfig(ConfigBean configBean);

}

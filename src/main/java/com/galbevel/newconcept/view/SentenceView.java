/*
 * Receives sentences together with a clean flag, and switches the refreshing indicator.
 */
package com.galbevel.newconcept.view;

import com.galbevel.newconcept.bean.SentenceBean;

import java.util.List;

public interface SentenceView {
    void showSentences(List<SentenceBean> sentences, boolean clean);
    void setRefreshing(boolean isRefresh);
}

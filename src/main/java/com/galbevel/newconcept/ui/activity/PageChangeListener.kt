/*
 * Keeps the page statistics of the two course pages in step with the pager. Selecting page 0
 * resumes the sentence page's stats and pauses the word page's, and page 1 does the reverse.
 * Scroll callbacks do nothing.
 */
package com.galbevel.newconcept.ui.activity

import androidx.viewpager.widget.ViewPager
import com.galbevel.newconcept.courselist.CourseWordFragment
import com.galbevel.newconcept.courselist.SentenceFragment

class PageChangeListener(
        private val sentenceFragment: SentenceFragment,
        private val wordFragment: CourseWordFragment) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int) {
    }


    /**
     * Positions other than 0 and 1 change nothing.
     */
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            sentenceFragment.onResumeStats()
            wordFragment.onPauseStats()
        } else if (position == 1) {
            wordFragment.onResumeStats()
            sentenceFragment.onPauseStats()
        }

    }


    override fun onPageScrollStateChanged(state: Int) {
    }


}

/*
 * Shows one quiz question for a single WordBean passed in through the fragment arguments. factory
 * stores the word under the "word" key and onCreate reads it back. onCreateView builds a vertical
 * layout in code with Anko and keeps a reference to each view in a field. onViewCreated then picks
 * one of four show methods by the word's type, and that method sets the title, hides the views its
 * question style does not use and fills the content and choice texts. The show methods rely on the
 * view fields, so they only affect the screen once onCreateView has run.
 */
package com.galbevel.newconcept.courselist

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.galbevel.newconcept.bean.WordBean

import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout

class WordQuizFragment : Fragment() {

    /**
     * Set once in onCreate, and read by onCreateView and every show method.
     */
    private var word: WordBean? = null
    /**
     * These view references stay null until onCreateView assigns them, and the show methods use
     * safe calls on them.
     */
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var imageView: ImageView? = null
    private var choice1View: TextView? = null
    private var choice2View: TextView? = null
    private var choice3View: TextView? = null
    private var choice4View: TextView? = null
    private var answerInput: EditText? = null

    companion object {
        /**
         * The word travels in the arguments Bundle, so a fragment recreated by the system still
         * finds it in onCreate.
         */
        fun factory(word: WordBean): WordQuizFragment {
            val fragment = WordQuizFragment()
            val args = Bundle()
            args.putSerializable("word", word)
            fragment.arguments = args
            return fragment
        }
    }

    fun showEnglishDefinitionQuestion() {

        titleView?.text = "请选择正确的英文释义"

        imageView?.visibility = View.GONE
        answerInput?.visibility = View.GONE
        contentView?.text = word?.cn_content
        // The choices are read by index 0 to 3, so the list needs at least four entries.
        choice1View?.text = word?.choices?.get(0)
        choice2View?.text = word?.choices?.get(1)
        choice3View?.text = word?.choices?.get(2)
        choice4View?.text = word?.choices?.get(3)
    }

    fun showChineseDefinitionQuestion() {

        titleView?.text = "请选择正确的中文释义"

        imageView?.visibility = View.GONE
        answerInput?.visibility = View.GONE
        contentView?.text = word?.en_content
        choice1View?.text = word?.choices?.get(0)
        choice2View?.text = word?.choices?.get(1)
        choice3View?.text = word?.choices?.get(2)
        choice4View?.text = word?.choices?.get(3)

    }

    /**
     * Unlike the other styles, this one keeps answerInput visible and hides the content and all
     * four choices. The image view shows a fixed launcher drawable.
     */
    fun showListeningQuestion() {

        titleView?.text = "请输入你听到的单词"

        contentView?.visibility = View.GONE
        choice1View?.visibility = View.GONE
        choice2View?.visibility = View.GONE
        choice3View?.visibility = View.GONE
        choice4View?.visibility = View.GONE

        imageView?.setImageResource(com.dream.lib.R.drawable.ic_launcher)
    }

    fun showFillBlankQuestion() {

        titleView?.text = "请选择正确的单词空缺字母"

        imageView?.visibility = View.GONE
        answerInput?.visibility = View.GONE
        // The two letters of the right choice are shown as a blank
        val choice = word?.choices!![word!!.rightPos]
        val head = word!!.en_content!!.indexOf(choice)
        val end = head + 2
        contentView?.text = word?.en_content?.substring(0, head) + "____" + word?.en_content?.substring(end, word!!.en_content!!.length)
        // Every choice is still shown, including the right one that filled the blank.
        choice1View?.text = word?.choices?.get(0)
        choice2View?.text = word?.choices?.get(1)
        choice3View?.text = word?.choices?.get(2)
        choice4View?.text = word?.choices?.get(3)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a non-null type, so a missing "word" argument fails here rather than in a
        // later show method.
        this.word = arguments?.getSerializable("word") as WordBean
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container's context builds the layout, so a null container fails at this point.
        return container!!.context.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            titleView = textView {
                gravity = Gravity.CENTER
                textSize = 15f
                textColor = Color.parseColor("#777777")
                topPadding = dip(16)
            }
            contentView = textView {
                // This is the default text. A show method may replace it or hide the view.
                text = word!!.en_content
                textColor = Color.parseColor("#4c4c4c")
                textSize = 40f
                typeface = Typeface.DEFAULT_BOLD
                leftPadding = dip(30)
                topPadding = dip(26)
                gravity = Gravity.CENTER
            }.lparams {
                width = matchParent
            }
            imageView = imageView().lparams {
                topMargin = dip(42)
                bottomMargin = dip(30)
            }
            choice1View = textView {
                textSize = 18f
                textColor = Color.parseColor("#4c4c4c")
            }
            choice2View = textView {
                textSize = 18f
                textColor = Color.parseColor("#4c4c4c")
            }
            choice3View = textView {
                textSize = 18f
                textColor = Color.parseColor("#4c4c4c")
            }
            choice4View = textView {
                textSize = 18f
                textColor = Color.parseColor("#4c4c4c")
            }
            answerInput = editText {
                textSize = 18f
                textColor = Color.parseColor("#4c4c4c")
            }.lparams {
                leftMargin = dip(67)
                rightMargin = dip(67)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any other type, including a null word, leaves the default layout with every view shown
        // and the English content as the text.
        when (word?.type) {
            0 -> showEnglishDefinitionQuestion()
            1 -> showChineseDefinitionQuestion()
            2 -> showListeningQuestion()
            3 -> showFillBlankQuestion()
        }
    }

}

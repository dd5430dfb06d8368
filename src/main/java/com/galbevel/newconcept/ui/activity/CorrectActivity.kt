/*
 * Lets the user type a correction for a lesson and submit it through the presenter. The lesson
 * comes from the intent extra "course" or, when that is absent, from a picker dialog filled with
 * the list the presenter loads for bookId. initConfig reads the extras first, initViews wires the
 * input, back, feedback and submit views, and initData then picks the lesson path.
 * updateSubmitButton runs on each text change and each lesson pick, so the button is clickable
 * only when there is text and a lesson. The presenter reports back through showCourses,
 * onLoadSuccess and hideLoading.
 */
package com.galbevel.newconcept.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.laiqihuotongxueci.lqhtxc.R
import com.galbevel.newconcept.bean.CourseBean
import com.galbevel.newconcept.presenter.CorrectionPresenter
import com.galbevel.newconcept.view.CourseListView
import com.galbevel.newconcept.widget.dialog.WordCourseDialog

class CorrectActivity : BaseActivity<CourseListView, CorrectionPresenter>(), CourseListView {

    override fun createPresenter(): CorrectionPresenter {
        return CorrectionPresenter(this)
    }

    private var inputEdit: EditText? = null
    private var lessonTitle: TextView? = null
    private var hintIcon: ImageView? = null
    private var feedbackLink: TextView? = null
    private var submitButton: TextView? = null
    private var selectorLayout: FrameLayout? = null

    private var course: CourseBean? = null
    /**
     * Stays -1 when the intent has no "bookId". A value of 1 switches lesson labels to a
     * two-lesson range.
     */
    private var bookId = -1

    /**
     * Filled by showCourses in the same order as courseList, so a dialog index points at the same
     * lesson in both lists.
     */
    private var lessonNames = arrayListOf<String>()
    private var courseList: List<CourseBean>? = null

    override fun initConfig() {
        super.initConfig()
        // Only a non-null extra is cast, so course stays null when the intent lacks it.
        if (intent.getSerializableExtra("course") != null) {
            course = intent.getSerializableExtra("course") as CourseBean
        }
        bookId = intent.getIntExtra("bookId", -1)
    }

    override fun initViews() {
        super.initViews()
        inputEdit = findViewById(R.id.input_edittext)
        lessonTitle = findViewById(R.id.lesson_title)
        hintIcon = findViewById(R.id.hit_icon)
        selectorLayout = findViewById(R.id.lesson_layout)
        inputEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                updateSubmitButton()
            }

        })
        findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.back_text).setOnClickListener {
            onBackPressed()
        }
        feedbackLink = findViewById(R.id.feedBack_link)

        feedbackLink?.setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
            overridePendingTransition(R.anim.right_in, R.anim.no_anim)
            // Finishing after launching feedback means leaving feedback does not return to this
            // screen.
            finish()
        }
        submitButton = findViewById(R.id.correct_submit_button)
        submitButton?.setOnClickListener {
           // The listener checks course and its id itself instead of relying on the button's
           // clickable state. inputEdit!! assumes the view was found in initViews.
           if (course != null && course!!.id != null){
               presenter?.submitCorrection(inputEdit!!.text!!.toString(), course!!.id!!)
           }

        }
    }

    override fun initData() {
        super.initData()
        // With no preset lesson, the list is requested and the selector opens the picker. With a
        // preset lesson, the hint icon is hidden and the title is filled right away.
        if (course == null) {
            presenter?.loadLessonList(bookId)
            selectorLayout?.setOnClickListener {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the soft keyboard before the dialog opens over the input.
                imm.hideSoftInputFromWindow(inputEdit?.windowToken, 0)
                val dialog = WordCourseDialog(this, lessonNames, object : WordCourseDialog.OnCourseSelectedListener{
                    override fun onSelected(index: Int) {
                        // The index stays within courseList because the dialog's names were built
                        // from that same list.
                        course = courseList?.get(index)
                        updateLessonTitle()
                    }

                })
                dialog.show()
            }
        } else {
            hintIcon?.visibility = View.INVISIBLE
            updateLessonTitle()
        }
    }

    override fun setContentLayout() {
        setContentView(R.layout.activity_correct)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_anim, R.anim.tran_out)
    }

    override fun showEmpty() {

    }

    override fun hideLoading() {
        // Shows a submission-failed toast. The screen stays open with the typed text.
        Toast.makeText(this, "纠错内容提交失败", Toast.LENGTH_SHORT).show()
    }

    override fun onLoadSuccess() {
        // After the success toast, the screen finishes with the same exit animation as
        // onBackPressed.
        Toast.makeText(this, "纠错内容提交成功", Toast.LENGTH_SHORT).show()
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.tran_out)
    }

    override fun showCourses(courses: List<CourseBean>?) {
        courseList = courses
        courses?.forEach {
            // Example: for a lesson with no = 3, this adds "Lesson 3~4" when bookId is 1 and
            // "Lesson 3" otherwise. Names are appended to the existing list.
            lessonNames.add(if (bookId == 1) "Lesson ${it.no}~${it.no?.plus(1)}" else "Lesson ${it.no}")
        }
    }

    private fun updateLessonTitle(){
        if (bookId == 1){
            lessonTitle?.text = "Lesson ${course?.no}~${course?.no?.plus(1)}"
        }else{
            lessonTitle?.text = "Lesson ${course?.no}"
        }
        // The title takes the normal text color once a lesson is set.
        lessonTitle?.setTextColor(resources.getColor(R.color.text_color))
        updateSubmitButton()
    }

    fun updateSubmitButton() {
        // Example: text "abc" with no lesson gives false, so the button stays gray and unclickable
        // until a lesson is picked.
        val enable = inputEdit?.text?.isNotEmpty() == true && course != null
        if (enable) {
            submitButton?.isClickable = true
            submitButton?.background = resources.getDrawable(R.drawable.common_blue_button_bg, theme)
        } else {
            submitButton?.isClickable = false
            submitButton?.background = resources.getDrawable(R.drawable.common_gray_button_bg, theme)
        }
    }
}

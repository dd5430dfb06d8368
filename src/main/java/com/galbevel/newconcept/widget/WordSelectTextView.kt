/*
 * Detects a tap or a long press on the text and, on a long press, finds and highlights the word
 * under the finger. dispatchTouchEvent schedules longPressRunnable for the system long-press
 * timeout after a down, drops it on a cancel or on a move of more than 20 pixels, and reports
 * onClick when the finger lifts before the timeout. When the runnable fires, touchedWord walks
 * textBuilder one range at a time, asks findWordAt for each range's view-local rectangle, and
 * returns the range that holds the down point. That range gets background and foreground spans and
 * is passed to onWordSelected. textBuilder is filled only by setHighlightedText, so that call has
 * to come before any long press can find a word.
 */
package com.galbevel.newconcept.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatTextView

class WordSelectTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Last range highlighted, by setHighlightedText or by a long press; start and end are
     * inclusive character indices.
     */
    private var selection: WordRange? = null
    private var foregroundSpan: ForegroundColorSpan? = null
    private var downX = 0f
    private var downY = 0f
    /**
     * Set by a far move or a cancel; once set, later moves return at once until the next down
     * resets it.
     */
    private var pressCancelled: Boolean = false
    private var downTime: Long = 0
    /**
     * Filled in init with the 26 lowercase letters; isWordChar does a linear search, and callers
     * lowercase the text first.
     */
    private val wordChars = ArrayList<Char>()
    private val textBuilder = SpannableStringBuilder()

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            downX = event.x
            downY = event.y
            pressCancelled = false
            downTime = System.currentTimeMillis()
            // With a 500 ms timeout, a finger held still for 500 ms runs the lookup, while lifting
            // at 200 ms cancels it and counts as a click.
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout().toLong())
        } else if (event.action == MotionEvent.ACTION_UP) {
            removeCallbacks(longPressRunnable)
            // Only elapsed time decides a click, not pressCancelled, so a quick drag of any
            // distance still reports onClick.
            if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout().toLong()) {
                onEventListener?.onClick()
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            if (pressCancelled) {
                return true
            }
            // Each axis is checked separately: a down at (100, 50) and a move to (125, 50) differ
            // by 25 on x and abandon the long press.
            if (Math.abs(event.x - downX) > 20 || Math.abs(event.y - downY) > 20) {
                pressCancelled = true
                removeCallbacks(longPressRunnable)
            }
        } else if (event.action == MotionEvent.ACTION_CANCEL) {
            pressCancelled = true
            removeCallbacks(longPressRunnable)
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true
    }

    init {
        wordChars.add('a')
        wordChars.add('b')
        wordChars.add('c')
        wordChars.add('d')
        wordChars.add('e')
        wordChars.add('f')
        wordChars.add('g')
        wordChars.add('h')
        wordChars.add('i')
        wordChars.add('j')
        wordChars.add('k')
        wordChars.add('l')
        wordChars.add('m')
        wordChars.add('n')
        wordChars.add('o')
        wordChars.add('p')
        wordChars.add('q')
        wordChars.add('r')
        wordChars.add('s')
        wordChars.add('t')
        wordChars.add('u')
        wordChars.add('v')
        wordChars.add('w')
        wordChars.add('x')
        wordChars.add('y')
        wordChars.add('z')
    }

    var onEventListener: OnWordEventListener? = null

    /**
     * Find the word touched in text view by previously captured coordinates
     */
    private val touchedWord: WordRange?
        get() {
            // Get absolute location of the text view
            val location = IntArray(2)

            this/*android.widget.TextView*/.getLocationOnScreen(location)

            // Find the word in bounds previously checked
            var i = 0
            // Ranges never overlap, so stepping past each range visits every word and separator
            // once, in text order.
            while (i < this?.text!!.length) {
                val r = findWordAt(i)

                // Touch coordinates are view-local, and so are the bounds: findWordAt shifts them
                // by the padding and the scroll.
                if (downX > r.bounds!!.left && downX < r.bounds!!.right && downY < r.bounds!!.bottom && downY > r.bounds!!.top) {
                    // Single character ranges only count when the character is a word character
                    return (if (r.start == r.end) {
                        // when is the space char touched
                        if (!isWordChar(textBuilder.toString().toLowerCase()[r.start])) {
                            // A separator hit ends the search, and the method falls through to
                            // return null.
                            break
                        } else {
                            r
                        }
                    } else {
                        r
                    })
                }

                // The step is the range length: for "cat dog", range 0..2 moves i to 3, the space
                // range 3..3 moves it to 4.
                i += r.end - r.start + 1
            }

            return null
        }

    /**
     * Find current word at given index
     *
     * @param index character index
     */
    private fun findWordAt(index: Int): WordRange {
        var start = index
        var end = index

        // A separator character stays a one-character range with start == end == index.
        if (isWordChar(textBuilder.toString().toLowerCase()[start])) {
            // Find the first character of current word
            while (start - 1 >= 0 && isWordChar(textBuilder.toString().toLowerCase()[start - 1])) {
                start--
            }

            // Find the last character of the current word
            while (end + 1 < textBuilder.length && isWordChar(textBuilder.toString().toLowerCase()[end + 1])) {
                end++
            }
        }

        // Get the bounding rectangle of the word
        val layout = layout
        // The line comes from the given index, so the rectangle assumes the whole word sits on
        // that line.
        val line = layout.getLineForOffset(index)
        val lineBounds = Rect()

        layout.getLineBounds(line, lineBounds)

        val lineStartX = layout.getPrimaryHorizontal(start)
        // The offset after the last character gives the word's right edge.
        val lineEndX = layout.getSecondaryHorizontal(end + 1)

        // When both edges land at the same x, the width falls back to the measured width of the
        // word's characters from text.
        val bounds = Rect(lineStartX.toInt(), lineBounds.top, (if (lineStartX.toInt() == lineEndX.toInt()) lineEndX.toInt() + this@WordSelectTextView?.paint!!.measureText(text.toString().substring(start, end + 1)).toInt() else lineEndX.toInt()), lineBounds.bottom)
        // from the text layout's coordinates to the view's, as touches come
        bounds.offset(totalPaddingLeft - scrollX, totalPaddingTop - scrollY)

        // Construct the word
        val r = WordRange()

        r.bounds = bounds
        r.start = start
        r.end = end

        return r
    }

    private fun isWordChar(c: Char): Boolean {
        return wordChars.indexOf(c) >= 0
    }

    /**
     * Show a text on text view and highlight given range
     */
    fun setHighlightedText(text: String, r: WordRange?) {
        textBuilder.clear()
        textBuilder.append(text)

        // Highlight a word before show it on text view
        if (r != null) {
            selection = r
            foregroundSpan = ForegroundColorSpan(Color.parseColor("#ffffff"))

            val highlightSpan = BackgroundColorSpan(Color.parseColor("#800099FF"))
            // Spans are end-exclusive, so the range 4..6 is marked over [4, 7) to cover its last
            // character.
            textBuilder.setSpan(highlightSpan, r.start, r.end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textBuilder.setSpan(foregroundSpan, r.start, r.end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(textBuilder)
        }

        // With a null range the text is shown without the new spans.
        setText(textBuilder)
    }

    interface OnWordEventListener {
        fun onWordSelected(r: WordRange)
        fun onClick()
    }

    /**
     * 长按runnable
     */
    private val longPressRunnable = Runnable {
        // Runs on the UI thread once the timeout passes, using the coordinates saved at the down.
        selection = touchedWord
        if (selection != null) {
            foregroundSpan = ForegroundColorSpan(Color.parseColor("#ffffff"))
            val highlightSpan = BackgroundColorSpan(Color.parseColor("#800099FF"))
            // The spans are added to textBuilder on top of any spans it already holds.
            textBuilder?.setSpan(highlightSpan, selection!!.start, selection?.end!! + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textBuilder?.setSpan(foregroundSpan, selection!!.start, selection?.end!! + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            this.setText(textBuilder)
            if (onEventListener != null)
                onEventListener?.onWordSelected(selection!!)

        }


    }

    /**
     * Range of a word in a text view
     */
    inner class WordRange {
        /**
         * Null until findWordAt fills it; it is in the view's coordinates, with padding and scroll
         * applied.
         */
        var bounds: Rect? = null
        var start: Int = 0
        var end: Int = 0
    }
}

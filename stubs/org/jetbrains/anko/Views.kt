// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals

@PublishedApi
internal inline fun <T : View> Context.contextView(factory: (ctx: Context) -> T, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(this, 0))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/**
 * Unlike Anko, these builders take no theme argument; the theme is always 0.
 */
inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    ankoView({ _LinearLayout(it) }, 0, init)

inline fun Context.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    contextView({ _LinearLayout(it) }, init)

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    contextView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout =
    ankoView({ _FrameLayout(it) }, 0, init)

inline fun Context.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout =
    contextView({ _FrameLayout(it) }, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
    ankoView({ TextView(it) }, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView =
    ankoView({ ImageView(it) }, 0, init)

inline fun ViewManager.editText(init: EditText.() -> Unit): EditText =
    ankoView({ EditText(it) }, 0, init)

inline fun ViewManager.view(init: View.() -> Unit): View =
    ankoView({ View(it) }, 0, init)

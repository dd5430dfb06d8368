/*
 * Shows a bottom share sheet and shares a web page link to WeChat, either to a chat or to the
 * timeline. A tap on either option hands off to a worker thread, which compresses the launcher
 * icon into a JPEG thumbnail. The thumbnail returns through messageHandler, and sendWebpage then
 * builds the SDK request and sends it. The open dialog is kept in the companion so that any
 * instance can close it.
 */
package com.galbevel.newconcept.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.dream.lib.R
import com.galbevel.newconcept.App
import com.galbevel.newconcept.wxpai.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

class WxShareHandler(
    private val context: Context,
    private val shareTitle: String,
    private val shareUrl: String,
    private val shareDescription: String
) : Handler(), View.OnClickListener {

    /**
     * Null until showShareDialog inflates the layout; these views are then replaced on every call.
     */
    private var dialogView: View? = null
    private var friendsLayout: LinearLayout? = null
    private var momentLayout: LinearLayout? = null
    private var cancelView: ImageView? = null

    // Receives the compressed thumbnail from the worker thread (what == 1, arg1 = scene)
    private val messageHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // The worker always puts the bytes from compressBitmap into obj, so the cast holds
                // for what == 1.
                1 -> sendWebpage(msg.arg1, msg.obj as ByteArray)
            }
            // Returning false lets the message fall through to Handler.handleMessage as well.
            return false
        }
    })

    /**
     * Built from the application context so the API object does not hold on to an Activity.
     */
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext, App.WX_APP_ID, true)

    companion object ShareUtil {
        // Shared by every instance, so only one share dialog is tracked at a time. Showing a new
        // one dismisses the previous one; a dialog closed any other way lets go of itself.
        private var shareDialog: AlertDialog? = null

        fun createTransaction(shareType: String): String {
            // An empty shareType gives just the millisecond count; "webpage" gives "webpage"
            // followed by those digits.
            return if (TextUtils.isEmpty(shareType)) {
                System.currentTimeMillis().toString()
            } else shareType + System.currentTimeMillis()
        }

        fun dismissDialog() {
            shareDialog?.takeIf { it.isShowing }?.dismiss()
            shareDialog = null
        }
    }

    fun getContext(): Context = context

    init {
        wxApi.registerApp(App.WX_APP_ID)
    }

    private fun sendWebpage(scene: Int, thumbData: ByteArray?) {
        if (!wxApi.isWXAppInstalled) {
            Toast.makeText(context, "微信客户端未安装", Toast.LENGTH_SHORT).show()
            return
        }

        // The dialog closes only once WeChat is known to be installed; otherwise the toast shows
        // and the sheet stays open.
        ShareUtil.dismissDialog()

        val webpage = WXWebpageObject().apply {
            webpageUrl = shareUrl
        }

        val msg = WXMediaMessage(webpage).apply {
            title = shareTitle
            description = shareDescription
            // Shares started through prepareThumbAndShare always pass bytes, so the PNG fallback
            // only runs for null input.
            if (thumbData != null) {
                this.thumbData = thumbData
            } else {
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                this.thumbData = baos.toByteArray()
            }
        }

        val req = SendMessageToWX.Req().apply {
            transaction = ShareUtil.createTransaction("webpage")
            message = msg
            this.scene = scene
        }

        wxApi.sendReq(req)
        wxApi.handleIntent(Intent(), WXEntryActivity())

    }

    private fun prepareThumbAndShare(scene: Int) {
        // Decoding and compression run off the calling thread. If they throw, no message is sent,
        // so nothing is shared, and the user is told so.
        Thread(Runnable {
            try {
                val msg = messageHandler.obtainMessage()
                msg.what = 1
                msg.arg1 = scene
                val bitmap =
                    BitmapFactory.decodeResource(getContext().resources, com.laiqihuotongxueci.lqhtxc.R.drawable.ic_launcher)
                // The 32 * 1024 cap is the thumbnail size limit passed to compressBitmap.
                msg.obj = compressBitmap(bitmap, true, 32 * 1024L)
                messageHandler.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
                messageHandler.post { Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show() }
            }
        }).start()
    }

    // Lowers the JPEG quality in steps of 10 until the output fits into maxBytes
    fun compressBitmap(bmp: Bitmap, flag: Boolean, maxBytes: Long): ByteArray {
        var quality = 100
        val baos = ByteArrayOutputStream()
        var format = Bitmap.CompressFormat.JPEG
        while (true) {
            bmp.compress(format, quality, baos)
            // toByteArray copies the stream on every try; reset clears it so the next quality
            // starts from empty.
            if (baos.toByteArray().size <= maxBytes) break
            baos.reset()
            quality -= 10
            // Quality runs 100, 90, … 10, which is ten tries. If the try at 10 is still too large,
            // quality falls to 0 and one last compress at 10 is kept without a size check, so the
            // result can be larger than maxBytes.
            if (quality <= 0) {
                quality = 10
                format = Bitmap.CompressFormat.JPEG
                bmp.compress(format, quality, baos)
                break
            }
            format = Bitmap.CompressFormat.JPEG
        }
        val byteArray = baos.toByteArray()
        try {
            baos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return byteArray
    }

    fun shareToScene(scene: Int) {
        when (scene) {
            // Only scenes 0 and 1 start a share; any other value does nothing.
            0, 1 -> prepareThumbAndShare(scene)
            else -> {}
        }
    }

    fun showShareDialog() {
        // Closes a sheet left open by any instance before the new one replaces it in the shared
        // field.
        ShareUtil.dismissDialog()
        dialogView = View.inflate(context, com.laiqihuotongxueci.lqhtxc.R.layout.popup_share, null)
        shareDialog = AlertDialog.Builder(context).create().apply {
            setCancelable(true)
            // The identity check stops a late dismiss of an older dialog from clearing the field
            // once a newer one holds it.
            setOnDismissListener { if (shareDialog === it) shareDialog = null }
            // The dialog is shown before setContentView, because an AlertDialog sets up its own
            // content when first shown and would otherwise replace this view.
            show()
            val layout = dialogView?.findViewById<RelativeLayout>(com.laiqihuotongxueci.lqhtxc.R.id.rl_dialog_root)
            layout?.setBackgroundResource(com.laiqihuotongxueci.lqhtxc.R.drawable.common_bottom_dialog_bg)
        }

        friendsLayout = dialogView!!.findViewById(com.laiqihuotongxueci.lqhtxc.R.id.weixin_friends)
        momentLayout = dialogView!!.findViewById(com.laiqihuotongxueci.lqhtxc.R.id.weixin_moment)
        cancelView = dialogView!!.findViewById(com.laiqihuotongxueci.lqhtxc.R.id.cancle)

        friendsLayout!!.setOnClickListener(this)
        momentLayout!!.setOnClickListener(this)
        cancelView!!.setOnClickListener(this)

        // The !! here rely on the layout holding all three ids; if one is missing, this throws
        // after the dialog is already showing.
        shareDialog!!.setContentView(dialogView!!)
        val window = shareDialog?.window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params
        // Full width, pinned to the bottom, with a transparent window so only the layout's own
        // background shows.
        window?.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Cancel goes through the companion, which closes whichever dialog is current.
            com.laiqihuotongxueci.lqhtxc.R.id.cancle -> ShareUtil.dismissDialog()
            com.laiqihuotongxueci.lqhtxc.R.id.weixin_friends -> shareToScene(SendMessageToWX.Req.WXSceneSession)
            com.laiqihuotongxueci.lqhtxc.R.id.weixin_moment -> shareToScene(SendMessageToWX.Req.WXSceneTimeline)
        }
    }
}

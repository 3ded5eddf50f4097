package com.zallavio.chengjiao.ui.chat

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.im.IMManager
import io.rong.imkit.fragment.ConversationFragment
import org.greenrobot.eventbus.EventBus

/**
 * The chat placed by ConversationActivity: the kit's message list and input bar, with the
 * approved common phrases over the input when there are any. The screen hears through
 * Events.ExtensionEvent when the plugin board opens and closes.
 */
class CustomConversationFragment : ConversationFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val phrases = IMManager.getInstance().phraseList
        if (phrases.isNotEmpty()) {
            val phrase = TextView(context)
            phrase.text = "常用语"
            phrase.setPadding(30, 15, 30, 0)
            // A picked phrase goes into the input, to be sent as typed text
            phrase.setOnClickListener {
                AlertDialog.Builder(context).setItems(phrases.toTypedArray()) { _, which ->
                    rongExtension.inputEditText.setText(phrases[which])
                }.show()
            }
            rongExtension.addView(phrase, 0)
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        // The conversation has been read: the chat tab's unread total follows
        IMManager.getInstance().getTotalUnReadMessage()
    }

    override fun onExtensionExpanded(h: Int) = extensionShown(true)

    override fun onExtensionCollapsed() = extensionShown(false)

    private fun extensionShown(isOpen: Boolean) {
        Events.ExtensionEvent.isOpen = isOpen
        EventBus.getDefault().post(Events.ExtensionEvent())
    }
}

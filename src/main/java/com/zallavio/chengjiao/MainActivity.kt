/*
 * Shows one of four tab fragments at a time in a single container, hiding and showing them rather
 * than replacing them so each keeps its views. The activity is also where chat lookups are
 * answered. IMManager's providers post UpdateTarget events, and the handlers here pass each id to
 * the presenter. A page change can come from a tab tap or from a ChangePageEvent, and both end in
 * showPage. The unread badge follows ConversationListUnReadNumEvent. Events reach this class
 * because BaseActivity.onCreate registers it on EventBus.
 */
package com.zallavio.chengjiao

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.constract.MainContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.MainPresenter
import com.zallavio.chengjiao.ui.chat.ChatFragment
import com.zallavio.chengjiao.ui.home.HomeFragment
import com.zallavio.chengjiao.ui.info.InfoFragment
import com.zallavio.chengjiao.ui.my.MyFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: the Home, Chat, Info and My tabs over a bottom navigation. At start it connects
 * the chat with the stored login and loads what the other screens read later.
 */
class MainActivity : BaseActivity<MainPresenter>(), MainContract.View {
    /**
     * Created once with the activity, in the same order as tabs, so one index picks both a
     * fragment and its tab.
     */
    private val fragments = arrayOf<Fragment>(HomeFragment(), ChatFragment(), InfoFragment(), MyFragment())
    private lateinit var tabs: Array<TextView>
    /**
     * -1 means nothing is shown yet, so the first showPage has no fragment to hide.
     */
    private var currentIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabs = arrayOf(findViewById(R.id.tv_main_tab_home), findViewById(R.id.tv_main_tab_chat),
                findViewById(R.id.tv_main_tab_info), findViewById(R.id.tv_main_tab_my))
        for (i in tabs.indices) {
            tabs[i].setOnClickListener { showPage(i) }
        }
        showPage(0)

        val loginInfo = User.get().storeLoginInfo
        IMManager.getInstance().connectIM(loginInfo.rongToken)
        // Only the salesman build loads the approved phrases. Any other build loads the user's own
        // salesman instead.
        if (Constants.isSalesman) {
            mPresenter.getPhraseList(loginInfo.counselorId, Constants.PhraseStates.PASS_STATES.toString())
        } else {
            mPresenter.getMySalesmanInfo(loginInfo.counselorId)
        }
        mPresenter.getAgreement(0)
        mPresenter.getAgreement(1)
    }

    private fun showPage(index: Int) {
        // Tapping the current tab again does nothing, so no empty transaction is committed.
        if (index == currentIndex) return
        val transaction = supportFragmentManager.beginTransaction()
        if (currentIndex >= 0) transaction.hide(fragments[currentIndex])
        // A fragment is added only the first time its tab opens. After that it is only shown
        // again, so its state survives tab switches.
        if (fragments[index].isAdded) transaction.show(fragments[index])
        else transaction.add(R.id.fl_main_content, fragments[index])
        // commit() throws once the activity state is saved, and an event can arrive at that point.
        // This call lets the change through, but the change may be lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss()
        // Only the chosen tab ends up selected, e.g. index 2 leaves tabs 0, 1 and 3 unselected.
        for (i in tabs.indices) tabs[i].isSelected = i == index
        currentIndex = index
    }

    fun setNavigationShow(show: Boolean) {
        // GONE also frees the bar's space in the layout, unlike INVISIBLE.
        findViewById<View>(R.id.ll_main_navigation).visibility = if (show) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangePage(event: Events.ChangePageEvent) {
        // The page comes from the static index on the event class, not from the event object.
        showPage(Events.ChangePageEvent.index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnReadNum(event: Events.ConversationListUnReadNumEvent) {
        val unread = findViewById<TextView>(R.id.tv_main_unread)
        val num = Events.ConversationListUnReadNumEvent.unReadNum
        unread.visibility = if (num > 0) View.VISIBLE else View.GONE
        // A count of 0 hides the badge, 5 shows "5", and 150 shows "99+".
        unread.text = if (num > 99) "99+" else num.toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTargetUserInfo(event: Events.UpdateTargetUserInfoEvent) {
        // The second argument is true only for ids that begin with "CJ".
        mPresenter.getUserInfo(event.id, event.id.startsWith("CJ"), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTargetGroupInfo(event: Events.UpdateTargetGroupInfoEvent) {
        mPresenter.getGroupBaseInfo(event.groupId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTargetGroupUserInfo(event: Events.UpdateTargetGroupUserInfoEvent) {
        mPresenter.getGroupUserInfo(event.groupId, event.userId, event.userId.startsWith("CJ"))
    }

    /**
     * These view callbacks need no work here.
     */
    override fun getGroupBaseInfoResponse() {}

    override fun getUserInfoResponse() {}

    override fun getGroupUserInfoResponse() {}
}

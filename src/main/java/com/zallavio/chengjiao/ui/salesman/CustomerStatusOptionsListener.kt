/*
 * Singleton picker listener that ignores every selection change, discarding all three indexes.
 */
package com.zallavio.chengjiao.ui.salesman

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener

object CustomerStatusOptionsListener : OnOptionsSelectChangeListener {
    override fun onOptionsSelectChanged(option1: Int, option2: Int, options3: Int) {}
}

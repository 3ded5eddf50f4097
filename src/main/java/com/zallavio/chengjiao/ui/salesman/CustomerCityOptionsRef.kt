/*
 * Exposes the activity's city picker as a mutable, receiver-bound Kotlin property reference: get
 * and set read and write the field on the activity passed in, while name, owner and signature
 * answer reflective queries.
 */
package com.zallavio.chengjiao.ui.salesman

import com.bigkoo.pickerview.view.OptionsPickerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to the activity's pvCustomCityOptions property
class CustomerCityOptionsRef(activity: CustomerInfoActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as CustomerInfoActivity).pvCustomCityOptions
    }

    /**
     * Only an OptionsPickerView passes the cast; null or another type fails at runtime, and the
     * String argument goes unchecked.
     */
    override fun set(value: Any?) {
        (receiver as CustomerInfoActivity).pvCustomCityOptions = value as OptionsPickerView<String>
    }

    override fun getName(): String {
        return "pvCustomCityOptions"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(CustomerInfoActivity::class.java)
    }

    /**
     * JVM getter descriptor: no parameters, returning OptionsPickerView.
     */
    override fun getSignature(): String {
        return "getPvCustomCityOptions()Lcom/bigkoo/pickerview/view/OptionsPickerView;"
    }
}

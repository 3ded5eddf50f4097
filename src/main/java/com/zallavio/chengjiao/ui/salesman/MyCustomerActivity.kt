/*
 * Shows customer status tags in a three-column grid above a list of customers, and reloads the
 * list when a tag is picked. onCreate builds both lists, then asks the presenter for the tags and
 * for customers of every status. The two response callbacks hand the results to their adapters.
 * Picking a tag keeps one tag selected and requests the customers with that tag's status. Tapping
 * a customer opens CustomerInfoActivity with that customer's id.
 */
package com.zallavio.chengjiao.ui.salesman

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.CustomerBean
import com.zallavio.chengjiao.bean.CustomerTagBean
import com.zallavio.chengjiao.comment.GridSpacingItemDecoration
import com.zallavio.chengjiao.constract.MyCustomerContract
import com.zallavio.chengjiao.presenter.impl.MyCustomerPresenter
import com.zallavio.chengjiao.ui.adapter.CustomerListAdapter
import com.zallavio.chengjiao.ui.adapter.CustomerTagAdapter
import com.zallavio.chengjiao.utils.APPLogger
import kotlinx.android.synthetic.main.activity_my_customer.*

class MyCustomerActivity : AppBarActivity<MyCustomerPresenter>(),
    MyCustomerContract.View {
    private lateinit var customerTagAdaper: CustomerTagAdapter
    private lateinit var customerListAdaper: CustomerListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_customer)
        setTitle("我的客户")
        initView()
        mPresenter.getCustomerTagList()
        // The first list load covers all statuses and runs before any tag is tapped.
        mPresenter.getCustomerList(Constants.CustomerStatus.ALL_STATUS)
    }

    private fun initView() {
        // The three columns here must match the span count of 3 given to the spacing decoration
        // below, or spacing is worked out for the wrong column count.
        val gridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        customerTagAdaper = CustomerTagAdapter(R.layout.item_customer_tag)
        rv_my_customer_tag.addItemDecoration(
            GridSpacingItemDecoration(
                3 , 40, true
            )
        )
        rv_my_customer_tag.setHasFixedSize(true)
        rv_my_customer_tag.setLayoutManager(gridLayoutManager)
        customerTagAdaper.setOnItemClick(object : CustomerTagAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                APPLogger.e("kzg", "***************position:$position")
                // Tapping the tag that is already selected returns early, so the same status is
                // not fetched twice.
                if (customerTagAdaper.dataList.get(position).isSelected) {
                    return
                }
                // Clearing every tag first leaves exactly one selected. For example, with tags A
                // (selected) and B, tapping B sets A false, requests B's status, then sets B true.
                for (data: CustomerTagBean in customerTagAdaper.dataList) {
                    data.setSelected(false)
                }
                mPresenter.getCustomerList(customerTagAdaper.dataList.get(position).status)
                customerTagAdaper.dataList.get(position).setSelected(true)
                // A full refresh is used because both the old and the new tag rows change.
                customerTagAdaper.notifyDataSetChanged()
            }
        })
        rv_my_customer_tag.setAdapter(customerTagAdaper)

        val mLayoutManager = LinearLayoutManager(this)
        customerListAdaper = CustomerListAdapter(R.layout.item_customer)
        rv_my_customer_list.setLayoutManager(mLayoutManager)
        customerListAdaper.setOnItemClick(object : CustomerListAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                APPLogger.e("kzg", "***************customerListAdaper position:$position")
                // Only the tapped customer's userId is passed on, under the key customerId.
                val bundle = Bundle()
                bundle.putString(
                    "customerId",
                    customerListAdaper.getItem(position).userId
                )
                APPLogger.e(
                    "kzg",
                    "**************customerId:" + customerListAdaper.getItem(
                        position
                    ).userId
                )
                showActivity(CustomerInfoActivity::class.java, bundle)
            }
        })
        rv_my_customer_list.setAdapter(customerListAdaper)
    }

    /**
     * @param tagList 获取客户状态标签列表
     */
    override fun getCustomerTagListResponse(tagList: List<CustomerTagBean>) {
        if (customerTagAdaper != null) {
            customerTagAdaper.notifyDataChanged(tagList,true)
        }
    }

    /**
     * @param customerList 获取客户列表
     */
    override fun getCustomerListResponse(customerList: List<CustomerBean>) {
        if (customerListAdaper != null) {
            customerListAdaper.notifyDataChanged(customerList,true)
        }
    }
}

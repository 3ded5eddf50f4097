/*
 * Loads the current counselor's customer data for a screen with status tabs. One method turns the
 * server's per-status counts into a fixed list of six tags, and the other fetches the customers
 * for a single status. Both read the counselor id from the stored login info and run through the
 * shared API schedulers. Each delivers its result through a ViewObserver built on the view that
 * was captured when the call was made. Results go back only through the view's response methods,
 * and the presenter keeps no state of its own.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.Constants.CustomerStatus
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.CustomerBean
import com.zallavio.chengjiao.bean.CustomerTagBean
import com.zallavio.chengjiao.bean.CustomerTotalTagNum
import com.zallavio.chengjiao.constract.MyCustomerContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.ViewObserver

class MyCustomerPresenter:MyCustomerContract.Presenter() {
    /**
     * Builds the tab list in a fixed order: total, phone contact, house-hunting help, viewing,
     * closed deals and lost customers. Each tag pairs a display label with a CustomerStatus value,
     * which a later getCustomerList call can pass back to the server.
     */
    override fun getCustomerTagList() {
        // The view is read once before the request, and the callback uses that same reference. It
        // is nullable, so every delivery uses a safe call and is skipped when the view is gone.
        val view = getView()
        ApiFactory.getApiService()
            .getSalesmanCustomerNum(User.get().storeLoginInfo.counselorId)
            .compose<ApiResponse<CustomerTotalTagNum>>(SchedulersCompat.applyApiSchedulers<ApiResponse<CustomerTotalTagNum>>())
            .safeSubscribe(object :ViewObserver<ApiResponse<CustomerTotalTagNum>>(view)
            {
                override fun onNextInActive(t: ApiResponse<CustomerTotalTagNum>) {
                    val customerTagList: MutableList<CustomerTagBean> = ArrayList()
                    // Both branches must keep the same labels, statuses and order. Otherwise the
                    // tabs would change shape depending on whether the server returned data.
                    if (t.data!=null) {
                        val customerTag = CustomerTagBean()
                        // Only the first tag starts selected, so the total tab is the initial
                        // choice. For example, a clientNum of 12 shows as 12 on that tab.
                        customerTag.num = t.data.clientNum
                        customerTag.content = "客户总表"
                        customerTag.isSelected = true
                        customerTag.status = CustomerStatus.ALL_STATUS
                        customerTagList.add(customerTag)
                        val customerTag1 = CustomerTagBean()
                        customerTag1.num = t.data.phoneClientNum
                        customerTag1.content = "文电沟通"
                        customerTag1.isSelected = false
                        customerTag1.status = CustomerStatus.PHONE_STATUS
                        customerTagList.add(customerTag1)
                        val customerTag2 = CustomerTagBean()
                        customerTag2.num = t.data.apartmentHuntingNum
                        customerTag2.content = "协助找房"
                        customerTag2.isSelected = false
                        customerTag2.status = CustomerStatus.APARTMENT_HUNTING_STATUST
                        customerTagList.add(customerTag2)
                        val customerTag3 = CustomerTagBean()
                        customerTag3.num = t.data.seeApartmentNum
                        customerTag3.content = "看房中"
                        customerTag3.isSelected = false
                        customerTag3.status = CustomerStatus.SEEING_STATUS
                        customerTagList.add(customerTag3)
                        val customerTag4 = CustomerTagBean()
                        customerTag4.num = t.data.aCustomerNum
                        customerTag4.content = "成交客户"
                        customerTag4.isSelected = false
                        customerTag4.status = CustomerStatus.MARK_STATUS
                        customerTagList.add(customerTag4)
                        val customerTag5 = CustomerTagBean()
                        customerTag5.num = t.data.lossingCustomer
                        customerTag5.content = "流失客户"
                        customerTag5.isSelected = false
                        customerTag5.status = CustomerStatus.LOSSING_STATUS
                        customerTagList.add(customerTag5)
                    }else{
                        // With no data, the same six tags are built with every count set to 0, so
                        // the view still gets a full tab bar.
                        val customerTag = CustomerTagBean()
                        customerTag.num = 0
                        customerTag.content = "客户总表"
                        customerTag.isSelected = true
                        customerTag.status = CustomerStatus.ALL_STATUS
                        customerTagList.add(customerTag)
                        val customerTag1 = CustomerTagBean()
                        customerTag1.num = 0
                        customerTag1.content = "文电沟通"
                        customerTag1.isSelected = false
                        customerTag1.status = CustomerStatus.PHONE_STATUS
                        customerTagList.add(customerTag1)
                        val customerTag2 = CustomerTagBean()
                        customerTag2.num = 0
                        customerTag2.content = "协助找房"
                        customerTag2.isSelected = false
                        customerTag2.status = CustomerStatus.APARTMENT_HUNTING_STATUST
                        customerTagList.add(customerTag2)
                        val customerTag3 = CustomerTagBean()
                        customerTag3.num = 0
                        customerTag3.content = "看房中"
                        customerTag3.isSelected = false
                        customerTag3.status = CustomerStatus.SEEING_STATUS
                        customerTagList.add(customerTag3)
                        val customerTag4 = CustomerTagBean()
                        customerTag4.num = 0
                        customerTag4.content = "成交客户"
                        customerTag4.isSelected = false
                        customerTag4.status = CustomerStatus.MARK_STATUS
                        customerTagList.add(customerTag4)
                        val customerTag5 = CustomerTagBean()
                        customerTag5.num = 0
                        customerTag5.content = "流失客户"
                        customerTag5.isSelected = false
                        customerTag5.status = CustomerStatus.LOSSING_STATUS
                        customerTagList.add(customerTag5)
                    }
                    // The list always holds exactly six tags, whichever branch built it.
                    view?.getCustomerTagListResponse(customerTagList)
                }

                // On failure only the base handling runs, and no tag list reaches the view, so it
                // keeps whatever tags it already showed.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * Sends status unchanged to the server along with the counselor id. The values shown in this
     * code come from the CustomerStatus constants set on the tags.
     */
    override fun getCustomerList(status: Int) {
        val view = getView()
        ApiFactory.getApiService()
            .getSalesmanCustomerStatusList(User.get().storeLoginInfo.counselorId, status)
            .compose<ApiResponse<List<CustomerBean>>>(SchedulersCompat.applyApiSchedulers<ApiResponse<List<CustomerBean>>>())
            .safeSubscribe(object :ViewObserver<ApiResponse<List<CustomerBean>>>(view)
            {
                override fun onNextInActive(t: ApiResponse<List<CustomerBean>>) {
                    // A null data field becomes an empty list, so the view never receives null. A
                    // status with no customers therefore shows an empty list.
                    view?.getCustomerListResponse(t.data ?: ArrayList())
                }

                // On error no list is delivered, and any list the view already showed stays as it
                // was.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

}

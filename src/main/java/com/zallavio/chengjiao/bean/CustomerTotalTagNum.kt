/*
 * Holds per-category customer counts returned by getSalesmanCustomerNum, each starting at zero.
 */
package com.zallavio.chengjiao.bean

class CustomerTotalTagNum {

    var clientNum = 0
    var phoneClientNum = 0
    var apartmentHuntingNum = 0
    var seeApartmentNum = 0
    var aCustomerNum = 0
    var lossingCustomer = 0
}

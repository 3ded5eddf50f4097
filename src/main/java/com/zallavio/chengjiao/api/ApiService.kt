/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, where each method pairs a GET or
 * POST with a path resolved against the Retrofit base URL. GET methods send their arguments as
 * named query parameters. POST methods send one map as the request body, serialized by whichever
 * converter the Retrofit instance uses. Every method returns an RxJava Observable of ApiResponse,
 * whose payload is the expected bean, a list, a BasePageBean page of a list, or Any where no typed
 * data is read. The request is only made once the Observable is subscribed.
 */
package com.zallavio.chengjiao.api

import com.zallavio.chengjiao.base.BasePageBean
import com.zallavio.chengjiao.bean.AddressBean
import com.zallavio.chengjiao.bean.AgreementBean
import com.zallavio.chengjiao.bean.BootPageBean
import com.zallavio.chengjiao.bean.CollectionBean
import com.zallavio.chengjiao.bean.CustomerBean
import com.zallavio.chengjiao.bean.CustomerTotalTagNum
import com.zallavio.chengjiao.bean.FileInformationBean
import com.zallavio.chengjiao.bean.GroupBean
import com.zallavio.chengjiao.bean.GroupUserBean
import com.zallavio.chengjiao.bean.HelpBean
import com.zallavio.chengjiao.bean.HomeBannerBean
import com.zallavio.chengjiao.bean.HomeInformationBean
import com.zallavio.chengjiao.bean.HomeVideoBean
import com.zallavio.chengjiao.bean.HouseBean
import com.zallavio.chengjiao.bean.PhraseBean
import com.zallavio.chengjiao.bean.ReportBean
import com.zallavio.chengjiao.bean.UserBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * JvmSuppressWildcards stops Kotlin from compiling the Map<String, Any> parameters into wildcard
 * types such as Map<String, ? extends Object>, which Retrofit rejects when it inspects parameter
 * types. Only the login and code methods accept Map<String, Any?>, so their entries may be null.
 * Paged queries take page and limit and wrap results in BasePageBean. Query values are sent as
 * their toString text, so queryHouseList sends 1500000.0 as "1500000.0" but 10000000.0 as "1.0E7".
 */
@JvmSuppressWildcards
interface ApiService {
    //用户登录
    @POST("api/user/login")
    fun login(@Body params: Map<String, Any?>): Observable<ApiResponse<UserBean>>

    //用户获取短信验证码
    @POST("api/user/setSecurityCode")
    fun getTelephoneCode(@Body params: Map<String, Any?>): Observable<ApiResponse<Any>>

    //用户修改密码
    @POST("api/user/updatePassword")
    fun resetLoginPasswordByCustomer(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //通过用户ID查询用户信息
    @GET("api/user/queryUserInfoUserId")
    fun getUserInfoById(@Query("userId") userId: String): Observable<ApiResponse<UserBean>>

    //获取分销经理信息
    @GET("api/counselor/queryCounselorInfoById")
    fun getSalesmanInfo(@Query("counselorId") counselorId: String): Observable<ApiResponse<UserBean>>

    //用户修改基本信息
    @POST("api/user/updateAppUserInfo")
    fun updateUserInfo(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //用户修改购房需求
    @POST("api/user/updateHousingDemand")
    fun updateUserDemand(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //用户设置是否显示手机号状态
    @POST("api/user/updatePhoneIsOpen")
    fun userEnableOpenPhone(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //用户绑定关系
    @POST("api/user/bindRelation")
    fun bindUser(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //用户绑定分销经理
    @POST("api/user/bindCounselor")
    fun bindSalesman(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //获取开屏页广告
    @GET("api/homePage/queryBootPageList")
    fun getBootPage(@Query("type") type: Int): Observable<ApiResponse<MutableList<BootPageBean>>>

    //分销经理登录
    @POST("api/counselor/login")
    fun loginForSalesman(@Body params: Map<String, Any?>): Observable<ApiResponse<UserBean>>

    //查询分销经理所有状态用户数量
    @GET("api/counselor/queryMyCustomer")
    fun getSalesmanCustomerNum(@Query("counselorId") counselorId: String): Observable<ApiResponse<CustomerTotalTagNum>>

    //查询分销经理不同状态的用户集合
    @GET("api/counselor/queryUserInfoList")
    fun getSalesmanCustomerStatusList(@Query("counselorId") counselorId: String, @Query("userState") userState: Int): Observable<ApiResponse<List<CustomerBean>>>

    //分销经理设置单个用户状态
    @POST("api/counselor/updateUserState")
    fun updateUserState(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //分销经理允许用户显示手机号
    @POST("api/counselor/updatePhoneOnOff")
    fun salesmanEnableOpenPhone(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //获取首页轮播图
    @GET("api/homePage/queryBannerList")
    fun getHomeBanner(): Observable<ApiResponse<List<HomeBannerBean>>>

    //首页检索文档模糊查询
    @GET("api/homePage/queryFlieList")
    fun getFileList(@Query("keyword") keyword: String, @Query("type") type: Int, @Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<BasePageBean<List<FileInformationBean>>>>

    //帮助页面数据列表
    @GET("api/helpFeedbac/queryAppHelp")
    fun getHelpCenter(@Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<BasePageBean<List<HelpBean>>>>

    //检索热词
    @GET("api/houses/queryHotWord")
    fun getHotWord(): Observable<ApiResponse<MutableList<String>>>

    //提交建议
    @POST("api/helpFeedbac/putCoupleOrBack")
    fun submitSuggest(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //获取首页资讯列表
    @GET("api/homePage/queryInformationList")
    fun getHomeInformationList(@Query("page") page: Int, @Query("limit") limit: Int, @Query("title") title: String): Observable<ApiResponse<BasePageBean<List<HomeInformationBean>>>>

    //协议隐私
    @GET("api/helpFeedbac/queryAgreement")
    fun getAgreement(@Query("tyep") tyep: Int): Observable<ApiResponse<AgreementBean>>

    //获取收藏列表
    @GET("api/homePage/queryCollectList")
    fun getCollectionList(@Query("userId") userId: String, @Query("type") type: Int, @Query("title") title: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<BasePageBean<List<CollectionBean>>>>

    //获取首页视频列表
    @GET("api/homePage/queryVideoList")
    fun getHomeVideoList(@Query("page") page: Int, @Query("limit") limit: Int, @Query("cityCode") cityCode: String, @Query("title") title: String): Observable<ApiResponse<BasePageBean<List<HomeVideoBean>>>>

    //首页收藏
    @POST("api/homePage/addCollect")
    fun addCollection(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //查询已备案报备信息
    @GET("api/houses/queryReport")
    fun getCheckingFilling(@Query("userId") userId: String, @Query("counselorId") counselorId: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<BasePageBean<List<ReportBean>>>>

    //添加已备案报备
    @POST("api/houses/addReport")
    fun addCheckingFilling(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //查询已带看报备信息
    @GET("api/houses/queryCheckingReport")
    fun getCheckingReport(@Query("userId") userId: String, @Query("counselorId") counselorId: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<BasePageBean<List<ReportBean>>>>

    //添加已带看报备
    @POST("api/houses/addCheckingReport")
    fun addCheckingRecord(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //查询已跟踪报备信息
    @GET("api/houses/queryFollowRecords")
    fun getFollowRecords(@Query("userId") userId: String, @Query("counselorId") counselorId: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<BasePageBean<List<ReportBean>>>>

    //添加已跟踪报备
    @POST("api/houses/addFollowRecords")
    fun addFollowRecords(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //获取常用语
    @GET("api/counselor/queryCommonWord")
    fun getPhrase(@Query("counselorId") counselorId: String, @Query("state") state: String): Observable<ApiResponse<List<PhraseBean>>>

    //添加常用语
    @POST("api/counselor/addCommonWord")
    fun addPhrase(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //查询楼盘列表
    @GET("api/houses/queryHouseList")
    fun queryHouseList(@Query("buildingNames") buildingNames: String,
                       @Query("houseType") houseType: Int,
                       @Query("isNewHouse") isNewHouse: Int,
                       @Query("province") province: String,
                       @Query("city") city: String,
                       @Query("district") district: String,
                       @Query("page") page: Int,
                       @Query("limit") limit: Int,
                       @Query("highPrice") highPrice: Double,
                       @Query("lowPrice") lowPrice: Double): Observable<ApiResponse<BasePageBean<List<HouseBean>>>>

    //获取用户通讯录
    @GET("api/counselor/myAddressBook")
    fun getAddressBook(@Query("counselorId") counselorId: String): Observable<ApiResponse<List<AddressBean>>>

    //创建群聊
    @POST("api/group/addGroup")
    fun createGroup(@Body params: Map<String, Any>): Observable<ApiResponse<GroupBean>>

    //添加群成员
    @POST("api/group/addGroupUser")
    fun addGroupUser(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //获取群内基本信息
    @GET("api/group/getGroupInfo")
    fun getGroupBaseInfo(@Query("groupId") groupId: String): Observable<ApiResponse<GroupBean>>

    //获取群内用户信息
    @GET("api/group/queryGroupUser")
    fun getGroupUserInfo(@Query("groupId") groupId: String): Observable<ApiResponse<List<GroupUserBean>>>

    //移除群成员,用户退群
    @POST("api/group/delGroupUser")
    fun exitGroup(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //群名称设置
    @POST("api/group/refreshGroup")
    fun updateGroupName(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>

    //删除群聊
    @POST("api/group/delGroup")
    fun deleteGroup(@Body params: Map<String, Any>): Observable<ApiResponse<Any>>
}

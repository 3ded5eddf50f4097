// Part of the backend stand-in (see BackendServer): the app's REST and chat server for local runs and tests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's REST endpoints (paths api/...), in the order of ApiService. Parameter names and JSON
 * field names follow the app's presenters, data sources and beans.
 */
final class RestApi {

    private interface Handler {
        Reply handle(Request req, String caller);
    }

    private static final class Route {
        final boolean open;
        final Handler handler;

        Route(boolean open, Handler handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern LEADING_NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    private final Store store;
    private final ImService im;
    private final FileStore files;
    private final Map<String, Route> routes = new HashMap<>();

    RestApi(Store store, ImService im, FileStore files) {
        this.store = store;
        this.im = im;
        this.files = files;
        open("user/login", this::login);
        open("user/setSecurityCode", this::setSecurityCode);
        open("user/updatePassword", this::updatePassword);
        signedIn("user/queryUserInfoUserId", this::queryUserInfo);
        signedIn("counselor/queryCounselorInfoById", this::queryCounselorInfo);
        signedIn("user/updateAppUserInfo", this::updateAppUserInfo);
        signedIn("user/updateHousingDemand", this::updateHousingDemand);
        signedIn("user/updatePhoneIsOpen", this::updatePhoneIsOpen);
        signedIn("user/bindRelation", this::bindRelation);
        signedIn("user/bindCounselor", this::bindCounselor);
        signedIn("homePage/queryBootPageList", this::queryBootPageList);
        open("counselor/login", this::counselorLogin);
        signedIn("counselor/queryMyCustomer", this::queryMyCustomer);
        signedIn("counselor/queryUserInfoList", this::queryUserInfoList);
        signedIn("counselor/updateUserState", this::updateUserState);
        signedIn("counselor/updatePhoneOnOff", this::updatePhoneOnOff);
        signedIn("homePage/queryBannerList", (req, caller) -> Reply.ok(copy(store.banners)));
        signedIn("homePage/queryFlieList", this::queryFileList);
        signedIn("helpFeedbac/queryAppHelp", (req, caller) -> Reply.ok(page(store.helps, req)));
        signedIn("houses/queryHotWord", (req, caller) -> Reply.ok(Store.toArray(store.hotWords)));
        signedIn("helpFeedbac/putCoupleOrBack", this::putCoupleOrBack);
        signedIn("homePage/queryInformationList", this::queryInformationList);
        open("helpFeedbac/queryAgreement", this::queryAgreement);
        signedIn("homePage/queryCollectList", this::queryCollectList);
        signedIn("homePage/queryVideoList", this::queryVideoList);
        signedIn("homePage/addCollect", this::addCollect);
        signedIn("houses/queryReport", (req, caller) -> Reply.ok(reports(store.filings, req)));
        signedIn("houses/addReport", this::addReport);
        signedIn("houses/queryCheckingReport", (req, caller) -> Reply.ok(reports(store.checkingReports, req)));
        signedIn("houses/addCheckingReport", this::addCheckingReport);
        signedIn("houses/queryFollowRecords", (req, caller) -> Reply.ok(reports(store.followRecords, req)));
        signedIn("houses/addFollowRecords", this::addFollowRecords);
        signedIn("counselor/queryCommonWord", this::queryCommonWord);
        signedIn("counselor/addCommonWord", this::addCommonWord);
        signedIn("houses/queryHouseList", this::queryHouseList);
        signedIn("counselor/myAddressBook", this::myAddressBook);
        signedIn("group/addGroup", this::addGroup);
        signedIn("group/addGroupUser", this::addGroupUser);
        signedIn("group/getGroupInfo", (req, caller) -> Reply.ok(groupBean(group(req))));
        signedIn("group/queryGroupUser", this::queryGroupUser);
        signedIn("group/delGroupUser", this::delGroupUser);
        signedIn("group/refreshGroup", this::refreshGroup);
        signedIn("group/delGroup", this::delGroup);
        signedIn("upload", (req, caller) -> Reply.ok(new JsonPrimitive(files.upload(req)), "上传成功"));
    }

    private void open(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    private void signedIn(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    Reply handle(Request req) {
        Route route = routes.get(req.path.substring("api/".length()));
        if (route == null) {
            throw new ApiError(ApiError.NOT_FOUND, "接口不存在: " + req.path, 404);
        }
        String caller = null;
        if (!route.open) {
            caller = store.sessionUser(req.userToken);
            if (caller == null) {
                throw new ApiError(ApiError.NOT_SIGNED_IN, "请重新登录");
            }
        }
        return route.handler.handle(req, caller);
    }

    // ---- accounts ----

    private Reply login(Request req, String caller) {
        int loginType = req.integer("loginType", -1);
        JsonObject customer;
        if (loginType == 1) {
            String phone = req.required("phone");
            if (!store.useCode(phone, 0, req.required("securityCode"))) {
                throw ApiError.failed("验证码错误或已过期");
            }
            customer = customerForPhone(phone);
        } else if (loginType == 2) {
            customer = Store.find(store.customers, "phone", req.required("phone"));
            String password = req.required("password");
            if (customer == null || Store.str(customer, "password").isEmpty()
                    || !Store.str(customer, "password").equals(password)) {
                throw ApiError.failed("手机号或密码错误");
            }
        } else if (loginType == 0) {
            String key = req.str("privateKey");
            if (!key.startsWith("jv-") || !PHONE.matcher(key.substring(3)).matches()) {
                throw ApiError.failed("一键登录校验失败，请使用验证码登录");
            }
            customer = customerForPhone(key.substring(3));
        } else {
            throw ApiError.failed("不支持的登录方式: " + req.str("loginType"));
        }
        String id = Store.str(customer, "userId");
        String token = store.newSession(id);
        return Reply.ok(customerBean(customer, token, store.imToken(customer, id)), "登录成功");
    }

    /** The customer with this phone; a new account is opened for an unknown phone. */
    private JsonObject customerForPhone(String phone) {
        JsonObject customer = Store.find(store.customers, "phone", phone);
        if (customer != null) {
            return customer;
        }
        if (!PHONE.matcher(phone).matches()) {
            throw ApiError.failed("请输入正确的手机号");
        }
        customer = new JsonObject();
        customer.addProperty("userId", Store.nextId(store.customers, "userId", "US"));
        customer.addProperty("phone", phone);
        customer.addProperty("password", "");
        customer.addProperty("userName", "用户" + phone.substring(phone.length() - 4));
        customer.addProperty("headPortrait", "");
        customer.addProperty("sex", "");
        customer.addProperty("age", 0);
        customer.addProperty("nativePlace", "");
        customer.addProperty("housingDemand", "");
        customer.addProperty("source", "");
        customer.addProperty("userState", 0);
        customer.addProperty("phoneIsOpen", 0);
        customer.addProperty("counselorId", "");
        customer.addProperty("creationTime", Store.now());
        store.customers.add(customer);
        return customer;
    }

    private Reply counselorLogin(Request req, String caller) {
        JsonObject counselor = Store.find(store.counselors, "phone", req.required("phone"));
        String password = req.required("password");
        if (counselor == null || !Store.str(counselor, "password").equals(password)) {
            throw ApiError.failed("手机号或密码错误");
        }
        String id = Store.str(counselor, "counselorId");
        String token = store.newSession(id);
        return Reply.ok(counselorBean(counselor, token, store.imToken(counselor, id)), "登录成功");
    }

    private Reply setSecurityCode(Request req, String caller) {
        String phone = req.required("phone");
        if (!PHONE.matcher(phone).matches()) {
            throw ApiError.failed("请输入正确的手机号");
        }
        int type = req.integer("securityCodeType", 0);
        if (type != 0 && type != 1) {
            throw ApiError.failed("securityCodeType 只能是 0 或 1");
        }
        if (type == 1 && Store.find(store.customers, "phone", phone) == null
                && Store.find(store.counselors, "phone", phone) == null) {
            throw ApiError.failed("该手机号未注册");
        }
        store.sendCode(phone, type);
        return Reply.ok(null, "验证码已发送");
    }

    private Reply updatePassword(Request req, String caller) {
        String phone = req.required("phone");
        String code = req.required("securityCode");
        String password = req.required("password");
        if (password.length() < 6) {
            throw ApiError.failed("密码至少6位");
        }
        JsonObject customer = Store.find(store.customers, "phone", phone);
        JsonObject counselor = Store.find(store.counselors, "phone", phone);
        if (customer == null && counselor == null) {
            throw ApiError.failed("该手机号未注册");
        }
        if (!store.useCode(phone, 1, code)) {
            throw ApiError.failed("验证码错误或已过期");
        }
        for (JsonObject account : new JsonObject[] {customer, counselor}) {
            if (account != null) {
                account.addProperty("password", password);
            }
        }
        return Reply.ok(null, "密码修改成功");
    }

    private Reply queryUserInfo(Request req, String caller) {
        String userId = req.required("userId");
        JsonObject customer = store.customer(userId);
        if (customer != null) {
            boolean self = userId.equals(caller);
            return Reply.ok(customerBean(customer, self ? req.userToken : "",
                    self ? Store.str(customer, "rongToken") : ""));
        }
        JsonObject counselor = store.counselor(userId);
        if (counselor == null) {
            throw ApiError.failed("用户不存在");
        }
        return Reply.ok(counselorInfo(counselor, caller, req));
    }

    private Reply queryCounselorInfo(Request req, String caller) {
        JsonObject counselor = store.counselor(req.required("counselorId"));
        if (counselor == null) {
            throw ApiError.failed("顾问不存在");
        }
        return Reply.ok(counselorInfo(counselor, caller, req));
    }

    private JsonObject counselorInfo(JsonObject counselor, String caller, Request req) {
        boolean self = Store.str(counselor, "counselorId").equals(caller);
        return counselorBean(counselor, self ? req.userToken : "",
                self ? Store.str(counselor, "rongToken") : "");
    }

    /**
     * A UserBean for a customer. The token fields are filled only for the customer himself: the
     * app stores a fetched profile in place of its login info.
     */
    private JsonObject customerBean(JsonObject c, String token, String imToken) {
        String userId = Store.str(c, "userId");
        String counselorId = Store.str(c, "counselorId");
        JsonObject counselor = store.counselor(counselorId);
        JsonObject o = new JsonObject();
        o.addProperty("counselorId", counselorId);
        o.addProperty("creationTime", Store.str(c, "creationTime"));
        o.addProperty("headPortrait", Store.str(c, "headPortrait"));
        o.addProperty("isDel", 0);
        o.addProperty("password", "");
        o.addProperty("phone", Store.str(c, "phone"));
        o.addProperty("securityCode", "");
        o.addProperty("sendTime", "");
        o.addProperty("sex", Store.str(c, "sex"));
        o.addProperty("token", token);
        o.addProperty("userId", userId);
        o.addProperty("userName", Store.str(c, "userName"));
        o.addProperty("counselorName", counselor == null ? "" : Store.str(counselor, "counselorName"));
        o.addProperty("rongToken", imToken);
        o.addProperty("housingDemand", Store.str(c, "housingDemand"));
        o.addProperty("source", Store.str(c, "source"));
        o.addProperty("userState", Store.num(c, "userState", 0));
        o.addProperty("chatTime", chatTime(c));
        o.addProperty("nativePlace", Store.str(c, "nativePlace"));
        o.addProperty("roleName", -1);
        o.addProperty("profilePicture", "");
        o.addProperty("phoneIsOpen", Store.num(c, "phoneIsOpen", 0));
        // The call button of a customer follows his counselor's switch; no counselor, no button.
        o.addProperty("phoneOnOff", counselor == null ? 1 : Store.num(counselor, "phoneOnOff", 0));
        o.addProperty("age", Store.num(c, "age", 0));
        return o;
    }

    /** A UserBean for a counselor; his id is in counselorId (and userId). */
    private static JsonObject counselorBean(JsonObject k, String token, String imToken) {
        JsonObject o = new JsonObject();
        String id = Store.str(k, "counselorId");
        o.addProperty("counselorId", id);
        o.addProperty("creationTime", Store.str(k, "creationTime"));
        o.addProperty("headPortrait", Store.str(k, "headPortrait"));
        o.addProperty("isDel", 0);
        o.addProperty("password", "");
        o.addProperty("phone", Store.str(k, "phone"));
        o.addProperty("securityCode", "");
        o.addProperty("sendTime", "");
        o.addProperty("sex", Store.str(k, "sex"));
        o.addProperty("token", token);
        o.addProperty("userId", id);
        o.addProperty("userName", Store.str(k, "counselorName"));
        o.addProperty("counselorName", Store.str(k, "counselorName"));
        o.addProperty("rongToken", imToken);
        o.addProperty("housingDemand", "");
        o.addProperty("source", "");
        o.addProperty("userState", -1);
        o.addProperty("chatTime", 0);
        o.addProperty("nativePlace", Store.str(k, "nativePlace"));
        o.addProperty("roleName", Store.num(k, "roleName", 0));
        o.addProperty("profilePicture", Store.str(k, "profilePicture"));
        o.addProperty("phoneIsOpen", 0);
        o.addProperty("phoneOnOff", Store.num(k, "phoneOnOff", 0));
        o.addProperty("age", Store.num(k, "age", 0));
        return o;
    }

    /** Last chat with the counselor: the later of the stored time and the last IM message. */
    private long chatTime(JsonObject customer) {
        return Math.max(Store.longNum(customer, "chatTime"),
                im.lastChatTime(Store.str(customer, "userId"), Store.str(customer, "counselorId")));
    }

    private JsonObject requireCustomer(String userId) {
        JsonObject customer = store.customer(userId);
        if (customer == null) {
            throw ApiError.failed("用户不存在");
        }
        return customer;
    }

    /** Only the customer himself or his counselor may change his record. */
    private static void requireSelfOrCounselor(JsonObject customer, String caller) {
        if (!caller.equals(Store.str(customer, "userId")) && !caller.equals(Store.str(customer, "counselorId"))) {
            throw new ApiError(ApiError.FORBIDDEN, "无权修改该用户");
        }
    }

    private Reply updateAppUserInfo(Request req, String caller) {
        String userId = req.required("userId");
        JsonObject account = store.customer(userId);
        if (account != null) {
            requireSelfOrCounselor(account, caller);
        } else {
            account = store.counselor(userId);
            if (account == null) {
                throw ApiError.failed("用户不存在");
            }
            if (!userId.equals(caller)) {
                throw new ApiError(ApiError.FORBIDDEN, "无权修改该用户");
            }
        }
        String nameField = store.customer(userId) != null ? "userName" : "counselorName";
        if (req.has("userName")) {
            if (req.str("userName").isEmpty()) {
                throw ApiError.failed("名称不能为空");
            }
            account.addProperty(nameField, req.str("userName"));
        }
        for (String field : new String[] {"sex", "headPortrait", "nativePlace", "source"}) {
            if (req.has(field)) {
                account.addProperty(field, req.str(field));
            }
        }
        if (req.has("age") && !req.str("age").isEmpty()) {
            int age = req.integer("age", 0);
            if (age < 0 || age > 150) {
                throw ApiError.failed("年龄不正确");
            }
            account.addProperty("age", age);
        }
        return Reply.ok(null, "修改成功");
    }

    private Reply updateHousingDemand(Request req, String caller) {
        JsonObject customer = requireCustomer(req.required("userId"));
        requireSelfOrCounselor(customer, caller);
        customer.addProperty("housingDemand", req.str("housingDemand"));
        return Reply.ok(null, "修改成功");
    }

    private Reply updatePhoneIsOpen(Request req, String caller) {
        JsonObject customer = requireCustomer(req.required("userId"));
        requireSelfOrCounselor(customer, caller);
        customer.addProperty("phoneIsOpen", zeroOrOne(req, "phoneIsOpen"));
        return Reply.ok(null, "设置成功");
    }

    private static int zeroOrOne(Request req, String key) {
        int value = req.requiredInt(key);
        if (value != 0 && value != 1) {
            throw ApiError.failed(key + " 只能是 0 或 1");
        }
        return value;
    }

    /**
     * A customer scanned another customer's code: remember the referrer, inherit his counselor. A
     * counselor (salesman app, userId his own id) scanned a customer's code: the customer is his.
     */
    private Reply bindRelation(Request req, String caller) {
        if (req.required("userId").equals(caller) && store.counselor(caller) != null) {
            JsonObject scanned = store.customer(req.required("keyUserId"));
            if (scanned == null) {
                throw ApiError.failed("二维码对应的用户不存在");
            }
            scanned.addProperty("counselorId", caller);
            return Reply.ok(null, "绑定成功");
        }
        JsonObject customer = requireCustomer(req.required("userId"));
        if (!caller.equals(Store.str(customer, "userId"))) {
            throw new ApiError(ApiError.FORBIDDEN, "只能为自己绑定");
        }
        String keyUserId = req.required("keyUserId");
        JsonObject keyUser = store.customer(keyUserId);
        if (keyUser == null) {
            throw ApiError.failed("二维码对应的用户不存在");
        }
        if (keyUser == customer) {
            throw ApiError.failed("不能绑定自己");
        }
        customer.addProperty("keyUserId", keyUserId);
        if (Store.str(customer, "counselorId").isEmpty() && !Store.str(keyUser, "counselorId").isEmpty()) {
            customer.addProperty("counselorId", Store.str(keyUser, "counselorId"));
        }
        return Reply.ok(null, "绑定成功");
    }

    /**
     * A customer scanned a counselor's code: that counselor is his. A counselor (salesman app)
     * scanned another counselor's code: he works under that one (masterId).
     */
    private Reply bindCounselor(Request req, String caller) {
        JsonObject self = store.counselor(caller);
        if (self != null && req.required("userId").equals(caller)) {
            if (store.counselor(req.required("counselorId")) == null) {
                throw ApiError.failed("顾问不存在");
            }
            self.addProperty("masterId", req.required("counselorId"));
            return Reply.ok(null, "绑定成功");
        }
        JsonObject customer = requireCustomer(req.required("userId"));
        if (!caller.equals(Store.str(customer, "userId"))) {
            throw new ApiError(ApiError.FORBIDDEN, "只能为自己绑定");
        }
        String counselorId = req.required("counselorId");
        if (store.counselor(counselorId) == null) {
            throw ApiError.failed("顾问不存在");
        }
        customer.addProperty("counselorId", counselorId);
        return Reply.ok(null, "绑定成功");
    }

    private Reply queryBootPageList(Request req, String caller) {
        List<JsonObject> pages = new ArrayList<>();
        for (JsonObject p : store.bootPages) {
            if (!req.has("type") || Store.num(p, "type", -1) == req.integer("type", -1)) {
                pages.add(p);
            }
        }
        return Reply.ok(copy(pages));
    }

    // ---- a counselor's customers ----

    private List<JsonObject> customersOf(String counselorId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.customers) {
            if (!counselorId.isEmpty() && counselorId.equals(Store.str(c, "counselorId"))) {
                list.add(c);
            }
        }
        return list;
    }

    private Reply queryMyCustomer(Request req, String caller) {
        int[] perState = new int[6];
        List<JsonObject> customers = customersOf(req.required("counselorId"));
        for (JsonObject c : customers) {
            int state = Store.num(c, "userState", 0);
            if (state >= 0 && state < perState.length) {
                perState[state]++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("clientNum", customers.size());
        o.addProperty("phoneClientNum", perState[1]);
        o.addProperty("apartmentHuntingNum", perState[2]);
        o.addProperty("seeApartmentNum", perState[3]);
        o.addProperty("aCustomerNum", perState[4]);
        o.addProperty("lossingCustomer", perState[5]);
        return Reply.ok(o);
    }

    private Reply queryUserInfoList(Request req, String caller) {
        int state = req.integer("userState", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : customersOf(req.required("counselorId"))) {
            if (state == 0 || Store.num(c, "userState", 0) == state) {
                list.add(customerListBean(c));
            }
        }
        // Most recent chat first.
        Collections.sort(list, (a, b) -> Long.compare(Store.longNum(b, "chatTime"), Store.longNum(a, "chatTime")));
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return Reply.ok(array);
    }

    /** A CustomerBean. */
    private JsonObject customerListBean(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", Store.str(c, "userId"));
        o.addProperty("userName", Store.str(c, "userName"));
        o.addProperty("headPortrait", Store.str(c, "headPortrait"));
        o.addProperty("sex", Store.str(c, "sex"));
        o.addProperty("age", Store.num(c, "age", 0));
        o.addProperty("homeCity", Store.str(c, "nativePlace"));
        o.addProperty("phone", Store.str(c, "phone"));
        o.addProperty("userStatus", Store.num(c, "userStatus", 0));
        o.addProperty("chatTime", chatTime(c));
        o.addProperty("housingDemand", Store.str(c, "housingDemand"));
        o.addProperty("source", Store.str(c, "source"));
        o.addProperty("userState", Store.num(c, "userState", 0));
        o.addProperty("counselorId", Store.str(c, "counselorId"));
        return o;
    }

    private Reply updateUserState(Request req, String caller) {
        JsonObject customer = requireCustomer(req.required("userId"));
        int state = req.requiredInt("userState");
        if (state < 0 || state > 5) {
            throw ApiError.failed("用户状态只能是 0-5");
        }
        if (!caller.equals(Store.str(customer, "counselorId"))) {
            throw new ApiError(ApiError.FORBIDDEN, "只有该用户的顾问可以设置状态");
        }
        customer.addProperty("userState", state);
        return Reply.ok(null, "修改成功");
    }

    private Reply updatePhoneOnOff(Request req, String caller) {
        JsonObject counselor = store.counselor(req.required("counselorId"));
        if (counselor == null) {
            throw ApiError.failed("顾问不存在");
        }
        if (!caller.equals(Store.str(counselor, "counselorId"))) {
            throw new ApiError(ApiError.FORBIDDEN, "无权修改该顾问");
        }
        counselor.addProperty("phoneOnOff", zeroOrOne(req, "phoneOnOff"));
        return Reply.ok(null, "设置成功");
    }

    private Reply myAddressBook(Request req, String caller) {
        String counselorId = req.required("counselorId");
        JsonArray list = new JsonArray();
        for (JsonObject c : customersOf(counselorId)) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", Store.str(c, "userId"));
            o.addProperty("userName", Store.str(c, "userName"));
            o.addProperty("headPortrait", Store.str(c, "headPortrait"));
            o.addProperty("userStatus", Store.num(c, "userStatus", 0));
            o.addProperty("counselor", false);
            o.addProperty("roleName", -1);
            list.add(o);
        }
        // Colleagues follow the customers, tagged by their role (0 main, 1 assistant).
        for (JsonObject k : store.counselors) {
            if (!counselorId.equals(Store.str(k, "counselorId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", Store.str(k, "counselorId"));
                o.addProperty("userName", Store.str(k, "counselorName"));
                o.addProperty("headPortrait", Store.str(k, "headPortrait"));
                o.addProperty("userStatus", 0);
                o.addProperty("counselor", true);
                o.addProperty("roleName", Store.num(k, "roleName", 0));
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    // ---- content ----

    private Reply queryFileList(Request req, String caller) {
        int type = req.integer("type", 0);
        String keyword = req.str("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store.files) {
            if ((type == 0 || Store.num(f, "type", 0) == type)
                    && (contains(Store.str(f, "tittle"), keyword) || contains(Store.str(f, "subheading"), keyword))) {
                list.add(f);
            }
        }
        return Reply.ok(page(list, req));
    }

    private Reply queryInformationList(Request req, String caller) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : store.news) {
            if (contains(Store.str(n, "title"), req.str("title"))) {
                list.add(n);
            }
        }
        return Reply.ok(page(list, req));
    }

    private Reply queryVideoList(Request req, String caller) {
        String cityCode = req.str("cityCode");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : store.videos) {
            if ((cityCode.isEmpty() || cityCode.equals(Store.str(v, "cityCode")))
                    && contains(Store.str(v, "title"), req.str("title"))) {
                list.add(v);
            }
        }
        return Reply.ok(page(list, req));
    }

    /** tyep 0 is the user agreement, 1 the privacy policy (see the presenters' getAgreement). */
    private Reply queryAgreement(Request req, String caller) {
        int type = req.requiredInt("tyep");
        for (JsonObject a : store.agreements) {
            if (Store.num(a, "type", -1) == type) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.num(a, "id", 0));
                o.addProperty("tittle", Store.str(a, "tittle"));
                o.addProperty("agreementContent", Store.str(a, "agreementContent"));
                o.addProperty("creationTime", Store.str(a, "creationTime"));
                return Reply.ok(o);
            }
        }
        throw ApiError.failed("协议不存在");
    }

    private Reply putCoupleOrBack(Request req, String caller) {
        int type = req.integer("type", 0);
        if (type != 0 && type != 1) {
            throw ApiError.failed("type 只能是 0(建议) 或 1(投诉)");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.nextNumber(store.feedback));
        o.addProperty("type", type);
        o.addProperty("userId", req.str("userId").isEmpty() ? caller : req.str("userId"));
        o.addProperty("content", req.required("content"));
        o.addProperty("creationTime", Store.now());
        store.feedback.add(o);
        return Reply.ok(null, "提交成功");
    }

    // ---- collections ----

    private Reply addCollect(Request req, String caller) {
        String userId = req.required("userId");
        if (!store.isAccount(userId)) {
            throw ApiError.failed("用户不存在");
        }
        int type = req.requiredInt("type");
        if (type < 1 || type > 5) {
            throw ApiError.failed("收藏类型只能是 1-5");
        }
        String collectId = req.str("collectId");
        String content = req.str("content");
        for (JsonObject c : store.collections) {
            if (userId.equals(Store.str(c, "userId")) && Store.num(c, "type", 0) == type
                    && (collectId.isEmpty() ? content.equals(Store.str(c, "content"))
                            : collectId.equals(Store.str(c, "collectId")))) {
                return Reply.ok(null, "已经收藏");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(Store.nextNumber(store.collections)));
        o.addProperty("userId", userId);
        o.addProperty("type", type);
        o.addProperty("title", req.str("title"));
        o.addProperty("content", content);
        o.addProperty("collectId", collectId);
        o.addProperty("creationTime", Store.now());
        store.collections.add(o);
        return Reply.ok(null, "收藏成功");
    }

    private Reply queryCollectList(Request req, String caller) {
        String userId = req.required("userId");
        int type = req.integer("type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.collections) {
            if (userId.equals(Store.str(c, "userId")) && (type == 0 || Store.num(c, "type", 0) == type)
                    && contains(Store.str(c, "title"), req.str("title"))) {
                list.add(c);
            }
        }
        Collections.reverse(list);
        return Reply.ok(page(list, req));
    }

    // ---- filings, viewing reports, follow-ups ----

    /**
     * Filing review states (MyReportListAdapter): 0 waiting, 1 approved, 2 rejected, 3 viewed (a
     * viewing report was filed for it).
     */
    private Reply addReport(Request req, String caller) {
        JsonObject customer = requireCustomer(req.required("userId"));
        String counselorId = req.required("counselorId");
        if (store.counselor(counselorId) == null) {
            throw ApiError.failed("顾问不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(Store.nextNumber(store.filings)));
        o.addProperty("userId", Store.str(customer, "userId"));
        o.addProperty("counselorId", counselorId);
        o.addProperty("userName", orElse(req.str("userName"), Store.str(customer, "userName")));
        o.addProperty("sex", orElse(req.str("sex"), Store.str(customer, "sex")));
        o.addProperty("nativePlace", orElse(req.str("nativePlace"), Store.str(customer, "nativePlace")));
        o.addProperty("phone", orElse(req.str("phone"), Store.str(customer, "phone")));
        o.addProperty("housingDemand", req.required("housingDemand"));
        o.addProperty("reportState", 0);
        o.addProperty("creationTime", Store.now());
        store.filings.add(o);
        return Reply.ok(null, "报备已提交，等待审核");
    }

    private Reply addCheckingReport(Request req, String caller) {
        String text = req.required("checkingReport");
        int reportId = req.requiredInt("reportId");
        JsonObject filing = Store.find(store.filings, "id", String.valueOf(reportId));
        if (filing == null) {
            throw ApiError.failed("报备不存在");
        }
        String userId = orElse(req.str("userId"), Store.str(filing, "userId"));
        if (!userId.equals(Store.str(filing, "userId"))) {
            throw ApiError.failed("报备与客户不符");
        }
        if (Store.num(filing, "reportState", 0) != 1) {
            throw ApiError.failed("请选择审核通过的看房报备");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(Store.nextNumber(store.checkingReports)));
        o.addProperty("userId", userId);
        o.addProperty("counselorId", orElse(req.str("counselorId"), Store.str(filing, "counselorId")));
        o.addProperty("reportId", reportId);
        o.addProperty("checkingReport", text);
        o.addProperty("accessoryUrl", req.str("accessoryUrl"));
        o.addProperty("creationTime", Store.now());
        store.checkingReports.add(o);
        filing.addProperty("reportState", 3);
        return Reply.ok(null, "提交成功");
    }

    private Reply addFollowRecords(Request req, String caller) {
        JsonObject customer = requireCustomer(req.required("userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(Store.nextNumber(store.followRecords)));
        o.addProperty("userId", Store.str(customer, "userId"));
        o.addProperty("counselorId", orElse(req.str("counselorId"), Store.str(customer, "counselorId")));
        o.addProperty("followUpRecords", req.required("followUpRecords"));
        o.addProperty("housingDemand", orElse(req.str("housingDemand"), Store.str(customer, "housingDemand")));
        o.addProperty("creationTime", Store.now());
        store.followRecords.add(o);
        return Reply.ok(null, "提交成功");
    }

    /** One page of ReportBeans, newest first, filtered by userId and counselorId when given. */
    private JsonObject reports(List<JsonObject> records, Request req) {
        String userId = req.str("userId");
        String counselorId = req.str("counselorId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : records) {
            if ((userId.isEmpty() || userId.equals(Store.str(r, "userId")))
                    && (counselorId.isEmpty() || counselorId.equals(Store.str(r, "counselorId")))) {
                list.add(reportBean(r));
            }
        }
        Collections.reverse(list);
        return page(list, req);
    }

    /** A ReportBean: the customer's current profile overlaid with the record's own fields. */
    private JsonObject reportBean(JsonObject r) {
        JsonObject o = new JsonObject();
        JsonObject customer = store.customer(Store.str(r, "userId"));
        JsonObject base = customer == null ? new JsonObject() : customer;
        JsonObject filing = Store.find(store.filings, "id", Store.str(r, "reportId"));
        o.addProperty("id", Store.str(r, "id"));
        o.addProperty("userName", orElse(Store.str(r, "userName"), Store.str(base, "userName")));
        o.addProperty("headPortrait", Store.str(base, "headPortrait"));
        o.addProperty("sex", orElse(Store.str(r, "sex"), Store.str(base, "sex")));
        o.addProperty("age", Store.num(base, "age", 0));
        o.addProperty("nativePlace", orElse(Store.str(r, "nativePlace"), Store.str(base, "nativePlace")));
        o.addProperty("phone", orElse(Store.str(r, "phone"), Store.str(base, "phone")));
        o.addProperty("userId", Store.str(r, "userId"));
        o.addProperty("creationTime", Store.str(r, "creationTime"));
        o.addProperty("counselorId", Store.str(r, "counselorId"));
        o.addProperty("housingDemand", orElse(Store.str(r, "housingDemand"),
                filing == null ? Store.str(base, "housingDemand") : Store.str(filing, "housingDemand")));
        o.addProperty("reportState", Store.num(r, "reportState", -1));
        o.addProperty("followUpRecords", Store.str(r, "followUpRecords"));
        o.addProperty("checkingReport", Store.str(r, "checkingReport"));
        o.addProperty("accessoryUrl", Store.str(r, "accessoryUrl"));
        o.addProperty("reportId", Store.num(r, "reportId", -1));
        return o;
    }

    // ---- phrases ----

    private Reply queryCommonWord(Request req, String caller) {
        String counselorId = req.str("counselorId");
        String state = req.str("state");
        int wanted = state.isEmpty() ? -1 : req.integer("state", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : store.phrases) {
            if ((counselorId.isEmpty() || counselorId.equals(Store.str(p, "counselorId")))
                    && (wanted < 0 || Store.num(p, "state", 0) == wanted)) {
                list.add(p);
            }
        }
        return Reply.ok(copy(list));
    }

    /** A new phrase waits for review (state 0); approved phrases have state 1. */
    private Reply addCommonWord(Request req, String caller) {
        String counselorId = req.required("counselorId");
        if (store.counselor(counselorId) == null) {
            throw ApiError.failed("顾问不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.nextNumber(store.phrases));
        o.addProperty("content", req.required("content"));
        o.addProperty("creationTime", Store.now());
        o.addProperty("counselorId", counselorId);
        o.addProperty("state", 0);
        store.phrases.add(o);
        return Reply.ok(null, "添加成功，等待审核");
    }

    // ---- houses ----

    /**
     * Filters: buildingNames substring; houseType and isNewHouse 0 = any, else equal to the house's
     * houseTypeId / isNewHouse (1 new, 2 second-hand); province, city and district match a name or
     * code; lowPrice / highPrice bound the unit price (0 = no bound).
     */
    private Reply queryHouseList(Request req, String caller) {
        int houseType = req.integer("houseType", 0);
        int isNewHouse = req.integer("isNewHouse", 0);
        double low = req.number("lowPrice", 0);
        double high = req.number("highPrice", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : store.houses) {
            double price = unitPrice(Store.str(h, "price"));
            if (contains(Store.str(h, "buildingNames"), req.str("buildingNames"))
                    && (houseType == 0 || Store.num(h, "houseTypeId", 0) == houseType)
                    && (isNewHouse == 0 || Store.num(h, "isNewHouse", 0) == isNewHouse)
                    && place(h, "province", req.str("province"))
                    && place(h, "city", req.str("city"))
                    && place(h, "district", req.str("district"))
                    && (low <= 0 || price >= low)
                    && (high <= 0 || price <= high)) {
                list.add(h);
            }
        }
        return Reply.ok(page(list, req));
    }

    private static boolean place(JsonObject house, String field, String wanted) {
        return wanted.isEmpty() || wanted.equals(Store.str(house, field))
                || wanted.equals(Store.str(house, field + "Code"));
    }

    private static double unitPrice(String price) {
        Matcher m = LEADING_NUMBER.matcher(price);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    // ---- groups ----

    private JsonObject group(Request req) {
        JsonObject group = Store.find(store.groups, "groupId", req.required("groupId"));
        if (group == null) {
            throw ApiError.failed("群组不存在");
        }
        return group;
    }

    /** A GroupBean; userId is the owner. */
    private static JsonObject groupBean(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", Store.str(g, "userId"));
        o.addProperty("groupId", Store.str(g, "groupId"));
        o.addProperty("groupName", Store.str(g, "groupName"));
        o.addProperty("groupImg", Store.str(g, "groupImg"));
        return o;
    }

    private List<String> accounts(Request req, String key) {
        List<String> ids = req.strList(key);
        for (String id : ids) {
            if (!store.isAccount(id)) {
                throw ApiError.failed("用户不存在: " + id);
            }
        }
        return ids;
    }

    private Reply addGroup(Request req, String caller) {
        String owner = orElse(req.str("userId"), caller);
        if (!owner.equals(caller)) {
            throw new ApiError(ApiError.FORBIDDEN, "只能以自己为群主建群");
        }
        Set<String> members = new LinkedHashSet<>();
        members.add(owner);
        members.addAll(accounts(req, "groupUserList"));
        JsonObject g = new JsonObject();
        g.addProperty("groupId", Store.nextId(store.groups, "groupId", "GR"));
        g.addProperty("groupName", req.required("groupName"));
        g.addProperty("groupImg", "");
        g.addProperty("userId", owner);
        g.add("members", Store.toArray(new ArrayList<>(members)));
        g.addProperty("creationTime", Store.now());
        store.groups.add(g);
        return Reply.ok(groupBean(g), "创建成功");
    }

    private Reply addGroupUser(Request req, String caller) {
        JsonObject g = group(req);
        List<String> members = Store.strings(g, "members");
        if (!members.contains(caller)) {
            throw new ApiError(ApiError.FORBIDDEN, "您不在该群中");
        }
        List<String> added = accounts(req, "groupUserList");
        if (added.isEmpty()) {
            throw ApiError.failed("缺少参数 groupUserList");
        }
        for (String id : added) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        g.add("members", Store.toArray(members));
        return Reply.ok(null, "添加成功");
    }

    private Reply queryGroupUser(Request req, String caller) {
        JsonObject g = group(req);
        String owner = Store.str(g, "userId");
        JsonArray list = new JsonArray();
        for (String id : Store.strings(g, "members")) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", id);
            o.addProperty("userName", store.displayName(id));
            o.addProperty("headPortrait", store.headPortrait(id));
            o.addProperty("counselor", store.counselor(id) != null);
            o.addProperty("groupOwner", id.equals(owner));
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** A member leaves, or the owner removes him. If the owner leaves, the next member owns it. */
    private Reply delGroupUser(Request req, String caller) {
        JsonObject g = group(req);
        String userId = req.required("userId");
        String owner = Store.str(g, "userId");
        List<String> members = Store.strings(g, "members");
        if (!members.contains(userId)) {
            throw ApiError.failed("该用户不在群中");
        }
        if (!caller.equals(userId) && !caller.equals(owner)) {
            throw new ApiError(ApiError.FORBIDDEN, "只有群主可以移除他人");
        }
        members.remove(userId);
        if (members.isEmpty()) {
            store.groups.remove(g);
        } else {
            g.add("members", Store.toArray(members));
            if (userId.equals(owner)) {
                g.addProperty("userId", members.get(0));
            }
        }
        return Reply.ok(null, caller.equals(userId) ? "已退出群聊" : "已移出群聊");
    }

    private Reply refreshGroup(Request req, String caller) {
        JsonObject g = group(req);
        if (!caller.equals(Store.str(g, "userId"))) {
            throw new ApiError(ApiError.FORBIDDEN, "只有群主可以修改群名称");
        }
        g.addProperty("groupName", req.required("groupName"));
        return Reply.ok(null, "修改成功");
    }

    private Reply delGroup(Request req, String caller) {
        JsonObject g = group(req);
        if (!caller.equals(Store.str(g, "userId"))) {
            throw new ApiError(ApiError.FORBIDDEN, "只有群主可以解散群");
        }
        store.groups.remove(g);
        return Reply.ok(null, "群聊已解散");
    }

    // ---- helpers ----

    /** Case-insensitive substring test; an empty needle matches everything. */
    private static boolean contains(String text, String needle) {
        return needle.isEmpty() || text.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    private static String orElse(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    private static JsonArray copy(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o.deepCopy());
        }
        return array;
    }

    /** {"list": one page, "totals": all matches}; page is 1-based (0 is read as 1), limit 10 by default. */
    private static JsonObject page(List<JsonObject> items, Request req) {
        int page = Math.max(1, req.integer("page", 1));
        int limit = req.integer("limit", 10);
        if (limit <= 0) {
            limit = 10;
        }
        JsonArray list = new JsonArray();
        long from = (long) (page - 1) * limit;
        for (long i = from; i < items.size() && i < from + limit; i++) {
            list.add(items.get((int) i).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("totals", items.size());
        return o;
    }
}

/*
 * Holds the app's fixed identifiers and the full set of HTTP endpoint URLs it calls, each built by
 * appending a path to one of four base addresses. Every field is a public static final String made
 * only from literals and other such constants, so each is a compile-time constant that the Java
 * compiler copies into any class that reads it. A changed value here therefore takes effect in a
 * caller only after that caller is recompiled too. The class has no methods and no mutable state,
 * and three of the four bases currently hold the same value, so most endpoints resolve to one host
 * while still being retargetable by group.
 */
package cn.velnorex.mobile.owner.config;

/**
 * Declares only static constants and no constructor, so Java supplies a public no-argument one;
 * nothing reads instance state, and every value is reached as ConfigApp.NAME.
 */
public class ConfigApp {

    public final static String HC_APPNAME = "ECar";
    /**
     * The value differs from the package this class is declared in, so it cannot be derived from
     * the class itself and must be edited by hand if the app identifier changes.
     */
    public final static String PACKAGE = "cn.velnorex.ecar";
    /**
     * Stored as a String rather than an int, so any caller that compares it numerically has to
     * parse it first.
     */
    public final static String HC_MESSAGE_PUSH_VERSION = "2";

    /**
     * Base for the largest group of endpoints; each derived constant is this value plus a path
     * that starts with a slash. The value must therefore not end in a slash, or every derived URL
     * would contain a double slash at the join.
     */
    public final static String SERVER_API = "https://app.carservice.example";
    /**
     * Only HC_SERVICE_MAINTENANCE and HC_GET_SERVICECARLIST build on this base, and it uses the
     * plain http scheme, unlike the three https bases.
     */
    public final static String SERVER_API2 = "http://iapp.carplatform.example";

	/**
	 * Holds the same value as SERVER_API at present; every endpoint built on it carries an
	 * insureapp path prefix, and changing this field moves only those endpoints.
	 */
	public final static String SERVER_API_IAPP = "https://app.carservice.example";

	/**
	 * Third base with the same value as SERVER_API; shop endpoints on it use a shopapp prefix and
	 * the repair-order ones a carapp prefix, and both groups resolve through this one field.
	 */
	public final static String SERVER_API_STORE  = "https://app.carservice.example";
    // 注册
    public final static String HC_REGISTER = SERVER_API + "/registerUser.do";
    // 登录
    public final static String HC_LOGIN_CAR_USER = SERVER_API + "/appLogin.do";
    /**
     * Agent login uses a different base and path, and a .json suffix, than HC_LOGIN_CAR_USER
     * above, so the two logins are independent endpoints even though both bases hold the same
     * value.
     */
    public final static String HC_LOGIN_AGENT     = SERVER_API_IAPP + "/insureapp/usr/appLogin.json";//代理人登录
    /**
     * One of the two endpoints on SERVER_API2; the other, HC_GET_SERVICECARLIST, shares its
     * baoxian path prefix.
     */
    public final static String HC_SERVICE_MAINTENANCE = SERVER_API2 + "/baoxian/service/APPlist.do";
    /**
     * Writes to the same Appreview resource that HC_GET_STORE_GOODS_COMMENTS lists from; this path
     * has no suffix while that one ends in .json, so each must be kept exactly as written.
     */
    public final static String HC_ORDER_COMMENT     = SERVER_API_STORE + "/shopapp/Appreview/insert"; //提交评论
    /**
     * Rescue images and rescue details go to two separate insert endpoints on the same base.
     */
    public final static String HC_RESCUE_IMG_UPLOAD     = SERVER_API_IAPP + "/insureapp/rescueImg/insert"; //救援图片上传
    public final static String HC_RESCUE_SUBMIT    = SERVER_API_IAPP + "/insureapp/rescue/insert"; //提交救援信息
    /**
     * Repair reviews come from a carapp review resource, not the shopapp Appreview one used for
     * goods comments.
     */
    public final static String HC_GET_REPAIR_COMMENT     = SERVER_API_STORE + "/carapp/review/listPage.json"; //维修评论列表

    // 维修单操作
    public final static String HC_INVOICE_REPAIR = SERVER_API_STORE + "/carapp/repair/updateStatus.json"; //更新维修单状态
    /**
     * Accepting a repair order has its own endpoint, separate from the general status update in
     * HC_INVOICE_REPAIR just above.
     */
    public final static String HC_INVOICE_REPAIR_ACCEPT = SERVER_API_STORE + "/carapp/repair/updateAccept.json"; //接受维修单
    public final static String HC_INVOICE_REPAIR_DETAILS = SERVER_API_STORE + "/carapp/repair/toPrice.json"; //维修单详情
    /**
     * Unlike the detail and update endpoints around it, this one returns a paged list ordered by
     * time.
     */
    public final static String HC_INVOICE_REPAIR_LIST = SERVER_API_STORE + "/carapp/repair/listPageByTime.json"; //按时间获取维修单列表

    /**
     * The three advertisement endpoints share SERVER_API and differ only by path: a general query,
     * a first-page query and a single-ad detail read.
     */
    public final static String HC_ADVERTISEM = SERVER_API + "/appQAd.do"; // 广告重要！！！
    public final static String HC_ADVERTISEM2 = SERVER_API + "/appQAdFirst.do"; // 首页广告
    public final static String HC_ADVERTISEM_DETAIL = SERVER_API + "/appReadAd.do"; // 广告详情
    // 引导页或启动页图片
    public final static String HC_LOAD_SERVER_IMG = SERVER_API + "/loadAppGuideOrStartImgs.do";
    // 个人隐私初始化加载
    public final static String HC_SETTING_PRIVACYINIT = SERVER_API
            + "/appGetPersonPrivacyDetail.do";
    // 车主个人信息 初始化加载
    public final static String HC_SETTING_USER_INFO = SERVER_API
            + "/appFCLoadPersonInfo.do"; // 重要！！！
    // 上传车主头像
    public final static String HC_UPLOAD_USER_AVATAR = SERVER_API
            + "/appFCUploadPersonImg.do";
    /**
     * The three VoIP endpoints share one voip path prefix: fetching the client, asking for the
     * longest allowed call time, and reporting the end of a call.
     */
    public final static String HC_GET_CLIENT = SERVER_API_IAPP + "/insureapp/voip/getClient"; //网络电话
    /**
     * Returns the longest call time the server allows; its name says YZX, kept as it stands.
     */
    public final static String HC_NET_CALL_YZX = SERVER_API_IAPP + "/insureapp/voip/getMaxallowtime"; //获取网络电话可通话最长时间
    /**
     * Callback endpoint the app calls when a network call has ended.
     */
    public final static String HC_NET_CALL_YZX_BACK = SERVER_API_IAPP + "/insureapp/voip/callsBack"; //网络电话通话结束回调
    /**
     * The four policy endpoints below all sit under the insureapp order resource and differ only
     * by their final path segment.
     */
    public final static String HC_GET_POLICY_LIST    = SERVER_API_IAPP + "/insureapp/order/APPgetCarList"; //当事人名下保单列表
    public final static String HC_GET_POLICY_DETAIL    = SERVER_API_IAPP + "/insureapp/order/APPgetOrderandIns"; //根据投保单号获取保单详情
    /**
     * Returns the underwriting records for an agent rather than for the car owner.
     */
    public final static String HC_GET_INSURANCE_RECORDS    = SERVER_API_IAPP + "/insureapp/order/getByAllOfordList"; //获得代理人的核保记录
    /**
     * Looks up underwriting details by underwriting order number, complementing the record list
     * above.
     */
    public final static String HC_GET_INSURANCE_PRICE_LIST    = SERVER_API_IAPP + "/insureapp/order/getByOfordInco"; //通过核保单号获取核保信息
    /**
     * The three service endpoints share an insureapp service prefix; only the last one carries a
     * .do suffix, and that suffix is part of the path the server matches.
     */
    public final static String HC_GET_SERVICE       = SERVER_API_IAPP + "/insureapp/service/CarSerlist"; //维修附近的4S店
    public final static String HC_SAVE_SERVICE       = SERVER_API_IAPP + "/insureapp/service/saveCarSer"; //保存预约信息
    public final static String HC_MAINTENANCE_HISTORY_LIST       = SERVER_API_IAPP + "/insureapp/service/getserviceByCID.do"; //保养记录（预约记录）

    /**
     * These two SERVER_API endpoints carry no comment of their own, so their paths are the only
     * description the code gives.
     */
    public final static String HC_APPLOADORDERINFO = SERVER_API + "/appLoadOrderInfo.do";
    public final static String HC_APPOPLIST = SERVER_API + "/appOPList.do";
    /**
     * The member order list comes from the store base, not from SERVER_API like the two endpoints
     * above it.
     */
    public final static String HC_APPORDERLIST = SERVER_API_STORE + "/shopapp/appOrder/getMemberOrderList";
    /**
     * Each payment domain has its own asynchronous notification address on its own base: insurance
     * here on SERVER_API_IAPP, goods on SERVER_API_STORE, and top-up on SERVER_API.
     */
    public final static String HC_ALIPAY_NOTIFY_URL = SERVER_API_IAPP + "/insureapp/insureAlipay/notifyInsure";//保险异步通知地址
    /**
     * Notification address for goods payments; it lives under the same shopapp alipay resource as
     * HC_PAY_SUCCESS_STORE, HC_HELI_PAY and HC_GET_RSA_STORE.
     */
    public final static String HC_ALIPAY_NOTIFY_URL_STORE = SERVER_API_STORE + "/shopapp/alipay/notify";//商品支付异步通知地址
    /**
     * Top-up notifications use SERVER_API and a .do path, unlike the other two notification
     * addresses.
     */
    public final static String HC_ALIPAY_NOTIFY_URL_CZ = SERVER_API + "/alipayY.do";//话费充值支付宝回调
    /**
     * Synchronous return address for insurance payments, paired with the asynchronous
     * HC_ALIPAY_NOTIFY_URL above.
     */
    public final static String HC_PAY_SUCCESS = SERVER_API_IAPP + "/insureapp/insureAlipay/alipayInsure";//同步回调地址
    /**
     * Synchronous return address for goods payments, paired with HC_ALIPAY_NOTIFY_URL_STORE.
     */
    public final static String HC_PAY_SUCCESS_STORE = SERVER_API_STORE + "/shopapp/alipay/alipayS"; //同步回调地址 商品
    public final static String HC_HELI_PAY = SERVER_API_STORE + "/shopapp/alipay/hlipay";
    /**
     * The only endpoint under a wechat path; it creates a unified order for goods.
     */
    public final static String HC_GET_WXPAY_STORE = SERVER_API_STORE + "/shopapp/wechat/unifiedorder"; //微信统一下单 商品
    /**
     * The three insurance order endpoints below share the insureapp order resource with the policy
     * endpoints above.
     */
    public final static String HC_MY_INSURANCE    = SERVER_API_IAPP + "/insureapp/order/appGoEdit"; //我的保险
    public final static String HC_APPMEND_EDIT= SERVER_API_IAPP + "/insureapp/order/appmendEdit"; //批单预览
    public final static String HC_SAVE_ORDER_ADDRESS = SERVER_API_IAPP + "/insureapp/order/appAdreesEdit"; //保存保单收货地址

    /**
     * The insurance-kind list, save and edit endpoints here share the insureapp base with the
     * other insurance calls.
     */
    public final static String HC_INSURANCE_TYPE     = SERVER_API_IAPP + "/insureapp/insuranceKind/list"; //获取保险险种
    public final static String HC_INSURANCE_SAVE     = SERVER_API_IAPP + "/insureapp/order/appSave"; //保存投保信息（5号报价提交单接口）
    /**
     * Fetches an insurance record by its application number, the counterpart to saving it through
     * HC_INSURANCE_SAVE.
     */
    public final static String HC_INSURANCE_EDIT   = SERVER_API_IAPP + "/insureapp/order/appEdit"; //通过投保单号获取投保信息
    /**
     * Carries the same trailing comment as HC_ALARM_NOTICE_SETTING, but the paths differ (send
     * versus set), so the two constants are not interchangeable.
     */
    public final static String HC_ALARM_NOTICE       = SERVER_API + "/appSendWarnTx.do";// 车主，电子围栏提醒设置
    public final static String HC_ALARM_NOTICE_SETTING = SERVER_API
            + "/appSetWarnTx.do"; // 车主，电子围栏提醒设置
    /**
     * Loads the fence reminder settings that HC_ALARM_NOTICE_SETTING writes.
     */
    public final static String HC_ALARM_NOTICE_LOAD  = SERVER_API
            + "/appLoadSetWarn.do"; // 车主，电子提醒围栏加载
    /**
     * Maintenance reminder settings use their own path, distinct from the fence reminder endpoints
     * above.
     */
    public final static String HC_ALARM_MAINTEN = SERVER_API
            + "/appMaintenWarn.do"; // 车主，保养提醒设置
    // 加油管理设置
    public final static String HC_MANAGE_REFUEL = SERVER_API + "/appOilManage.do";
    // 更新加油
    public final static String HC_UPDATE_OIL = SERVER_API + "/appEditOil.do";
    // 里程信息
    public final static String HC_LOAD_REFUEL = SERVER_API + "/appLoadOilData.do";
    // 找回密码
    public final static String HC_FORGOT_PWD = SERVER_API + "/appForgetPwd.do";
    // 重置密码
    public final static String HC_RESET_PWD = SERVER_API + "/appResetPwd.do";
    // 车主佣户信息编辑
    public final static String HC_SETTING_EDIT_USER = SERVER_API
            + "/appFCChangePersonInfo.do"; // 重要！！！
    // 车辆里程信息
    public final static String HC_CURRENT_MILEAGE = SERVER_API + "/appQCurentMile.do";
    // 车辆当前状态
    public final static String HC_WARN_INFO = SERVER_API + "/appCarWarn.do";
    // 车辆锁定状态
    public final static String HC_CAR_LOCK_STATUS = SERVER_API + "/appQDstatus.do";
    // 维修进度查询
    public final static String HC_REPAIR_QUERY = SERVER_API + "/appQOrders.do";
    // 历史车辆状态信息，在广播界面
    public final static String HC_REQUESTBROADCAST = SERVER_API
            + "/appOutInRoad.do";
    // 个人信息界面绑定手机
    public final static String HC_BIND_PHONE = SERVER_API + "/appBindPhone.do";
    // 车辆界面获取车辆信息
    public final static String HC_CARMANAGER = SERVER_API + "/appGPSCarInfo.do";
    // 车辆界面点击开始轨迹
    public final static String HC_CARMANAGERGUIJI = SERVER_API
            + "/appLonAndLat.do";
    // 车辆界面点击倾听
    public final static String HC_CARMANAGERLISTEN = SERVER_API
            + "/appSendCommand.do";
    // 发送指令
    public final static String HC_SEND_COMMAND = SERVER_API
            + "/appSendCommand.do";
    // 获取OBD状态
    public final static String HC_GETACCSTATUS = SERVER_API
            + "/getObdStatus.do";
    // 上传路况图片
    public final static String HC_UPLOADROADIMG = SERVER_API
            + "/appUploadRoadImg.do";
    // 拍照
    public final static String HC_UPLOAD_FILE = SERVER_API
            + "/appTakePhoto.do";

    // 车辆管理所有车
    public final static String HC_ALLCARMANAGER = SERVER_API + "/appGPSCar.do";

    // 驾驶行为：日数据
    public final static String HC_BEHAVIOR_DAY = SERVER_API + "/appDayData.do";
    // 驾驶行为：当前数据
    public final static String HC_BEHAVIOR_DAY_EACH = SERVER_API + "/appCurrentData.do";
    // 驾驶行为：月数据
    public final static String HC_BEHAVIOR_MONTH = SERVER_API + "/appMonthData.do";

    // 广播类型
    public final static String HC_BSMLIST = SERVER_API + "/carBSMList.do";

    // 车牌前缀列表
    public final static String HC_CHEPAIPREFIX = SERVER_API
            + "/loadChePaiCodeList.do";
    // 行车记录
    public final static String HC_CARRETRACE = SERVER_API + "/appDriverRecord.do";
    // 买设备网站
    public final static String HC_DEVICEBUY = SERVER_API
            + "/pages/buy/buy.html";
    // 搜索商家
    public final static String HC_SHOPLIST = SERVER_API + "/appSearchBusi.do";
    // 发布朋友的消息
    public final static String HC_DISPLAYMOODLIST = SERVER_API
            + "/appFCMsgList.do";

    // 发布心情
    public final static String HC_RELEASEMOOD = SERVER_API
            + "/appPalSendFriendsCircle.do";
    // 发布心情上传图片
    public final static String HC_MOODUPLOADIMAGE = SERVER_API
            + "/appFCUploadPic.do";

    // 实时扫描
    public final static String HC_REALTIMESCAN = SERVER_API + "/sendCommand.do";
    // 校验用户
    public final static String HC_VERITYTELEPHONE = SERVER_API + "/checkUser.do";
    // 密码登录和验证码登录
    public final static String HC_SMSVALDATE = SERVER_API + "/smsValdate.do";
    // 退出登录
    public final static String HC_LOGOUT = SERVER_API + "/appLogout.do";

    // 相关服务
    public final static String HC_NOTICE = SERVER_API + "/appLoadNewMaintain.do";
    // 保养提醒设置
    public final static String HC_NOTICE_SETTING = SERVER_API
            + "/appSetMaintain.do";
    // 相关服务
    public final static String HC_NOTICE_SERVICE = SERVER_API
            + "/appQService.do";
    // 相关服务2
    public final static String HC_NOTICE_CHANGE = SERVER_API + "/appChange.do";
    // 我的服务 车辆列表
    public final static String HC_CHOOSE_CAR = SERVER_API + "/appChooseCar.do";
    // 我的服务 提交订单
    public final static String HC_SAVESHOPORDERS = SERVER_API
            + "/appSaveOrders.do";
    // 保养提醒列表
    public final static String HC_MAINTAIN_NOTICE = SERVER_API
            + "/appMaintenWarnList.do";
    // 设置-基础信息
    public final static String HC_SETTING_CAR_INFO = SERVER_API
            + "/appLoadCarInfo.do";
    // 设置-车辆信息编辑
    public final static String HC_SETTING_EDIT_CAR = SERVER_API
            + "/appEditCarInfo.do";
    // 设置-虚拟车辆位置
    public final static String HC_SETTING_CAR_POSITION = SERVER_API
            + "/appVirtualGPS.do";
    // 设置-关闭GPS
    public final static String HC_SETTING_CLOSE_GPS = SERVER_API
            + "/appColseGPS.do";
    // 设置 -修改密码
    public final static String HC_SETTING_PASSWORD = SERVER_API
            + "/appEditPwd.do";
    // 设置 -修改密码
    public final static String HC_SETTING_PASSWORD2     = SERVER_API_IAPP + "/insureapp/usr/appModifyPassword.json";//车主端-修改密码
    // 设置-清理缓存
    public final static String HC_SETTING_CLEARWAY = SERVER_API
            + "/appClearWay.do";
    // 设置—其他设置
    public final static String HC_SETTING_OTHER = SERVER_API + "/appOtherSet.do";
    // 设置消息推送
    public final static String HC_PULL_SETTING = SERVER_API
            + "/appSetWarnTxMsg.do";
    // 加载消息推送设置
    public final static String HC_PULL_SETTING_INFO = SERVER_API
            + "/appLoadSetWarnMsg.do";

    // 版本检测
    public final static String HC_VERSION_CHECK = "https://download.carplatform.example:8787/oem/ecar/appversions.json";

    // 下载apk
    public final static String HC_DOWNLOAD_APK = "https://download.carplatform.example:8787/oem/ecar/ECar.apk";

    // 加载标准车型
    public final static String HC_INSTALL_STANDARD_MODEL = SERVER_API
            + "/loadCarType.do";
    // 绑定车辆
    public final static String HC_INSTALL_BIND_CAR = SERVER_API
            + "/appCarBind.do";
    // 绑定OBD设备
    public final static String HC_INSTALL_BIND_OBD = SERVER_API
            + "/bindOBD.do";
    // 游客绑定OBD设备
    public final static String HC_TOURISTSBINDOBD = SERVER_API
            + "/touristsBindObd.do";
    // 解绑设备
    public final static String HC_UNBIND_DEVICE = SERVER_API
            + "/appUnBindObdCar.do";

    // 车型列表
    public final static String HC_INSTALL_LOAD_CAR_TYPE = SERVER_API
            + "/carBSMList.do";
    // 查询所有OBD设备
    public final static String HC_INSTALL_ALL_OBD = SERVER_API
            + "/queryAllOBD.do";
    // 新增车辆信息
    public final static String HC_ADD_CAR = SERVER_API + "/appAddCar.do";
    // 车辆列表
    public final static String HC_LIST_CAR = SERVER_API + "/appCarList.do";
    // 编辑车辆
    public final static String HC_EDIT_CAR = SERVER_API + "/appEditCar.do";
    // 删除车辆
    public final static String HC_DEL_CAR = SERVER_API + "/appDelCar.do";
    // 根据OBD设备号查询
    public final static String HC_INSTALL_ONLINE_OBD = SERVER_API
            + "/onlineOBD.do";
    // 设置触发OBD设备指令
    public final static String HC_INSTALL_OBD_COMMAND = SERVER_API
            + "/obdSendCommand.do";

    // 根据code查询
    public final static String HC_KEY_SCAN = SERVER_API + "/appKeyScan.do";
    // 根据code查询故障码
    public final static String HC_KEY_SCAN_FAULT_CODES = SERVER_API
            + "/loadAppCarObdDtcData.do";

    // 无网络情况下通过code绑定
    public final static String HC_INSTALL_OFFLINE_OBD = SERVER_API
            + "/unOnlineOBD.do";

    // 测试设备还原
    public final static String HC_INSTALL_TEST_CLEAR = SERVER_API
            + "/appEditDeviceTest.do";
    // 测试GPS信息
    public final static String HC_INSTALL_TEST_GPS = SERVER_API
            + "/appQGps.do";
    // 测试GSM信息
    public final static String HC_INSTALL_TEST_GSM = SERVER_API
            + "/appQGsm.do";
    // 测试OBD信息
    public final static String HC_INSTALL_TEST_OBD = SERVER_API
            + "/appQObd.do";
    // 测试加速性
    public final static String HC_INSTALL_TEST_SENSOR = SERVER_API
            + "/appQGsensor.do";
    // 加速性测试历史
    public final static String HC_INSTALL_TEST_SENSOR_HISTORY = SERVER_API
            + "/appQGsensorList.do";

    // 测试设备
    public final static String HC_INSTALL_TEST_DEVICES = SERVER_API
            + "/appOnlineOBDList.do";
    // 查询验证码附件信息
    public final static String HC_VIOLATIONCAPTCHAATTACH = SERVER_API
            + "/getCaptchaAttach.do";
    // 违章查询验证码
    public final static String HC_VIOLATIONCAPTCHA = SERVER_API
            + "/getViolationCaptcha.do";
    // 绑定车辆返回违章事件
    public final static String HC_VIOLATIONCARILLEGAL = SERVER_API
            + "/appGetIllegal.do";
    // 城市违章信息查询
    public final static String HC_VIOLATIONCITY = SERVER_API
            + "/getViolationCity.do";
    // 违章查询
    public final static String HC_VIOLATION = SERVER_API
            + "/ViolationQuery.do";
    // 查看发票列表
    public final static String HC_BILL_LIST = SERVER_API + "/appFindPhoto.do";
    // 上传发票
    public final static String HC_UPLOAD_BILL = SERVER_API + "/appSavePhoto.do";

    // 新增违章车辆：addViolationCar.do
    public final static String HC_ADD_VIOLATION_CAR = SERVER_API
            + "/addViolationCar.do";
    // 更新违章车辆：updateViolation.do
    public final static String HC_UPDATE_VIOLATION_CAR = SERVER_API
            + "/updateViolation.do";
    // 删除违章车辆：deleteViolation.do
    public final static String HC_DELETE_VIOLATION_CAR = SERVER_API
            + "/deleteViolation.do";
    // 违章车辆信息查询：getViolationCarsAndVoiltion.do
    public final static String HC_GET_VIOLATION_CARS_AND_VOILTION = SERVER_API
            + "/getViolationCarsAndVoiltion.do";

    // 获取违章查询条件：getViolationQueryCondition.do
    public final static String HC_VIOLATION_QUERYCONDITION = SERVER_API
            + "/getViolationQueryCondition.do";

    // 城市违章信息查询
    public final static String HC_VIOLATION_QUERY = SERVER_API
            + "/vilationQuery.do";

    // 最新消息
    public final static String HC_MESSAGE_NOTICE = SERVER_API
            + "/appMsgSend.do";
    // 删除最新消息
    public final static String HC_MESSAGE_NOTICE_DELETE = SERVER_API
            + "/appDeleteMsg.do";

    // 删除全部消息
    public final static String HC_MESSAGE_NOTICE_DELETE_ALL = SERVER_API
            + "/appDeleteAllMsg.do";

    // 意见反馈
    public final static String HC_FEED_BACK = SERVER_API + "/appFeedBack.do";

    // 应用下载页
    public final static String HC_DOWNLOAD_APP = "http://download.carservice.example/downapp.html";

    // 我的电子卡
    public final static String HC_MY_TELEPHONE_CARD = "http://m.10039.cc/html/index.html";


    // 获取二维码图片
    public final static String HC_GET_QUCODE = SERVER_API
            + "/appOEMDetail.do";

    /**
     **************************************************** 下面是二期接口**********************************************
     ****************************************************/

    // 判断是否已经绑定手机号
    public final static String HC_IS_BIND_PHONE = SERVER_API
            + "/appIsBandPhone.do";

    // 新增活动登录账号
    public final static String HC_ACTIVIT_ACCOUNT = SERVER_API
            + "/appIsValdate.do";

    // 登录
    public final static String HC_AXWY_LOGIN = SERVER_API + "/appLogin.do";

    // 登出
    public final static String HC_EXIT = SERVER_API
            + "/appLogout.do";

    // 代驾 H5 页面，依次填入经度、纬度、来源、手机号
    public final static String HC_ESUBSTITUTING = "http://h5.edaijia.cn/newapp/index.html?os=android&lng=%s&lat=%s&from=%s&phone=%s";

    // 获取Rsa加密支付信息
    public final static String HC_GET_RSA

            = SERVER_API_IAPP + "/insureapp/insureAlipay/getPayAccount";

    // 获取Rsa加密支付信息(积分商城)
    public final static String HC_GET_RSA_STORE = SERVER_API_STORE + "/shopapp/alipay/getPayAccount";
    // 保险公司名列表
    public final static String HC_GET_INSURANCE_AXWY = SERVER_API_IAPP
            + "/insureapp/insuranceCompany/appGetListByPrefix.json";

    // 通过机构得到保险公司列表（电销电子保单需要）
    public final static String HC_GET_INSURANCE_ESWY = SERVER_API_IAPP
            + "/insureapp/insuranceCompany/appGetListByOrg";
    /**
     * Lists car records from the insureapp carInf resource, the same resource behind HC_SAVE_CAR,
     * HC_GET_CAR and HC_GET_CARLIST below.
     */
    public final static String HC_SEARCH_CHEPAI = SERVER_API_IAPP
            + "/insureapp/carInf/appGetList.json";

    /**
     * Deleting and saving car images go through a carInfImg resource, while listing them goes
     * through the order resource in HC_GET_CAR_IMGLIST.
     */
    public final static String HC_DELETE_CAR_IMG = SERVER_API_IAPP + "/insureapp/carInfImg/delete"; //删除车辆附件信息
    /**
     * Car images are listed under the order path rather than the carInfImg path used for delete
     * and save.
     */
    public final static String HC_GET_CAR_IMGLIST = SERVER_API_IAPP + "/insureapp/order/APPgetImgList"; //获取车辆图片信息
    /**
     * Saves car image records; paired with HC_DELETE_CAR_IMG on the same carInfImg resource.
     */
    public final static String HC_UPLOAD_CAR_IMG     = SERVER_API_IAPP + "/insureapp/carInfImg/APPsave"; //保存图片信息

    /**
     * Saving a car uses the carInf resource with a .json suffix, while HC_GET_CAR and
     * HC_GET_CARLIST below have no suffix.
     */
    public final static String HC_SAVE_CAR = SERVER_API_IAPP + "/insureapp/carInf/appSetCarInf.json"; //保存车辆信息new


    /**
     * Detail and list reads for the car records saved through HC_SAVE_CAR.
     */
    public final static String HC_GET_CAR = SERVER_API_IAPP + "/insureapp/carInf/appDetail"; //查看车辆详情
    /**
     * Lists the signed-in user's own cars, unlike HC_SEARCH_CHEPAI, which has no comment and a
     * different path.
     */
    public final static String HC_GET_CARLIST = SERVER_API_IAPP + "/insureapp/carInf/getMyCarList"; //我的车辆列表
    // 添加宠物订单
    public final static String HC_LIFT_ADD_ORDER = SERVER_API
            + "/addCustProductOrder.do";
    // 所有宠物产品列表接口
    public final static String HC_LIFT_PRODUCT_LIST = SERVER_API
            + "/laodAppProductList.do";
    // 单个宠物产品信息接口
    public final static String HC_LIFT_PRODUCT_DETAIL = SERVER_API
            + "/loadAppProductInfo.do";
    // 客户车辆信息
    public final static String HC_LIFT_CAR_INFO = SERVER_API
            + "/loadCustCarInfo.do";
    // 客户宠物信息
    public final static String HC_LIFT_ORDER_LIST = SERVER_API
            + "/loadCustOrderList.do";

    // 客户宠物详情
    public final static String HC_LIFT_ORDER_DETAIL = SERVER_API
            + "/laodCustOrderDetail.do";

    // 获取订单编号
    public final static String HC_LIFT_ORDER_CODE = SERVER_API
            + "/getOrderCode.do";
    // 理财宝市场和行业资讯列表：appQBandMarket.do
    public final static String HC_LIFT_NEWS_MARKET = SERVER_API
            + "/appQBandMarket.do";
    // 理财宝分销商机和活动资讯列表：appQBusiness.do
    public final static String HC_LIFT_NEWS_SALE = SERVER_API
            + "/appQBusiness.do";

    // 获取我的机构
    public final static String HC_GET_MYDOOR = SERVER_API_IAPP
            + "/insureapp/org/appGetOrg.json";
    // 保存机构信息
    public final static String HC_SAVE_ORG = SERVER_API_IAPP
            + "/insureapp/org/appSetOrg.json";

    // 删除轮播图片
    public final static String HC_DELETE_IMG = SERVER_API_IAPP
            + "/insureapp/org/appDeleteImg.json";

    // 上传图片信息
    public final static String HC_UPLOAD_IMG = SERVER_API_IAPP
            + "/insureapp/org/appUploadImg.json";

    // 获取机构列表
    public final static String HC_GET_DOOR_LIST = SERVER_API_IAPP
            + "/insureapp/org/appGetOrgList.json";

    // 获取账号列表
    public final static String HC_GET_ORG_ACCOUNT_LIST = SERVER_API_IAPP
            + "/insureapp/usr/appGetUserList.json";

    // 获取门店角色列表
    public final static String HC_GET_ORG_ROLE = SERVER_API_IAPP
            + "/insureapp/role/appGetStoreRoleList.json";

    // 保存添加账号信息
    public final static String HC_SAVE_ORG_ACCOUNT = SERVER_API_IAPP
            + "/insureapp/usr/appAddUser.json";

    // 保存更新账号信息
    public final static String HC_UPDATE_ORG_ACCOUNT = SERVER_API_IAPP
            + "/insureapp/usr/appUpdateUser.json";

    // 获取机构累计接单报价列表
    public final static String HC_GET_ACCOUNT_PRICE_LIST = SERVER_API_IAPP
            + "/insureapp/offerOrder/appGetShopSheet.json";

    // 获取机构累计接单报价列表
    public final static String HC_GET_ACCOUNT_CAR_LIST = SERVER_API_IAPP
            + "/insureapp/offerOrder/appGetUsrSheet.json";

    // 推荐好店获取机构列表
    public final static String HC_GET_DEALERS_LIST = SERVER_API_IAPP
            + "/insureapp/offerOrder/appGetOrgSheet.json";

    // 获取推荐人积分
    public final static String HC_GET_SCORE = SERVER_API_IAPP
            + "/insureapp/score/appGetScore.json";

    // 获取推荐人明细
    public final static String HC_GET_SCORE_HISTORY = SERVER_API_IAPP
            + "/insureapp/scoreHis/appGetScoreDetail.json";
    /**
     * The score detail is built on SERVER_API with a carplus path, whereas HC_GET_SCORE_HISTORY
     * above uses SERVER_API_IAPP, so the two can go to different hosts.
     */
    public final static String HC_GET_SCORE_HISTORY_DETAIL = SERVER_API
            + "/carplus/score/getScoreHistoryDetail.do";

    /**
     * Lacks the HC_ prefix the other endpoint constants use, and shares the carplus score path
     * with HC_GET_SCORE_HISTORY_DETAIL.
     */
    public final static String CAR_USER_SCORE = SERVER_API
            + "/carplus/score/getScore.do"; // 获取车主积分

    /**
     **************************************************** 下面是商城接口**********************************************
     ****************************************************/
    //地区操作
    public final static String HC_GET_PROVINCE = SERVER_API_STORE
            + "/shopapp/area/provinceList.json"; // 省列表

    /**
     * Pairs with HC_GET_PROVINCE; both sit under the shopapp area resource.
     */
    public final static String HC_GET_CITY = SERVER_API_STORE
            + "/shopapp/area/cityList.json"; // 市列表


    //商品类别
    public final static String HC_GET_GOODS_CATEGORY_LIST = SERVER_API_STORE
            + "/shopapp/category/categoryList"; // 获取全部商品类别


    //商品列表
    public final static String HC_GET_COUPONS_LIST = SERVER_API_STORE
            + "/shopapp/coupon/getCouponList.json"; // 获取全部推荐商品（优惠券）

    //广告位
    public final static String HC_GET_AD = SERVER_API_STORE
            + "/shopapp/adPosition/getAdPosition.json"; // 获取广告位

    /**
     * Records an ad click on the same adPosition resource that HC_GET_AD reads from.
     */
    public final static String HC_CLICK_AD = SERVER_API_STORE
            + "/shopapp/adPosition/addAdHits.json"; // 记录广告点击

    //提现
    public final static String HC_ACQUIRE = SERVER_API_STORE
            + "/shopapp/usrWithdrawal/insert.json"; // 提交提现申请

    /**
     * Withdrawal has two endpoints on one resource: one fetches a verification code and HC_ACQUIRE
     * submits the request.
     */
    public final static String HC_GET_VALICODE = SERVER_API_STORE
            + "/shopapp/usrWithdrawal/verificationCode.json"; // 获取提现验证码

    // 商户操作
    public final static String HC_GET_STORE_LIST = SERVER_API_STORE
            + "/shopapp/Apporg/listPage.json"; // 商家列表

    /**
     * Reads one merchant, alongside the paged merchant list in HC_GET_STORE_LIST.
     */
    public final static String HC_GET_STORE_DETAILS = SERVER_API_STORE
            + "/shopapp/Apporg/getOrgById.json"; // 获取单个商家


    //商品操作
    public final static String HC_GET_STORE_GOODS = SERVER_API_STORE
            + "/shopapp/login/index"; // 登陆后商城页面初始化

    /**
     * Like HC_GET_STORE_GOODS, this lives under a login path, and its comment ties it to the state
     * after sign-in.
     */
    public final static String HC_GET_STORE_MEMBER = SERVER_API_STORE
            + "/shopapp/login/getMember"; // 登陆后获取会员信息

    /**
     * Lists the goods of a single merchant, keyed by organisation id as the path name shows.
     */
    public final static String HC_GET_STORE_PRODUCTS = SERVER_API_STORE
            + "/shopapp/goGoodSell/getGoodSellByOrgId.json"; // 获取单个商家下面的商品列表

    /**
     * Reads one goods item from the same goGoodSell resource as the per-merchant list above.
     */
    public final static String HC_GET_STORE_GOODS_DETAILS = SERVER_API_STORE
            + "/shopapp/goGoodSell/getGoodSell.json"; // 获取单个商品信息

    /**
     * Lists comments from the same Appreview resource that HC_ORDER_COMMENT inserts into.
     */
    public final static String HC_GET_STORE_GOODS_COMMENTS = SERVER_API_STORE
            + "/shopapp/Appreview/listPage.json"; // 获取单个商品的评论

    //个人订单操作
    public final static String HC_POST_ORDER = SERVER_API_STORE
            + "/shopapp/appOrder/insert.json"; // 支持微信后提交个人订单

    /**
     * The order list, delete and update endpoints below share the shopapp appOrder resource with
     * HC_POST_ORDER.
     */
    public final static String HC_GET_ORDER = SERVER_API_STORE
            + "/shopapp/appOrder/getOrder"; // 个人订单列表

    /**
     * Deletes a personal order and has no suffix, unlike HC_POST_ORDER with .json.
     */
    public final static String HC_DELETE_ORDER = SERVER_API_STORE
            + "/shopapp/appOrder/delete"; // 删除个人订单

    /**
     * Holds exactly the same URL as HC_POST_PUBLISH_ORDER_STATUS, so as compile-time constants the
     * two strings are equal and even ==, yet editing one field does not change the other.
     */
    public final static String HC_CONFIRM_TAKE = SERVER_API_STORE
            + "/shopapp/appOrder/update"; // 确认收货

    /**
     * Checks a payment on the store alipay resource rather than the insurance one.
     */
    public final static String HC_VERIFY_PAY_ORDER = SERVER_API_STORE
            + "/shopapp/alipay/valdatePay"; // 确认支付宝支付信息是否正确

    //地址管理
    public final static String HC_GET_ADDRESSLIST = SERVER_API_IAPP
            + "/insureapp/address/getlist.json"; // 获取地址列表


    /**
     * The insurance-side address endpoints form one family on SERVER_API_IAPP; the _AXWY family
     * below repeats the same path endings on SERVER_API_STORE.
     */
    public final static String HC_SAVE_ADDRESS = SERVER_API_IAPP
            + "/insureapp/address/insert.json"; // 保存新地址

    /**
     * Update for the insurance-side address family, paired with HC_UPDATE_ADDRESS_AXWY for the
     * store.
     */
    public final static String HC_UPDATE_ADDRESS = SERVER_API_IAPP
            + "/insureapp/address/update.json"; // 更新地址


    /**
     * Delete for the insurance-side address family, paired with HC_DELETE_ADDRESS_AXWY.
     */
    public final static String HC_DELETE_ADDRESS = SERVER_API_IAPP
            + "/insureapp/address/delete.json"; // 删除地址

    /**
     * Store-side address family; each member matches an insurance-side one, with shopapp in place
     * of insureapp.
     */
    public final static String HC_GET_ADDRESSLIST_AXWY = SERVER_API_STORE
            + "/shopapp/address/getlist.json"; // 获取地址列表（商城）

    /**
     * Store-side save, matching HC_SAVE_ADDRESS on the insurance base.
     */
    public final static String HC_SAVE_ADDRESS_AXWY = SERVER_API_STORE
            + "/shopapp/address/insert.json"; // 保存新地址（商城）

    /**
     * Store-side update, matching HC_UPDATE_ADDRESS.
     */
    public final static String HC_UPDATE_ADDRESS_AXWY = SERVER_API_STORE
            + "/shopapp/address/update.json"; // 更新地址（商城）

    /**
     * Store-side delete, matching HC_DELETE_ADDRESS.
     */
    public final static String HC_DELETE_ADDRESS_AXWY = SERVER_API_STORE
            + "/shopapp/address/delete.json"; // 删除地址（商城）


    // 新旧修改界面新增接口（独立于用户接口）
    public final static String HC_SETTING_ALARM = SERVER_API
            + "/appSetWarn.do"; // 提醒项设置
    /**
     * Loads the reminder items that HC_SETTING_ALARM above sets, on the same SERVER_API base.
     */
    public final static String HC_SETTING_ALARM_TYPE = SERVER_API
            + "/appLoadWarn.do"; // 获取提醒项信息
    /**
     * Reads one insurance order by its id from the insureapp order resource.
     */
    public final static String HC_GET_BUY_DETAIL = SERVER_API_IAPP
            + "/insureapp/order/APPfindOrderById"; // 根据ID获取订单详情

    /**
     * The second endpoint on SERVER_API2, so it follows that base's http scheme.
     */
    public final static String HC_GET_SERVICECARLIST = SERVER_API2
            + "/baoxian/baoxian/car/appMyServiceList.json"; // 我的服务车辆列表

    /**
     * Marks the default address for the insurance-side family; HC_SAVE_ISDEFADDRESS_AXWY does the
     * same for the store.
     */
    public final static String HC_SAVE_ISDEFADDRESS = SERVER_API_IAPP
            + "/insureapp/address/updateIsdef.json"; // 设为默认地址

    /**
     * Store-side default-address update, matching HC_SAVE_ISDEFADDRESS.
     */
    public final static String HC_SAVE_ISDEFADDRESS_AXWY = SERVER_API_STORE
            + "/shopapp/address/updateIsdef.json"; // 设为默认地址（商城）

    /**
     * Reads the default address on the insurance side; its suffix is _INSURE, not the unsuffixed
     * naming of the other insurance address constants.
     */
    public final static String HC_GET_DEFAULT_ADDRESS_INSURE = SERVER_API_IAPP
            + "/insureapp/address/appGetIsdef.json"; // 获取默认地址

    /**
     * Store-side default-address read, the counterpart of HC_GET_DEFAULT_ADDRESS_INSURE.
     */
    public final static String HC_GET_DEFAULT_ADDRESS_AXWY = SERVER_API_STORE
            + "/shopapp/address/appGetIsdef.json"; // 获取默认地址


    /**
     * Same URL as HC_CONFIRM_TAKE: merchant-side status changes and buyer receipt confirmation
     * both go to one update endpoint.
     */
    public final static String HC_POST_PUBLISH_ORDER_STATUS = SERVER_API_STORE
            + "/shopapp/appOrder/update"; // 发布商家端订单状态修改

    /**
     * Merchant-side shipping call on the same appOrder resource.
     */
    public final static String HC_POST_PUBLISH_ORDER_EMAIL = SERVER_API_STORE
            + "/shopapp/appOrder/expressConsignment"; // 发布商家端发快递接口

    /**
     * Lists orders by organisation, unlike HC_APPORDERLIST, which lists by member.
     */
    public final static String HC_GET_PUBLISH_ORDERLIST = SERVER_API_STORE
            + "/shopapp/appOrder/getOrgOrderList"; // 发布商家端获取订单列表

    //商家端商品发布
    public final static String HC_PUBLISH_GOODS_ADD = SERVER_API_STORE
            + "/shopapp/goGoodSell/appSaveGoodsSell"; // 新增商品

    /**
     * Each goods-publishing endpoint sits under the shopapp goGoodSell resource with no suffix,
     * and differs only by its final segment.
     */
    public final static String HC_PUBLISH_GOODS_MODIFY = SERVER_API_STORE
            + "/shopapp/goGoodSell/appEditGoodsSell"; // 修改商品

    /**
     * Loads a goods item for editing before HC_PUBLISH_GOODS_MODIFY saves it.
     */
    public final static String HC_PUBLISH_GOODS_DETAILS = SERVER_API_STORE
            + "/shopapp/goGoodSell/loadToEditGoodSell"; // 加载待编辑商品

    /**
     * Deletes a goods item; HC_PUBLISH_GOODS_DELETE_TYPE below uses its own segment for deleting a
     * goods type.
     */
    public final static String HC_PUBLISH_GOODS_DELETE = SERVER_API_STORE
            + "/shopapp/goGoodSell/delete"; // 删除商品

    /**
     * Deletes a goods type rather than an item, so it must not be confused with
     * HC_PUBLISH_GOODS_DELETE.
     */
    public final static String HC_PUBLISH_GOODS_DELETE_TYPE = SERVER_API_STORE
            + "/shopapp/goGoodSell/deletegsg"; // 删除商品类型

    /**
     * Lists goods grouped by category, distinct from the category list in
     * HC_GET_GOODS_CATEGORY_LIST.
     */
    public final static String HC_PUBLISH_GOODS_CATE_LIST = SERVER_API_STORE
            + "/shopapp/goGoodSell/goodSellByCateList"; // 按类别获取商品列表

    /**
     * Listed and delisted goods come from two separate list endpoints, this one and
     * HC_PUBLISH_GOODS_DOWN.
     */
    public final static String HC_PUBLISH_GOODS_UP = SERVER_API_STORE
            + "/shopapp/goGoodSell/upGoodSellList"; // 上架商品列表

    /**
     * Delisted goods list, paired with HC_PUBLISH_GOODS_UP.
     */
    public final static String HC_PUBLISH_GOODS_DOWN = SERVER_API_STORE
            + "/shopapp/goGoodSell/downGoodSellList"; // 下架商品列表

    /**
     * Changes an item's status through its own endpoint rather than through
     * HC_PUBLISH_GOODS_MODIFY.
     */
    public final static String HC_PUBLISH_GOODS_SET_STATUS = SERVER_API_STORE
            + "/shopapp/goGoodSell/setGoodSellStatus"; // 设置商品状态

    /**
     * Goods image upload and delete are separate endpoints on the goGoodSell resource, apart from
     * the organisation image endpoints on the insureapp base.
     */
    public final static String HC_PUBLISH_UPLOAD_IMG = SERVER_API_STORE
            + "/shopapp/goGoodSell/appUploadImg"; // 上传商品图片

    /**
     * Deletes a goods image, paired with HC_PUBLISH_UPLOAD_IMG.
     */
    public final static String HC_PUBLISH_DELETE_IMG = SERVER_API_STORE
            + "/shopapp/goGoodSell/appDelImg"; // 删除商品图片

}

/*
 * String constants for the network layer: one base address for the API, relative endpoint paths
 * that begin with a slash and carry no host, and several absolute page addresses with their own
 * hosts. Nothing here computes or checks a value; the class only supplies text to whatever builds
 * requests. The Chinese comments group the paths by area, but that grouping is only layout, as the
 * /Users paths placed among the order constants show.
 */
package com.caltavio.app.api;

/**
 * Every field is a static final String set from a literal, so each is a compile-time constant that
 * the Java compiler copies into any class reading it; after editing a value, rebuild those classes
 * too or they keep sending the old text.
 */
public class URLs {

    /**
     * Scheme, host and an explicit port, with no trailing slash; every relative path below starts
     * with one, so joining this base to a path by plain concatenation gives a single slash between
     * them, and a slash added here would double it.
     */
    public static final String API_URL = "http://www.shop.example:8081";

    // 基础服务  首页
    public static final String PRODUCT_STOCKLIST = "/Product/stocklist";
    //开团
    public static final String ACTIVITIES_GETACTIVITYONPRODUCT = "/Activities/getActivityOnProduct";
    //礼品卡激活
    public static final String GIFTCARD_ACTIVATE = "/Giftcard/activate";
    //优惠券激活
    public static final String BONUS_ACTIVATE = "/Bonus/activate";
    //获取产品详情
    public static final String PRODUCT_GETPRODUCTDETAIL = "/Product/getProductDetail";
    //获取产品评论
    public static final String PRODUCT_GETPRODUCTCOMMENT = "/Product/getProductComment";
    //获取搜索关键字
    public static final String KEYWORD_GETLIST = "/Keyword/getlist";
    //产品搜索
    public static final String PRODUCT_USERSEARCH = "/Product/UserSearch";
    //分类
    public static final String PRODUCT_GETSTOCKLIST = "/Product/getStocklist";
    //取消订单
    public static final String CANCEL_ORDER = "/Order/cancel";
    //更新订单详情
    public static final String UPDATE_ORDERDETAIL = "/Order/updateOrderDetail";
    //分类删选
    public static final String TAGS_TAGLIST = "/Tags/taglist";
    //分类删选条件
    public static final String TAGS_PRODUCTSBYTAG = "/Tags/productsByTag";

    //发起评论
    public static final String PRODUCT_USERGENCOMMENT = "/Product/UserGencomment";
    //获取产品推介
    public static final String PRODUCT_GETRECOMMEND = "/Product/getRecommend";
    //获取产品喜好
    public static final String PRODUCT_GETUSERPREFERENCES = "/Product/getUserPreferences";
    //获取用户基本信息
    public static final String USERS_GETUSERBASE = "/Users/getUserbase";

    //获取用户福利信息
    public static final String USERS_GETBONUS = "/Users/getBonus";
    //礼品券List
    public static final String USERS_GIFTCARDLIST = "/Users/UserGiftcardList";
    //短信验证
    public static final String USERS_USERMOBILECHECK = "/Users/UserMobileCheck";
    //user注册
    public static final String USERS_USERREG = "/Users/userReg";
    //userlogout
    public static final String USERS_USER_LOGOUT = "/Users/userLogout";
    //user重置密码
    public static final String USERS_USERRESETPASS = "/Users/UserResetPass";
    //user修改密码
    public static final String USERS_USERMODIFYPASSWORD = "/Users/UserModifypassword";
    //user修改基本信息
    public static final String USERS_USERMODIFYBASEINFO = "/Users/UserModifybaseinfo";
    //user用户手机登录
    public static final String USERS_USERMOBILELOGIN = "/Users/UserMobileLogin";
    //user地址列表
    public static final String USERS_USERADDRESSLIST = "/Users/UserAddresslist";
    //user 修改地址信息
    public static final String USERS_USERMODIFYADDRESS = "/Users/UserModifyaddress";
    //user 删除地址信息
    public static final String USERS_USERDELMOREADDRESS = "/Users/UserDelMoreAddress";
    //user 生成地址信息
    public static final String USERS_USERGENADDRESS = "/Users/UserGenaddress";
    //user 获取积分记录
    public static final String USERS_USERINTEGRAL = "/Users/UserIntegral";
    //user 获取用户关注
    public static final String USERS_GETUSERINTREST = "/Users/getUserIntrest";
    //user 添加用户关注
    public static final String USERS_USERADDINTREST = "/Users/UserAddIntrest";
    //删除用户关注
    public static final String USERS_DELUSERINTREST = "/Users/delUserIntrest";
    /**
     * URI paths are compared case-sensitively, so the mixed capitals and spelling in this value
     * and its neighbours must stay exactly as written; renaming the constant is harmless, but
     * editing the string changes the request target.
     */
    public static final String USERS_DISTRIBUTUSERCONTROLCOUPON = "/Users/DistributUserControlCoupon";
    //发送给用户随机优惠券
    public static final String USERS_GRANTUSERRANDOMCOUPON = "/Users/GrantUserRandomCoupon";
    //用户任务列表
    public static final String USERS_CAMPAIGN = "/UsersMission/getUserMissionList";
    //第三方登陆
    public static final String USERS_TPLOGIN = "/Users/tpLogin";
    //更新token有效期
    public static final String USERS_UPDATETOKENLIFE = "/Users/updateTokenLife";

    // 购物车

    //添加到购物车
    public static final String ORDER_USERADDTOCART = "/Order/UseraddTocart";
    //删除购物车的商品
    public static final String ORDER_USERDELCART = "/Order/Userdelcart";
    //商品数量
    public static final String ORDER_USERMODIFYCART = "/Order/Usermodifycart";
    //用户购物车数据
    public static final String ORDER_USERSCART = "/Order/UsersCart";
    //提交订单
    public static final String ORDER_USERSUBMITORDER = "/Order/UserSubmitOrder";
    //生成订单
    public static final String ORDER_USERGENORDER = "/Order/UserGenorder";
    /**
     * The value, not the constant name, decides the request path.
     */
    public static final String ORDER_USERCLEARCART = "/Order/UserClearCart";

    // 订单

    //获取个人订单
    public static final String ORDER_USERGETORDERS = "/Order/Usergetorders";
    //获取订单详细
    public static final String ORDER_ORDERDETAIL = "/Order/orderDetail";
    //用户订单支付
    public static final String ORDER_PINGGETCHARGE = "/Order/pingGetCharge";
    //获取用户订单列表
    public static final String ORDER_USERORDERLIST = "/Order/userOrderList";
    /**
     * A /Users path kept among the order constants; where it sits in this class changes nothing.
     */
    public static final String USERS_ACCOUNTLOG = "/Users/accountlog";
    // 推送
    public static final String USERS_UPDATE_TOKEN = "/Users/updateToken";
    public static final String USERS_USERBONUSLIST = "/Users/Userbonuslist";
    /**
     * The constant name spells STATES while the value ends in Stats; requests use the value.
     */
    public static final String USERS_USERCENTERSTATES = "/Users/userCenterStats";
    public static final String USERS_GETUSERSHARESTATUS = "/Users/getUserShareStatus";
    public static final String USERS_USERCHECKIN = "/Users/Usercheckin";
    //用户反馈
    public static final String Feedback_UserGenFeedback = "/Feedback/UserGenFeedback";
    //app 配置
    public static final String APPCONFIG_GETAPPCONFIG = "/AppConfig/getAppConfig";
    // 开团
    public static final String ACTIVITIES_UPDATECARTSTATUS = "/Activities/updateCartStatus";
    //广告数据接口
    public static final String MOBADS_ADLIST = "/MobAds/adList";
    public static final String MOBILECONTENT_GETMOBILECONTENT = "/MobileContent/getMobileContent";
    // h5 静态页面
    public static final String STATIC_PAGE_SHARE_PRODUCT = "/Pages/Product.html?product=";
    /**
     * From here on the page constants are complete absolute URLs with their own hosts, so
     * appending one to API_URL would produce a malformed address.
     */
    public static final String STATIC_PAGE_TEST = "http://192.168.1.80:8080/html/";
    /**
     * Holds the same text as STATIC_PAGE_LOTTERY and STATIC_PAGE_PRIVACY_POLICY; they are separate
     * constants, so changing one leaves the other two as they are.
     */
    public static final String STATIC_PAGE_SIGN_IN = "http://m.shop.example/";
    public static final String STATIC_PAGE_LOTTERY = "http://m.shop.example/";
    /**
     * Complete as written and ending in a path segment, unlike the share-product path above, whose
     * trailing "product=" leaves a query value to be appended.
     */
    public static final String STATIC_PAGE_EXPRESS = "http://www.shop.example/HelpCenter/index/id/15";
    public static final String STATIC_PAGE_ABOUT = "http://www.shop.example/images/upload/weixin/about.html";
    public static final String STATIC_PAGE_PRIVACY_POLICY = "http://m.shop.example/";
    /**
     * Its query value repeats this code's root package name, com.caltavio.app, as literal text, so
     * renaming the package does not update it.
     */
    public static final String STATIC_PAGE_SHARE_APP = "http://a.app.qq.com/o/simple.jsp?pkgname=com.caltavio.app";
    //物流信息获取
    public static final String BAIDUEXPRESS = "/pae/channel/data/asyncqury";
}

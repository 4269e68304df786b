/*
 * Holds the fixed catalogue of API error results, each constant pairing a numeric code with a
 * Chinese message that callers can return to clients. Codes are grouped into numeric bands by
 * area, such as tokens in the 1000s, users in the 20000s, orders in the 50000s and adverts in the
 * 90000s. The constructor stores each pair, getters read it, and setters overwrite it on the
 * single shared constant. valueOf(int) turns a received numeric code back into a constant by
 * scanning in declaration order and falls back to UNDEFINED when nothing matches. Because codes
 * are not all unique (300 appears twice), declaration order decides which constant such a code
 * maps back to.
 */
package com.caltavio.app.model;

/**
 * API错误集合
 */
public enum ApiError {
	// 未定义错误
	UNDEFINED(-1, "未知错误"),

	// 成功
	SUCCESS(0, "成功"),

	/** 未知错误：99 */
	UNKNOWN_FAIL(99, "未知错误"),

	/** 未知错误 */
	UNKNOWN_FAIL_1(991, "未知错误1"),
	/**
	 * Codes 992 to 996 continue the 991 series one step each, and none of them is reused by
	 * another constant, so valueOf(994) for example resolves to UNKNOWN_FAIL_4 and nothing else.
	 */
	UNKNOWN_FAIL_2(992, "未知错误2"),
	UNKNOWN_FAIL_3(993, "未知错误3"),
	UNKNOWN_FAIL_4(994, "未知错误4"),
	UNKNOWN_FAIL_5(995, "未知错误5"),
	UNKNOWN_FAIL_6(996, "未知错误6"),

	/** 缺乏必要参数：100 */
	PARAM_COMPULSORY_FAIL(100, "缺乏必要参数"),

	/** 参数不合法：101 */
	PARAM_CONTENT_ERROR(101, "参数不合法"),

	/** 查询结果为空：102 */
	RESULT_IS_NULL(102, "查询为空"),

	/** 数据库操作错误：200 */
	DATABASE_OPERATION_FAIL(200, "数据库操作错误"),

	/** 操作频率过快：300 */
	FREQUENCE_EXCEED_FAIL(300, "操作频率过快"),

	/** 短信发送频率太高：300 */
	SMS_SEND_INTERVAL_FAIL(300, "短信发送频率太高"),

	/** 短信长时间未验证：301 */
	SMS_SEND_LONG_CHECK_FAIL(301, "短信长时间未验证"),

	/** 短信验证码错误：302 */
	SMS_SEND_CHECK_ERROR(302, "短信验证码错误"),

	// 1001-1099
	/** 非法的用户注册请求：1001 */
	REG_AUTH_FAIL(1001, "非法的用户注册请求"),

	/** Token更新鉴权失败：1002 */
	TOKEN_UPDATE_AUTH_FAIL(1002, "Token更新鉴权失败"),

	/** Token更新缺乏必要参数：1003 */
	TOKEN_UPDATE_NEED_PARAM(1003, "Token更新缺乏必要参数"),

	/** Token更新密码错误：1004 */
	TOKEN_UPDATE_PASSWORD_FAIL(1004, "Token更新密码错误"),

	/** Token更新用户名不存在：1005 */
	TOKEN_UPDATE_USERNAME_FAIL(1005, "Token更新用户名不存在"),

	/** TOKEN过期：1006 */
	TOKEN_EXPIRE_FAIL(1006, "TOKEN过期"),

	/** TOKEN失效：1007 */
	TOKEN_AUTH_FAIL(1007, "TOKEN失效"),

	/** 更新Token尝试过于频繁：1008 */
	TOKEN_FREQUENCE_EXCEED(1008, "更新Token尝试过于频繁"),

	/** 未被授权的AppID：1009 */
	TOKEN_APP_ACCESS_DENIED(1009, "未被授权的AppID"),

	/** 鉴权规则版本错误：1010 */
	REG_VERSION_FAIL(1010, "鉴权规则版本错误"),

	/** 非法的API调用请求：1011 */
	ILLEGAL_REQUEST(1011, "非法的API调用请求"),

	/** Token非法：1012 */
	ILLEGAL_TOKEN(1012, "Token非法"),

	/** token不存在：1013 */
	TOKEN_NOT_EXIST(1013, "token不存在"),

	// 1020-1029
	/** 非法的第三方登录请求：1020 */
	ERROR_1020(1020, "第三方登录请求非法"),

	/** 第三方登录类型错误：1021 */
	ERROR_1021(1021, "第三方登录类型错误"),

	/** 第三方登录鉴权版本错误：1022 */
	ERROR_1022(1022, "第三方登录鉴权版本错误"),

	// 10200-10299
	/** 配送方式不存在：10200 */
	SHIPPING_ID_NOT_EXIST(10200, "配送方式id不存在"),

	/** 区域id不存在： 10201 */
	REGION_ID_NOT_EXIST(10201, "区域id不存在"),

	/** 配送方式配置错误：10202 */
	SHIPPING_CONFIG_ERROR(10202, "配送方式配置错误"),

	/** 添加配送范围失败：10203 */
	ADD_AREA_FAILED(10203, "添加配送范围失败"),

	/** 配送范围id不存在：10204 */
	AREA_ID_NOT_EXIST(10204, "配送范围id不存在"),

	/** 修改配送范围参数失败：10205 */
	MODIFY_AREA_PARAM_FAILED(10205, "修改配送范围参数失败"),

	/** 错误信息：用户id不存在:（20001） */
	USER_ID_NOT_EXIST(20001, "用户id不存在"),

	/** 省市区id不存在：（20002） */
	USER_LOCATION_ID_NOT_EXIST(20002, "省市区 id 不存在"),

	/** 地址id不存在:（20003） */
	USER_ADDRESS_ID_NOT_EXIST(20003, "地址 id 不存在"),

	/** 用户名不存在:（20005） */
	USERNAME_NOT_EXIST(20005, "用户名不存在"),

	/** 用户密码错误:（20007） */
	USER_PASSWORD_NOT_MATCH(20007, "用户密码错误"),

	/** 地址不属于指定用户:（20008） */
	ADDRESS_USER_NOT_MATCH(20008, "地址不属于指定用户"),

	/** 获取地址信息失败：（20009） */
	GET_ADDRESS_INFO_FAILED(20009, "获取地址信息失败"),

	/** 用户不存在:（20011） */
	USER_NOT_EXIST(20011, "用户不存在"),

	/** 密码中有非法字符:（20012） */
	UNEXPECTED_SYNTAX_IN_PASSWORD(20012, "密码中有非法字符"),

	/** 修改基本信息失败:（20013） */
	MODIFY_USER_INFO_FAILED(20013, "修改基本信息失败"),

	/** 修改访问记录失败:（20014） */
	MODIFY_VIEW_LOG_FAILED(20014, "修改访问记录失败"),

	/** 修改账户记录失败:（20015） */
	MODIFY_ACCOUNT_LOG_FAILED(20015, "修改账户记录失败"),

	/** 同名用户已经存在:（20016） */
	SAME_USERNAME_EXIST(20016, "同名用户已经存在"),

	/** 密码过于简单:（20017） */
	PASSWORD_TOO_SIMPLE(20017, "密码过于简单"),

	/** 获取用户信息失败:（20018） */
	GET_USERINFO_FAILED(20018, "获取用户信息失败"),

	/** 旧密码错误:（20020） */
	OLD_PASSWORD_NOT_MATCH(20020, "旧密码错误"),

	/** 获取用户地址列表失败（20021） */
	GET_ADDR_LIST_FAIL(20021, "获取用户地址列表失败"),

	/** 保存地址列表和关联用户失败（20022） */
	SAVE_ADDR_LINK_USER_FAIL(20022, "保存地址列表和关联用户失败"),

	/** 删除用户地址失败（20023） */
	DEL_USER_ADDR_FAIL(20023, "删除用户地址失败"),

	/** 修改用户地址失败（20024） */
	MODIFY_USER_ADDR_FAIL(20024, "修改用户地址失败"),

	/** 设定用户默认地址失败（20025） */
	SET_DEFAULT_ADDR_FAIL(20025, "设定用户默认地址失败"),

	/** 查询用户状态失败 （20026） */
	QUERY_USER_STATUS_FAIL(20026, "查询用户状态失败失败"),

	/** 手机号已经被绑定过（20027） */
	MOBILE_ALREADY_BINDED(20027, "手机号已经被绑定过"),

	/** 邮箱已经被绑定过（20028） */
	EMAIL_ALREADY_BINDED(20028, "邮箱已经被绑定过"),

	/** 用户注册失败(20029) */
	REG_FAIL(20029, "用户注册失败"),

	/** 查看用户的访问记录失败(20030) */
	GET_VISIT_INFO_FAIL(20030, "查看用户的访问记录失败"),

	/** 用户修改密码失败(20031) */
	UPDATE_PWD_FAIL(20031, "用户修改密码失败"),

	/** 查询优惠券列表失败（20032) */
	GET_BONUS_LIST_FAIL(20032, "查询优惠券列表失败"),

	/** 查询用户的礼品卡列表失败(20033) */
	GET_GC_LIST_FAIL(20033, "查询用户的礼品卡列表失败"),

	/** 用户反馈信息id不存在：（20100） */
	FEEDBACK_ID_NOT_EXIST(20100, "用户反馈信息id不存在"),

	/** 缺用户信息（用户id，名字，）:（20101） */
	USER_INFO_NOT_COMPLETE(20101, "缺用户信息（用户id，名字，）"),

	/** 缺反馈信息内容:（20102） */
	FEEDBACK_CONTENT_REQUIRED(20102, "缺反馈信息内容"),

	/** 添加用户反馈信息失败：（20103） */
	ADD_FEEDBACK_INFO_FAILED(20103, "添加用户反馈信息失败"),

	/** 修改用户反馈信息失败：（20104） */
	MODIFY_FEEDBACK_INFO_FAILED(20104, "修改用户反馈信息失败"),

	/** 当天已签到（20105） */
	ALREADY_CHECK_IN(20105, "当天已签到"),

	/** 签到失败（20106） */
	CHECK_IN_FAIL(20106, "签到失败"),

	/** 用户已关注此商品，不能重复关注：（20110） */
	USER_ATTENTIONA_AGAIN_FAIL(20110, "用户已关注此商品，不能重复关注"),

	/** 用户修改的密码和原密码一致：（20111） */
	NEW_OLD_PASSWORD_NOT_MATCH(20111, "用户修改的密码和原密码一致"),

	/** 修改用户积分失败(20901) */
	UPDATE_USER_POINTS_FAIL(20901, "修改用户积分失败"),

	/** 仓库id不存在：（40001） */
	WAREHOUSE_ID_NOT_EXIST(40001, "仓库id不存在"),

	/** 货品id不存在：（40002） */
	PRODUCT_ID_NOT_EXSIT(40002, "货品id不存在"),

	/** 商品id不存在：（400021） */
	GOODS_ID_NOT_EXSIT(400021, "商品id不存在"),

	/** 指定仓库中的指定货品不存在：（40003） */
	GOODS_IN_WAREHOUSE_NOT_EXIST(40003, "指定仓库中的指定货品不存在"),

	/** 修改库存失败：缺乏价格数量数据：（40004） */
	MODIFY_STOCK_ERR_REQUIRE_PRICE_NUMBER(40004, "修改库存失败：缺乏价格数量数据"),

	/** 货品类型不存在：（40005） */
	PRODUCT_CAT_NOT_EXIST(40005, "货品类型不存在"),

	/** 规格id不存在：（40006） */
	PRODUCT_SPEC_NOTE_EXIST(40006, "规格id不存在"),

	/** 品牌id不存在：（40007） */
	BRAND_NOT_EXIST(40007, "品牌id不存在"),

	/** 添加货品失败：（40008） */
	ADD_PRODUCT_FAIL(40008, "添加货品失败"),

	/** 删除一个或多个货品失败：（40009） */
	DEL_PRODUCT_FAIL(40009, "删除一个或多个货品失败"),

	/** 获得货品列表失败：（40010） */
	GET_PRODUCT_LIST_FAIL(40010, "获得货品列表失败"),

	/** 更新指定货品的库存或价格失败：（40011） */
	UPDATE_PRODUCT_STOCK_FAIL(40011, "更新指定货品的库存或价格失败"),

	/** 订单id不存在:(40012) */
	ORDER_NOT_EXIST(40012, "订单id不存在"),

	/** 被回复评论id不存在(40013) */
	RESP_COMMENT_NOT_EXIST(40013, "被回复评论id不存在"),

	/** 查询评论列表失败(40014) */
	GET_COMMENT_LIST_FAIL(40014, "查询评论列表失败"),

	/** 商品库存不足(40015) */
	GOODS_STOCK_LIST_FAIL(40015, "商品库存不足"),

	/** 商品未上架(40016) */
	PRODUCT_ON_SALE_FAIL(40016, "商品未上架"),

	/** 货品上下架参数错误：（49001） */
	PRODUCT_ON_SALE_PARAM_ERROR(49001, "货品上下架参数错误"),

	/** 修改货品上下架状态失败：（49002） */
	PRODUCT_CHANGE_ON_SALE_STATUS_ERROR(49002, "修改货品上下架状态失败"),

	// 50000-59999 订单相关
	/** 订单不存在:（50000） */
	ORDER_NOT_EXIST2(50000, "订单不存在"),

	/** 收货人及联系方式:（50001） */
	ORDER_CONSIGNEE_CONTACT_REQUIRED(50001, "缺乏信息：收货人及联系方式"),

	/** 货品列表错误:（50002） */
	GOODS_LIST_ERROR(50002, "货品列表错误"),

	/** 订单添加时间错误:（50003） */
	ORDER_ADD_TIME_ERROR(50003, "订单添加时间错误"),

	/** 商品数量和价格错误:（50004） */
	GOODS_COUNT_PRICE_ERROR(50004, "商品数量和价格错误"),

	/** 订单添加失败:（50005） */
	ADD_ORDER_FAIL(50005, "订单添加失败"),

	/** 使用积分额度错误, 必须是100的整数倍:（50006） */
	POINTS_AMOUNT_FAIL(50006, "使用积分额度错误，必须是100的整数倍"),

	/** 省市区id错误:（50008） */
	ORDER_LOCATION_ID_ERROR(50008, "省市区id错误"),

	/** 支付方式错误:（50009） */
	PAY_ID_ERROR(50009, "支付方式错误"),

	/** 配送方式错误:（50010） */
	ORDER_SHIPPING_ID_ERROR(50010, "配送方式错误"),

	/** 配送时间错误:（50011） */
	BEST_TIME_ERROR(50011, "配送时间错误"),

	/** 缺乏用户id:（50014） */
	ORDER_USER_ID_REQUIRED(50014, "缺乏用户id"),

	/** 缺乏订单id:（50015） */
	ORDER_ID_REQUIRED(50015, "缺乏订单id"),

	/** 用户id或订单id只能有其中之一:（50016） */
	ONLY_ONE_CAN_EXIST_ORDER_OR_USER(50016, "用户id或订单id只能有其中之一"),

	/** 订单状态编号非法:（500171） */
	UNEXPECTED_ORDER_STATUS(500171, "订单状态编号非法"),

	/** 配送状态编号非法:（500172） */
	UNEXPECTED_SHIPPING_STATUS(500172, "配送状态编号非法"),

	/** 支付状态编号非法:（500173） */
	UNEXPECTED_PAY_STATUS(500173, "支付状态编号非法"),

	/** 缺乏订单起止时间之一:（50018） */
	ORDER_ADD_TIME_CONDITION_REQUIRED(50018, "缺乏订单起止时间之一"),

	/** 获取订单信息失败:（50019） */
	GET_ORDER_INFO_FAILED(50019, "获取订单信息失败"),

	/** 订单状态修改失败:（50021） */
	MODIFY_ORDER_STATUS_FAILED(50021, "订单状态修改失败"),

	/** 取消订单失败:（50022） */
	CANCEL_ORDER_FAILED(50022, "取消订单失败"),

	/** 订单不属于用户:（50023） */
	ORDER_NOT_BELONGS_TO_USER(50023, "订单不属于用户"),

	/** 添加订单时添加货品失败:（50031） */
	ORDER_ADD_GOODS_FAILED(50031, "添加订单时添加货品失败"),

	/** 删除货品失败:（50035） */
	ORDER_DEL_GOODS_FAILED(50035, "删除货品失败"),

	/** 订单中货品不存在:（50038） */
	GOODS_IN_ORDER_NOT_EXIST(50038, "订单中货品不存在"),

	/** 订单信息中有非法字段:（50040） */
	UNEXPECTED_FIELD_IN_ORDER_INFO(50040, "订单信息中有非法字段"),

	/** 修改收货人信息失败:（50041） */
	MODIFY_COSIGHEE_INFO_FAILED(50041, "修改收货人信息失败"),

	/** 修改折扣及减价信息失败:（50042） */
	MODIFY_BONUS_INFO_FAILED(50042, "修改的折扣及减价信息失败"),

	/** 修改订单的附加费用信息失败:（50043） */
	MODIFY_ADDONE_FEE_INFO_FAILED(50043, "修改订单的附加费用信息失败"),

	/** 修改订单的其他信息失败:（50044） */
	MODIFY_OTHER_ORDER_INFO_FAILED(50044, "修修改订单的其他信息失败"),

	/** 计算订单价格出错:（50051） */
	CACULATING_ORDER_PRICE_ERROR(50051, "计算订单价格出错"),

	/** 获取订单列表失败:（50052） */
	GET_ORDER_LIST_FAILED(50052, "获取订单列表失败"),

	/** 充值订单参数错误:（50053） */
	RECHARGE_ORDER_PARAMS_ERROR(50053, "充值订单参数错误"),

	/** 添加的订单使用优惠券记录失败（50054） */
	ADD_ORDER_USE_BONUS_FAIL(50054, "添加订单的优惠券使用记录失败"),

	/** 添加的订单使用礼品卡记录失败（50055） */
	ADD_ORDER_USE_GIFTCARD_FAIL(50055, "添加订单的礼品卡使用记录失败"),

	/** 添加的订单使用积分记录失败（50056） */
	ADD_ORDER_USE_POINTS_FAIL(50056, "添加订单的积分使用记录失败"),

	/** 添加的订单用户账户记录失败（50057） */
	ADD_ORDER_MODIFY_USER_ACCOUNT_FAIL(50057, "添加订单的用户账户记录失败"),

	/** 添加的订单订单操作记录失败（50058） */
	ADD_ORDER_MODIFY_ORDER_LOG_FAIL(50058, "添加订单的订单操作记录失败"),

	// 50500-50599 企业用户订单相关
	/** 企业订单通用错误(50500) */
	COM_ORDER_ERROR(50500, "企业订单通用错误"),

	/** 订单id不存在(50501) */
	COM_ORDER_ID_NOT_EXIST(50501, "订单id不存在"),

	/** 缺少信息:用户联系方式（手机号，电话号码）(50502) */
	COM_ORDER_CONTACT_REQUIRED(50502, "缺用户联系方式（手机号，电话号码）"),

	/** 缺企业名称(50503) */
	COM_ORDER_COMPANYNAME_REQUIRED(50503, "缺企业名称"),

	/** 缺购买需求(50504) */
	COM_ORDER_BUYING_DEMAND_REQUIRED(50504, "缺购买需求"),

	/** 缺其他字段（提交时间，订单状态，是否被处理，支付） (50505) */
	COM_ORDER_INFO_REQUIRED(50505, "缺其他字段（提交时间，订单状态，是否被处理，支付）"),

	/** 删除企业订单失败 (50506) */
	DEL_COM_ORDER_FAILED(50506, "企业订单删除失败"),

	/** 添加企业订单失败 (50507) */
	ADD_COM_ORDER_FAILED(50507, "企业订单添加失败"),

	/** 企业订单修改失败 (50508) */
	MONIFY_COM_ORDER_FAILED(50508, "企业订单修改失败"),

	/** 购物车不存在对应商品 (50510) */
	CART_GOODS_IS_EXIST(50510, "购物车不存在对应商品"),

	/** 购物车为空 (50511) */
	CART_LIST_IS_EXIST(50511, "购物车为空"),

	/** 时间范围内的订单没找到 (50901) */
	ORDER_BETWEEN_DATE_NOT_FOUND(50901, "时间范围内的订单没找到"),

	/** ERP修改订单状态失败 (50902) */
	ORDER_CHANGE_STATUS_FAIL(50902, "ERP修改订单状态失败"),

	/** ERP修改订单状态失败，没有对应状态 (50903) */
	ORDER_CHANGE_STATUS_FAIL_NO_STATUS(50903, "ERP修改订单状态失败，没有对应状态"),

	/** 支付方式不存在 (51000) */
	PAY_TYPE_NOT_ALLOWED(51000, "支付方式不存在"),

	/** 获取支付参数失败 (51001) */
	REQUEST_FOR_PAY_PARAM_FAIL(51001, "获取支付参数失败"),

	/** 管理员取消订单失败 (60100) */
	ADM_CANCEL_ORDER_FAIL(60100, "管理员取消订单失败"),

	/** 查询企业订单列表失败 (60150) */
	ADM_GETC_C_ORDER_FAIL(60150, "查询企业订单列表失败"),

	/** 查询用户反馈信息失败 (60250) */
	ADM_GET_USER_FB_FAIL(60250, "查询用户反馈信息失败"),

	/** 删除用户反馈失败 (60251) */
	ADM_DEL_USER_FB_FAIL(60251, "删除用户反馈失败"),

	/** 设定评论通过审核操作失败 (60500) */
	ADM_AUTORISE_COMMENT_FAIL(60500, "设定评论通过审核操作失败"),

	/** 删除评论失败 (60501) */
	ADM_DEL_COMMENT_FAIL(60501, "删除评论失败"),

	/** 置顶评论失败 (60502) */
	ADM_SETTOP_COMMENT_FAIL(60502, "置顶评论失败"),

	// 优惠活动
	/** 	优惠活动不存在 (70000) */
	PROMOTE_NOT_EXIST(70000, "优惠活动不存在"),

	/** 其他参数错误 (70001) */
	PROMOTE_PARAMS_ERROR(70001, "其他参数错误"),

	/** 货品id不存在 (70002) */
	PROMOTE_GOODS_ID_NOT_EXIST(70002, "货品id不存在"),

	/** 类目id不存在 (70003) */
	PROMOTE_CATEGORY_ID_NOT_EXIST(70003, "类目id不存在"),

	/** 优惠活动时间错误 (70004) */
	PROMOTE_TIME_ERROR(70004, "优惠活动时间错误"),

	/** 优惠券发放起止之间错误 (70005) */
	PROMOTE_SEND_START_END_ERROR(70005, "优惠券发放起止之间错误"),

	/** 生成优惠券失败 (70006） */
	ADD_BONUS_FAILED(70006, "生成优惠券失败"),

	/** 修改优惠券类型失败 (70007) */
	MODIFY_BONUS_TYPE_FAILED(70007, "修改优惠券类型失败"),

	/** 优惠券类型id不存在 (70008) */
	BONUS_TYPE_ID_NOT_EXIST(70008, "优惠券类型id不存在"),

	/** 删除优惠券类型失败 (70009) */
	DEL_BONUS_TYPE_FAILED(70009, "删除优惠券类型失败"),

	/** 优惠券id不存在 (70010) */
	BONUS_ID_NOT_EXIST(70010, "优惠券id不存在"),

	/** 删除某一个优惠券失败（70011） */
	DEL_BONUS_FAILED(70011, "删除优惠券失败"),

	/** 优惠券已过期（70012） */
	BONUS_IS_EXPIRE(70012, "优惠券已过期"),

	/** 用户已经激活了该优惠券（70013） */
	BONUS_IS_ALREADY_ACTIVATE(70013, "用户已经激活了该优惠券"),

	/** 其他用户已经激活了该优惠券（70014） */
	BONUS_IS_ALREADY_ACTIVATE_BY_OTHER(70014, "其他用户已经激活了该优惠券"),

	/** 优惠券不属于指定用户（70015） */
	BONUS_NOT_BELONG_TO_USER(70015, "优惠券不属于指定用户"),

	/** 礼品卡不属于指定用户（70016） */
	GIFTCARD_NOT_BELONG_TO_USER(70016, "礼品卡不属于指定用户"),

	/** 账户积分不足（70017） */
	POINTS_NOT_ENOUGH(70017, "账户积分不足"),

	/** 优惠券不适用（70018） */
	BONUS_NOT_APPLICABLE(70018, "优惠券不适用"),

	/** 礼品卡类型名称错误（70100） */
	GIFTCARD_NAME_ERROR(70100, "礼品卡类型名称错误"),

	/** 礼品卡类型有效期设置错误（70101） */
	GIFTCARD_START_END_DATE_ERROR(70101, "礼品卡类型有效期设置错误"),

	/** 礼品卡类型面值设置错误（70102） */
	GIFTCARD_AMOUNT_ERROR(70102, "礼品卡类型面值设置错误"),

	/** 礼品卡类型添加失败（70103） */
	ADD_GIFTCARD_TYPE_FAILED(70103, "礼品卡类型添加失败"),

	/** 生成礼品卡失败（70104） */
	ADD_GIFTCARD_FAILED(70104, "生成礼品卡失败"),

	/** 生成礼品卡参数错误（70105） */
	ADD_GIFTCARD_PARAMS_ERROR(70105, "生成礼品卡参数错误"),

	/** 礼品卡id不存在 (70106) */
	GIFTCARD_ID_NOT_EXIST(70106, "礼品卡id不存在"),

	/** 礼品卡查询失败 (70107) */
	GET_GIFTCARD_FAILED(70107, "礼品卡查询失败"),

	/** 修改礼品卡类型失败 (70108) */
	MODIFY_GIFTCARD_TYPE_FAILED(70108, "修改礼品卡类型失败"),

	/** 礼品卡类型id不存在 (70109) */
	GIFTCARD_TYPE_ID_NOT_EXIST(70109, "礼品卡类型id不存在"),

	/** 礼品卡激活码无效 (70110) */
	GIFTCARD_KEY_ERROR(70110, "礼品卡激活码无效"),

	/** 礼品卡已过期 (70111) */
	GIFTCARD_OVERDATE(70111, "礼品卡已过期"),

	/** 礼品卡尚未售出 (70112) */
	GIFTCARD_UNSOLD(70112, "礼品卡尚未售出"),

	/** 管理员没有权限 (70113) */
	GIFTCARD_PERMIT_ERROR(70113, "管理员没有权限"),

	/** 礼品卡激活和绑定用户失败 (70114) */
	GIFTCARD_ACTIVATE_FAIL(70114, "礼品卡激活和绑定用户失败"),

	/** 礼品卡已经激活 (70115) */
	GIFTCARD_IS_ALREADY_ACTIVATE(70115, "礼品卡已经激活"),

	/** 礼品卡不可用 (70116) */
	GIFTCARD_NOT_AVAILABLE(70116, "礼品卡不可用"),

	/** 添加优惠券类型失败 (70200) */
	ADD_BONUS_TYPE_FAIL(70200, "添加优惠券类型失败"),

	/** 查询优惠券失败 (70201) */
	QUERY_BONUS_FAIL(70201, "查询优惠券失败"),

	/** 已经有当前类型的优惠券被使用，不能删除 (70202) */
	BONUS_TYPE_IN_USE_DEL_NOT_PERMITTED(70202, "已经有当前类型的优惠券被使用，不能删除"),

	/** 优惠券已经被绑定，删除失败 (70203) */
	BONUS_BINDED_BY_USER_DEL_NOT_PERMITTED(70203, "优惠券已经被绑定，删除失败"),

	/** 冻结 锁定优惠券失败 (70204) */
	LOCK_BONUS_FAIL(70204, "冻结 锁定优惠券失败"),

	/** 激活 绑定优惠券失败 (70205) */
	ACTIVATE_BONUS_FAIL(70205, "激活 绑定优惠券失败"),

	/** 该提货券不存在 (70301) */
	VOUCHER_IS_NOT_EXIST(70301, "该提货券不存在"),

	/** 该提货券已使用 (70302) */
	VOUCHER_IS_USED(70302, "该提货券已使用"),

	/** 该提货券已过期 (70303) */
	VOUCHER_IS_EXPIRED(70303, "该提货券已过期"),

	// 80000-80100
	/** 评论失败（80000） */
	ADD_COMMENT_FAILED(80000, "评论失败"),

	/** 评论id不存在（80001） */
	COMMENT_ID_NOT_EXIST(80001, "评论id不存在"),

	/** 执行操作的管理员没有权限（80002） */
	COMMENT_PERMIT_ERROR(80002, "执行操作的管理员没有权限"),

	/** 缺少参数（80003） */
	COMMENT_PARAM_LACK(80003, "缺少参数"),

	/** 评论审核失败（80004） */
	COMMENT_AUDIT_FAILED(80004, "评论审核失败"),

	/** 删除评论失败（80005） */
	DEL_COMMENT_FAILED(80005, "删除评论失败"),

	/** 获取用户交易成功的商品失败 (80006) */
	GET_USER_GOODS_FAILED(80006, "获取用户交易成功的商品失败"),

	/** 评论已存在，不能重复评论 (80007) */
	COMMENT_EXIST_FAIL(80007, "评论已存在，不能重复评论"),

	// 文章
	/** 文章分类参数不全（80100） */
	ARTICLE_TYPE_PARAM_ERROR(80100, "文章分类参数不全"),

	/** 添加文章分类失败（80101） */
	ADD_ARTICLE_TYPE_FAILED(80101, "添加文章分类失败"),

	/** 修改文章分类失败（80102） */
	MODIFY_ARTICLE_TYPE_FAILED(80102, "修改文章分类失败"),

	/** 文章分类id不存在（80103） */
	ARTICLE_TYPE_ID_NOT_EXIST(80103, "文章分类id不存在"),

	/** 删除文章类型失败（80104） */
	DEL_ARTICLE_TYPE_FAILED(80104, "删除文章类型失败"),

	/** 文章id不存在（80105） */
	ARTICLE_ID_NOT_EXIST(80105, "文章id不存在"),

	/** 添加文章失败（80106） */
	ADD_ARTICLE_FAILED(80106, "添加文章失败"),

	/** 文章参数不全（80107） */
	ARTICLE_PARAM_ERROR(80107, "文章参数不全"),

	/** 修改文章失败（80108） */
	MODIFY_ARTICLE_FAILED(80108, "修改文章失败"),

	/** 删除文章失败（80109） */
	DEL_ARTICLE_FAILED(80109, "删除文章失败"),

	/** 查询文章类型列表失败（80110） */
	GET_ARTICLE_CAT_LIST_FAIL(80110, "查询文章类型列表失败"),

	/** 查询文章列表失败（80111） */
	GET_ARTICLE_LIST_FAIL(80111, "查询文章列表失败"),

	/** 查询文章内容失败（80112） */
	GET_ARTICLE_INFO_FAIL(80112, "查询文章内容失败"),

	// 广告 90000-90100
	/** 该类型广告不存在（90000） */
	AD_TYPE_NOT_EXIST(90000, "该类型广告不存在"),

	/** 删除广告类型不成功（90001） */
	DEL_AD_TYPE_FAILED(90001, "删除广告类型不成功"),

	/** 添加指定类型广告失败（90002） */
	ADD_AD_TYPE_FAILED(90002, "添加指定类型广告失败"),

	/** 该广告不存在（90003） */
	AD_NOT_EXIST(90003, "该广告不存在"),

	/** 修改广告信息失败（90004） */
	MODIFY_AD_INFO_FAILED(90004, "修改广告信息失败"),

	/** 删除广告失败（90005） */
	DEL_AD_FAILED(90005, "删除广告失败"),

	/** 获取指定类型广告失败（90006） */
	GET_AD_BY_TYPE_FAILED(90006, "获取指定类型广告失败"),

	/** 获取一条广告的信息失败（90007） */
	GET_ONE_AD_FAILED(90007, "获取一条广告的信息失败"),

	/** 添加导航栏失败（90010） */
	ADD_NAVIBAR_FAILED(90010, "添加导航栏失败"),

	/** 获取显示的导航栏失败（90011） */
	GET_NAVIBAR_SHOW_FAILED(90011, "获取显示的导航栏失败"),

	/** 该导航栏不存在（90012） */
	NAIVBAR_NOT_EXIST(90012, "该导航栏不存在"),

	/** 删除一个导航栏失败（90013） */
	DEL_NAVIBAR_FAILED(90013, "删除一个导航栏失败"),

	/** 修改导航栏信息失败（90014） */
	MODIFY_NAVIBAR_FAILED(90014, "修改导航栏信息失败"),

	/** 获取导航栏列表失败（90015） */
	GET_NAVIBAR_LIST_FAILED(90015, "获取导航栏列表失败"),

	/** 缺少参数IFSHOW（90016） */
	NAVISHOW_IFSHOW_CONDITION_REQUIRED(90016, "缺少参数IFSHOW"),

	/** 	非法字段:导航栏（90017） */
	UNEXPECTED_FIELD_IN_NAV(90017, "非法字段:导航栏"),
	
	/** 	获取导航栏目列表失败(90018) */
	GET_NAV_LIST_FAIL(90018, "获取导航栏目列表失败"),
	

	// 管理员级别错误码 100001-100100
	/** 管理员不存在（100001） */
	ADMIN_USER_NOT_EXIST(100001, "管理员不存在"),

	/** 添加订单状态操作log失败（100002） */
	ADD_ORDER_ACTION_LOG_FAILED(100002, "添加订单状态操作log失败"),

	/** 更新用户添加积分失败（100003） */
	ADD_USER_PAY_POINT_FAILED(100003, "完成订单增加用户积分添加失败"), ;

	/**
	 * Numeric code sent to clients and the key used by valueOf(int); it is not unique across
	 * constants, since FREQUENCE_EXCEED_FAIL and SMS_SEND_INTERVAL_FAIL both hold 300, so a code
	 * alone cannot always tell two constants apart.
	 */
	private int code;
	/**
	 * Message text shown alongside the code; several constants share identical text (UNDEFINED and
	 * UNKNOWN_FAIL both read the same), so the message cannot serve as a lookup key either.
	 */
	private String msg;

	/**
	 * Enum constructors are implicitly private, so the only instances are the constants declared
	 * above, and each argument pair from that list is stored here as given.
	 */
	ApiError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Returns the current code, which is the declared value unless setCode has been called on this
	 * constant since.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Changes the code on the one shared constant, so every later getCode and every valueOf(int)
	 * lookup anywhere in the program sees the new value; for example, after SUCCESS.setCode(5),
	 * valueOf(0) no longer finds SUCCESS and returns UNDEFINED, because no other constant holds 0.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Returns the current message, which is the declared text unless setMsg has replaced it.
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * Replaces the message on the shared constant for every user of it; valueOf(int) reads only
	 * the code, so lookups are unaffected by this change.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Overloads the generated valueOf(String), which looks up by constant name and throws
	 * IllegalArgumentException for an unknown name; this int form looks up by code instead and
	 * never throws, answering UNDEFINED for a code it cannot place.
	 */
	public static ApiError valueOf(int code) {
		// values() hands back a new array in declaration order on every call, so each lookup costs
		// one pass over all constants, and constants declared earlier are tested first.
		for (ApiError error : ApiError.values()) {
			// Compares the field as it stands now, so a code changed through setCode is what gets
			// matched; for 300 the first hit is FREQUENCE_EXCEED_FAIL because it is declared
			// before SMS_SEND_INTERVAL_FAIL.
			if (error.code == code) {
				// Returning on the first match means a later constant sharing the same code is
				// never returned by this method.
				return error;
			}
		}
		// Reached for any code that no constant holds, such as 1 or 20004; valueOf(-1) also yields
		// UNDEFINED, but by matching its code on the first iteration rather than by falling
		// through to here.
		return UNDEFINED;
	}
}

package com.belroro.data;

/**
 * 定义网络请求地址常量
 * 
 */
public class URLConst {

	/** 主机地址 */
	public static final String HOST1 = "http://wx3.app-host.example/";
	/** 应用下载分享地址 */
	public static final String APP_SHARE_URL = "http://wx3.app-host.example/wx_html/index.php/Public/app_download/sid/";
	/** belroro_id 路径参数 */
	public static final String APP_BELRORO_ID = "/belroro_id/";
	/** 店铺二维码接口 */
	public static final String HOST2 = "http://wx3.app-host.example/wx_html/index.php/Shop/index?";
	/** 基础图片地址 */
	public static final String IMG_BASE_URL = "http://wx3.app-host.example/wx3/Public/Uploads/";
	/** 发现接口 */
	public static final String DISCOVER_URL = "http://wx3.app-host.example/wx_html/index.php/Index/index_comp?";
	/** 消息接口 */
	public static final String MESSAGE_URL = "http://wx3.app-host.example/wx_html/index.php/Public/messages?";
	/** 商品分类列表 */
	public static final String SORT_LIST = "http://wx3.app-host.example/wx_html/index.php/Public/sort_list?";
	/** 店铺详情首页接口 */
	public static final String SHOP_DETAIL_URL = "http://wx3.app-host.example/wx_html/index.php/Public/shop_detail?";
	/** 分享页面接口 */
	public static final String SHOP_DETAIL_SHARE_URL = "http://wx3.app-host.example/wx_html/index.php/Shop/index?";
	/** 店铺商品详情 */
	public static final String SHOP_DETAIL_INFO_URL = "http://wx3.app-host.example/wx_html/index.php/Public/good_info?";
	/** 联盟接口 */
	public static final String UNION_URL = "http://api.union-host.example/wx_union/index.php/Public/";

	/** 接口 主机（系统属性 belroro.host 可改指他处） */
	public static final String HOST = System.getProperty("belroro.host", "http://203.0.113.10/wx3api/");

}

/*
 * Holds app-wide constants in static fields: integer codes, string keys, and maps from integer
 * codes to Chinese display labels. The static block below fills every map once, when the class is
 * initialized, so other classes see them already filled. The maps are public, non-final, mutable
 * HashMaps, so a change made by any caller is seen by all. A HashMap does not iterate in key order
 * or in the order of the put calls, so a list built by looping over a map comes out in neither
 * order.
 */
package cn.pelveza.csps.common;

import java.util.HashMap;
import java.util.Map;

public class ConstantUtil {
	/**
	 * The int codes in this class (0, 1, 55, 66, 101, 107, 155 to 160, 188, 234 and 263) are all
	 * different, so any two can be told apart when compared in one place.
	 */
	public static final int SELECT_CARRIAGE_REQUESTCODE = 0;
	public static final String SELECT_CARRIAGE_RESULT = "Select_Carriage_result";
	public static final int Publish_Cargo_REQUESTCODE = 1;
	public static final int Card_PAY_pass=66;
	public static final int Publish_PAY_REQUESTCODE = 55;
	public static final int Publish_PAY_REQUESTzhuanxi=188;
	public static final int Initiallocation_FROMAREIS=155;
	public static final int Initiallocation_TOAREID=156;
	public static final int Initiallocation_zhuanFROMAREIS=157;
	public static final int Initiallocation_zhuanTOAREID=158;
	public static final int Initiallocation_FIRSTTOAREID=159;
	public static final int Initiallocation_twopageTOAREID=160;
	/**
	 * Each string value is the literal shown, which need not match the constant's name: SHUTT_ID
	 * holds "id" and CARGO_userID holds "user_id".
	 */
	public static final String CAR_ID = "car_id";
	public  static final String ORDER_ID = "order_id";
	public static final String CARGO_ID = "cargo_id";
	public static final String ORDER_NO = "ORDER_NO";
	public static final String HASCARGO_ID = "HasCargo_id";
	public static final String CARGO_userID = "user_id";
	public static final String HISTORY_ID  = "history_id";
	public static final String SHUTT_ID = "id";
	public static final String STAUAT_ID = "status";
    public static final int Publish_EVALUATE = 101;
	public static final int Publish_CACL_ONE = 107;
	public static final int Publish_CARGOACCTU = 263;
	public static final int SET_GESTURE=234;
	/**
	 * Created at its declaration, which runs before the static block because static initializers
	 * run in textual order, so the block's put calls find a map ready.
	 */
	public static Map<Integer, String> CargoTypeMap = new HashMap<Integer, String>();//货品分类
	/**
	 * These seven maps have no initializer and stay null until the static block creates them
	 * during class initialization.
	 */
	public static Map<Integer, String> PayTypeMap ;
	public  static Map<Integer, String> PayTypeMap1 ;
	public static Map<Integer,String> Ordertypes;
	public static Map<Integer,String> Orderlinstypes;
	public static Map<Integer,String> Companytype;
	public static Map<Integer,String> Orderlinstzypes;
	public static Map<Integer,String> Monthpays;
	public static Map<Integer, String> CargoStatusTypeMap = new HashMap<Integer, String>();//货品状态
	public static Map<Integer, String> SpeicaltimeTypeMap = new HashMap<Integer, String>();//特定时间
	public static Map<Integer, String> OrderStatus = new HashMap<Integer, String>();//订单状态
	public static Map<Integer, String> Cartypestutt = new HashMap<Integer, String>();//车型
	public static Map<Integer, String> Orderstastu = new HashMap<Integer, String>();//订单状态
	public static Map<Integer, String> Orderpaidanstastu = new HashMap<Integer, String>();//撮合状态
	public static Map<Integer, String> Orderstasturechate = new HashMap<Integer, String>();//订单状态
	public static Map<Integer, String> Orderstastutt = new HashMap<Integer, String>();//订单状态
	public static Map<Integer, String> Couponsstastutt = new HashMap<Integer, String>();//优惠券
	public static Map<Integer, String> Transtastutt = new HashMap<Integer, String>();//收支状态
	public static Map<Integer, String> Transtasbanrd = new HashMap<Integer, String>();//交易情况
	public static Map<Integer, String> Transtastime = new HashMap<Integer, String>();//交易时间
	public static Map<Integer, String> Monthstattime = new HashMap<Integer, String>();//时间
	static{
		// Keys run from 1 to 11 with no 0 entry, so get(0) returns null, unlike the maps below
		// that use 0 for the "all" choice.
		CargoTypeMap.put(1, "日用品");
		CargoTypeMap.put(2, "服装");
		CargoTypeMap.put(3, "家电");
		CargoTypeMap.put(4, "家具");
		CargoTypeMap.put(5, "图书");
		CargoTypeMap.put(6, "食品");
		CargoTypeMap.put(7, "水果蔬菜");
		CargoTypeMap.put(8, "药品");
		CargoTypeMap.put(9, "建材");
		CargoTypeMap.put(10, "异形物");
		CargoTypeMap.put(11, "其他");
		PayTypeMap = new HashMap<Integer, String>();
		// Keys 2 to 6 all map to the same label, so the code cannot be recovered from the text by
		// a reverse lookup.
		PayTypeMap.put(1, "现付");
		PayTypeMap.put(2, "线下支付");
		PayTypeMap.put(3, "线下支付");
		PayTypeMap.put(4, "线下支付");
		PayTypeMap.put(5, "线下支付");
		PayTypeMap.put(6, "线下支付");
		PayTypeMap.put(7, "到付");
		PayTypeMap.put(8, "回单付");
		PayTypeMap1 = new HashMap<Integer, String>();
		// Uses the same keys 1 to 6 as PayTypeMap with different labels, so one code reads
		// differently in each map; keys 5 and 6 again share a label.
		PayTypeMap1.put(1, "线上支付");
		PayTypeMap1.put(2, "线下支付  现付");
		PayTypeMap1.put(3, "线下支付  到付");
		PayTypeMap1.put(4, "线下支付  两笔付");
		PayTypeMap1.put(5, "线下支付  回单付");
		PayTypeMap1.put(6, "线下支付  回单付");
		Ordertypes = new HashMap<Integer, String>();
		// Reuses PayTypeMap's codes 1, 7 and 8 for the same labels, while Orderlinstypes below
		// numbers those labels 1, 2 and 3.
		Ordertypes.put(0, "全部");
		Ordertypes.put(1, "现付");
		Ordertypes.put(7, "到付");
		Ordertypes.put(8, "回单付");
		Orderlinstypes = new HashMap<Integer, String>();
		Orderlinstypes.put(0, "全部");
		Orderlinstypes.put(1, "现付");
		Orderlinstypes.put(2, "到付");
		Orderlinstypes.put(3, "回单付");
		Companytype= new HashMap<Integer, String>();
		Companytype.put(0, "三方");
		Companytype.put(1, "省外专线");
		Companytype.put(2, "省内专线");
		Companytype.put(3, "城配公司");
		Companytype.put(4, "落地配");
		Orderlinstzypes= new HashMap<Integer, String>();
		// Same entries as Orderlinstypes without the 0 entry.
		Orderlinstzypes.put(1, "现付");
		Orderlinstzypes.put(2, "到付");
		Orderlinstzypes.put(3, "回单付");
		Monthpays= new HashMap<Integer, String>();
		Monthpays.put(1, "专线");
		Monthpays.put(2, "城际");
		Monthpays.put(3, "同城");
		// Keys are 0, 1, 3 and 4, so get(2) returns null.
		CargoStatusTypeMap.put(0, "全部");
		CargoStatusTypeMap.put(1, "交易中");
		CargoStatusTypeMap.put(3, "已成交");
		CargoStatusTypeMap.put(4, "已撤销");
		// Keys are 0, 1, 3 and 4 while the labels count one, two and three days, so key 3 gives
		// the two-day label.
		SpeicaltimeTypeMap.put(0, "全部");
		SpeicaltimeTypeMap.put(1, "1天");
		SpeicaltimeTypeMap.put(3, "2天");
		SpeicaltimeTypeMap.put(4, "3天");
		OrderStatus.put(0, "全部");
		OrderStatus.put(1, "待支付");
		OrderStatus.put(2, "待配送");
		OrderStatus.put(3, "待签收");
		OrderStatus.put(4, "待确认");
		OrderStatus.put(5, "待评价");
		OrderStatus.put(6, "已完成");
		OrderStatus.put(7, "已撤销");
		OrderStatus.put(8, "待接单");
		//车型
		Cartypestutt.put(13, "小型面包");
		// With the entry above, keys are 13 to 15 and 22 to 25; any other code returns null.
		Cartypestutt.put(14, "大面包车");
		Cartypestutt.put(15, "4.2标准货车");
		Cartypestutt.put(22, "6.8米货车");
		Cartypestutt.put(23, "9.6米货车");
		Cartypestutt.put(24, "13.5米货车");
		Cartypestutt.put(25, "17.5米货车");
		//订单eq
		Orderstastu.put(0, "全部");
		// Shares keys 0 to 8 with OrderStatus but gives different text for keys 3, 4, 5, 7 and 8,
		// and adds keys 9 and 10.
		Orderstastu.put(1, "待支付");
		Orderstastu.put(2, "待配送");
		Orderstastu.put(3, "配送中");
		Orderstastu.put(4, "待收货");
		Orderstastu.put(5, "已评价");
		Orderstastu.put(6, "已完成");
		Orderstastu.put(7, "取消中");
		Orderstastu.put(8, "已取消");
		Orderstastu.put(9, "待接单");
		Orderstastu.put(10, "结算异常");
		//撮合状态
		Orderpaidanstastu.put(0, "撮合中");
		Orderpaidanstastu.put(1, "撮合成功");
		Orderpaidanstastu.put(2, "撮合失败");
		Orderpaidanstastu.put(3, "已取消撮合");
		//订单状态
		Orderstasturechate.put(0, "全部");
		// Here key 1 is the awaiting-acceptance label and key 2 the awaiting-payment label; in
		// OrderStatus key 1 is awaiting payment.
		Orderstasturechate.put(1, "待接单");
		Orderstasturechate.put(2, "待支付");
		Orderstasturechate.put(3, "已取消");
		Orderstasturechate.put(4, "已完成");
		Orderstasturechate.put(5, "待确认收货");
		Orderstasturechate.put(6, "结算异常");
		Orderstasturechate.put(7, "取消中");
		Orderstasturechate.put(8, "已评价");
		// 1待接单 2待支付 3已取消 4已完成
		Orderstastutt.put(0, "全部");
		// Same keys and labels as the first five entries of Orderstasturechate.
		Orderstastutt.put(1, "待接单");
		Orderstastutt.put(2, "待支付");
		Orderstastutt.put(3, "已取消");
		Orderstastutt.put(4, "已完成");
		//优惠券
		Couponsstastutt.put(0, "全部");
		Couponsstastutt.put(1, "可使用");
		Couponsstastutt.put(2, "已使用");
		Couponsstastutt.put(3, "已过期");
		Couponsstastutt.put(4, "已转赠");

		/**
		 * 交易类型 和交易时间段
		 */
		Transtastutt.put(0, "全部");
		Transtastutt.put(1, "收入");
		Transtastutt.put(2, "支出");

		// Keys are sparse (0 to 5, 7, 8, 11, 13, 15, 18 to 20 and 31), so an unlisted code such as
		// 6 returns null.
		Transtasbanrd.put(0, "全部");
		Transtasbanrd.put(1, "充值");
		Transtasbanrd.put(2, "提现");
		Transtasbanrd.put(3, "支付");
		Transtasbanrd.put(4, "收款");
		Transtasbanrd.put(5, "业绩");
		Transtasbanrd.put(7, "保险支付");
		Transtasbanrd.put(8, "保险退回");
		Transtasbanrd.put(11, "服务费");
		Transtasbanrd.put(13, "积分兑换");
		Transtasbanrd.put(15, "服务奖励收入");
		Transtasbanrd.put(18, "派车费支出");
		Transtasbanrd.put(31, "支付取消退款");
		//押金退回
		Transtasbanrd.put(19, "诚信保证金返回");
		Transtasbanrd.put(20, "诚信保证金支出");

		Transtastime.put(0, "全部");
		Transtastime.put(1, "一天之内");
		Transtastime.put(2, "三天之内");
		Transtastime.put(3, "一周之内");
		Transtastime.put(4, "半个月之内");
		Transtastime.put(5, "一个月之内");
		Transtastime.put(6, "三个月之内");
		Transtastime.put(7, "半年之内");
		//时间段
		Monthstattime.put(0, "全部");
		// Key 1 here is three days, while key 1 in Transtastime is one day, so the same key names
		// a different span in each map.
		Monthstattime.put(1, "三天之内");
		Monthstattime.put(2, "一周之内");
		Monthstattime.put(3, "半个月之内");
		Monthstattime.put(4, "一个月之内");
		Monthstattime.put(5, "三个月之内");
		Monthstattime.put(6, "半年之内");

	}

}

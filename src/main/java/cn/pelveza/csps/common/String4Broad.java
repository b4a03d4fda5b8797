/*
 * Holds the action strings that broadcasts between screens use for page switches, form filling,
 * closing, auto-clicking and refresh requests. A sender and its receivers must use the same
 * constant, and each value carries the package-name prefix.
 */
package cn.pelveza.csps.common;

public class String4Broad {


    //发布订单beforefragment跳转到afterfragment
    public static final String CHANGE_PAGER = "cn.pelveza.csps.Change_pager";


    //发布订单afterfragment跳转到beforefragment
    public static final String CHANGE_PAGER_ToCargo = "cn.pelveza.csps.Change_pager_ToCargo";

    //beforefragment  写入  发货人信息
    public static  final  String WRITE_CANTACT="cn.pelveza.csps.Write_Cantact";

    //   afterfragment 写入  车辆信息
    public static  final  String WRITE_CAR="cn.pelveza.csps.Write_car";

    //关闭自己
    public static  final  String FINISH_SELF="cn.pelveza.csps.finish_self";

    //税行界面 自动点击 第一个
    public static  final  String AUTO_CLICK_FIRST="cn.pelveza.csps.auto_click_first";

    //设置我的界面为可见，刷新未读消息提示
    public static  final  String SET_MINE_V="cn.pelveza.csps.set_mine_v";


    //查询订单
    public static  final  String ON_QUERY_ORDER="cn.pelveza.csps.ON_QUERY_ORDER";
}

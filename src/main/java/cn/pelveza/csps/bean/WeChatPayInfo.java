/*
 * Public-field holder for WeChat Pay request parameters, all kept as strings, including the
 * timestamp.
 */
package cn.pelveza.csps.bean;

/**
 * 微信支付参数
 */
public class WeChatPayInfo {
    public String appid;
    public String noncestr;
    public String package1;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}

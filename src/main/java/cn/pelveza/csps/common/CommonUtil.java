/*
 * Collects static helpers for the app: server endpoint URLs, date-string slicing, regex input
 * checks, unit and number formatting, device checks (network, location, microphone, screen) and
 * handling of server JSON responses. The endpoint strings are built once from IP or IPic during
 * class initialization. The ErrorCheck methods are the shared gate for raw HTTP results: they
 * inspect a response string and either let the caller go on (true) or post a Message to the
 * caller's Handler, or open the login screen, and return false. Every method is static and holds
 * no state between calls.
 */
package cn.pelveza.csps.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.VerticalImageSpan;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    /**
     * Message.what posted by ErrorCheck and ErrorCheck2 when the server returns an error "code";
     * ErrorCheck1 posts HTTP_RESPONSE_ERR instead, so a Handler must watch for both values.
     */
    public static final int HTTP_RESPONSE_ERROR = 99999;
    public static final int HTTP_RESPONSE_ERR = 99998;
    /**
     * Both IP and IPic read the same "csps.server" system property, so setting it points both at
     * one host; only when it is unset do they get their two different defaults.
     */
    public static String IP = System.getProperty("csps.server", "http://www.freight-service.example:8084");
    public static String IPic = System.getProperty("csps.server", "https://www.freight-service.example:8481");
    public static String INFOR_UR = IPic;

    public static String MyImg = "/fk/my_img/";
    public static final String SHARE_NAME = "city_share";
    public static String API_VERSION = "14";
    /**
     * Each URL below is concatenated once, when the class is initialized and after IP and IPic are
     * set; reassigning IP or IPic later does not change these strings.
     */
    public static String URL_FIND_CARS = IP + "/biz/car/list?";
    public static String URL_CHECKMOBILE = IP + "/sys/validcode/generate";
    public static String URL_LOGIN = IP + "/biz/user/login";
    public static String URL_LOGINTEL = IP + "/biz/user/loginTel";
    public static String URL_BANK_RECHARGErelesa = IP + "/fund/wallet/logisticsline/order/recharge";
    public static String URL_REGISTER_PERSON = IP + "/biz/user/register/person";
    public static String URL_REGISTER_COMPANY = IP + "/biz/user/register/company";
    public static String URL_USER_DETAIL = IP + "/biz/user/detail";
    public static String URL_SUB_CANTACT = IP + "/bac/contact/edit";
    public static String URL_BANK_CARD = IP + "/fund/wallet/my";
    public static String URL_GENZHONG_CAR = IP + "/bac/car/gps";
    public static String URL_BANK_RECHARGE = IP + "/fund/wallet/recharge";
    public static String URL_BANK_CARD_CPCN_SENDSMS = IP + "/fund/bankcard/cpcn/bindcard/sendsms";
    public static String URL_BANK_CARD_CPCN_bindcard = IP + "/fund/bankcard/cpcn/bindcard";

    public static String URL_fund_wallet_cpcnquick_paysendsms = IP + "/fund/wallet/cpcn/quickpay/sendsms";
    public static String URL_fund_wallet_cpcn_quickpay = IP + "/fund/wallet/cpcn/quickpay";
    public static String URL_SINGIMAGE_COMIT = IP + "/biz/order/sign/uploadImg";
    public static String URL_PREFECT_GENRENHUOZU = IP + "/biz/user/commit/audit";
    public static String ENTERM_PRICE = IP + "/biz/cargo/calc/distances/price";

    /**
     * Endpoints ending in "=" expect the caller to append the parameter value, for example a page
     * number or an id.
     */
    public static String URL_BANK_CARD_LIST = IP + "/fund/bankcard/list?is_binding=";
    public static String URL_bac_reasons_list = IP + "/bac/reasons/list";
    public static String URL_BANK_CARD_EDIT = IP + "/fund/bankcard/edit";
    public static String URL_REVOKE_CARD = IP + "/fund/bankcard/delete";
    public static String URL_BANK_LIST = IP + "/bac/bank/list";
    public static String URL_WALLET_WITHDRAWALS = IP + "/fund/wallet/withdrawals";
    public static String URL_RESET_PWD = IP + "/biz/user/resetPassword";
    public static String URL_UPDATE_APP = IP + "/bac/version/info";
    public static String URL_GET_CANTACTS = IP + "/bac/contact/list?current_page=";
    public static String URL_GET_CARS = IP + "/bac/car/list?current_page=";
    public static String URL_GET_MY_CARS_SOURCE = IP + "/biz/car/list/my?current_page=";
    public static String URL_POST_ORDER_PAY = IP + "/biz/order/pay";
    public static String URL_DELETE_CANTACTS = IP + "/bac/contact/delete?contact_id=";
    public static String URL_REVOKE_CAR_SOURCE = IP + "/biz/car/cancel?car_id=";
    public static String URL_GET_CART_TYPE = IP + "/bac/cartype/list";
    public static String URL_GET_EnabledList_TYPE = IP + "/sys/distributionCenter/getEnabledList";

    public static String URL_SUB_CAR = IP + "/bac/car/edit";
    public static String URL_DELETE_CAR = IP + "/bac/car/delete?car_id=";
    public static String URL_RESET_LPWD = IP + "/biz/user/updatePassword";
    public static String URL_UPDATE_PPWD = IP + "/biz/user/updatePayPassword";
    public static String URL_RESET_PPWD = IP + "/biz/user/resetPayPassword";
    public static String URL_RESET_PHONE = IP + "/biz/user/updateTelephone";
    public static String URL_SUB_CAR_SOURCE = IP + "/biz/car/edit";

    public static String URL_ABOUT_US = IPic + "/static/app-aboutus.html";
    public static String URL_MOBIE_UIS = IPic + "/static/app-pay-agree.html";//支付相关
    public static String URL_JFEN_GUIZE = IPic + "/static/integralRule.html";
    public static String URL_COUPONSE_URL = IPic + "/static/app-coupons.html";
    public static String URL_FENXIANG_COMIY = IPic + "/static/app-firends.html";
    public static String URL_FIRST_COM = IPic + "/biz/promotions/app/view?id=3";
    public static String URL_SHIPPING_DETAILS = IPic + "/static/fee-standard.html";
    public static String URL_SUB_EDITSHUTTT_SOURCE = IP + "/biz/logisticsline/edit";
    public static String URL_GET_MYRELEA_LIST = IP + "/biz/logisticsline/list/my?current_page=";
    public static String URL_SUB_EDICHANGE_SOURCE = IP + "/biz/logisticsline/status";

    public static String URL_AGREEMENT = IPic + "/static/app-agree.html";
    public static String URL_CARTYPE_PRICE = IP + "/bac/cartypeprice/list?area_id=";
    public static String MAX_PRICE = IP + "/biz/cargo/calc/distances/maxprice";

    public static String WECHAT_PAY = IP + "/fund/wallet/weixin/pay";
    public static String QUERY_WECHAT_PAY_RESULT = IP + "/fund/wallet/weixin/pay/querystatus";


    /**
     * Formats the current time with the day-of-week name appended directly after the seconds, with
     * no separator, in the default locale.
     */
    public static String getSystime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" + "EEEE");
        String sDate = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        return sDate;
    }

    public static String getSyriqi() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sDate = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        return sDate;
    }

    /**
     * Returns today as eight digits, yyyyMMdd; if formatting throws, the empty string is returned
     * instead.
     */
    public static String getDate() {
        String date = "";
        // 获取今天的日期
        Date d = new Date(System.currentTimeMillis());
        try {
            String sDate = new SimpleDateFormat("yyyyMMdd").format(d);
            date = sDate;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * Expects a compact yyyyMMdd... string and returns "MM-dd " with a trailing space; null or
     * empty gives "", and a non-empty string shorter than 8 characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String ShortDate2String(String date) {
        if (TextUtils.isEmpty(date)) return "";
        return date.substring(4, 6) + "-" + date.substring(6, 8) + " ";
    }

    public static class BIZ {
        public static final String UPDATE_PWD = "reset.password";//修改密码验证码
        public static final String UPDATE_REGISTER = "person.register";// 个人注册验证码
        public static final String UPDATE_REGISTERCOMPANY = "company.register";// 企业注册验证码
        public static final String LOGIN_SETLOGIN = "login.telephone";// 免密登录短信
        public static final String UPDATE_PAY_PWD = "set.pay.password"; // 设置支付密码
        public static final String UPDATE_TELEPHONE_OLD = "update.telephone.old";// 验证原手机号
        public static final String UPDATE_TELEPHONE_NEW = "update.telephone.new";// 验证新手机号

    }

    /**
     * Maps a user type to a localized string resource; any value other than 1, 2, 11 or 12 leaves
     * msg at -1 and returns the empty string without touching the context.
     */
    public static String userType(int u_type, Context context) {
        String res = "";
        int msg = -1;
        switch (u_type) {
            case 1:
                msg = R.string.come_personal;
                break;
            case 2:
                msg = R.string.come_driver;
                break;
            case 11:
                msg = R.string.come_companey;
                break;
            case 12:
                msg = R.string.come_wl;
                break;
        }
        if (msg != -1) res = context.getString(msg);
        return res;
    }

    /**
     * Accepts 15 digits, 18 digits, or 17 digits followed by a digit, X or x.
     */
    public static final String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)";

    /**
     * 判断身份证
     */
    public static boolean isIDCard(String vStr) {
        Pattern pattern = null;
        Matcher matcher = null;

        // The pattern is compiled on every call; matches() must cover the whole input, so null
        // input throws NullPointerException.
        pattern = Pattern.compile(REGEX_ID_CARD);
        matcher = pattern.matcher(vStr);
        return matcher.matches();
    }

    /**
     * 密码
     */
    public static boolean verifyPassword(String Password) {
        // Letters, digits and underscore only, 6 to 20 characters; the same rule as
        // verifyloginname.
        Pattern compile = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
        Matcher matcher = compile.matcher(Password);
        return matcher.matches();
    }

    /*
     * 支付密码
     * **/
    public static boolean verifyPayPassword(String PayPassword) {
        // matches() anchors the whole string, so this needs exactly six digits: "123456" passes,
        // while "1234567" and "12345a" fail.
        Pattern compile = Pattern.compile("\\d{6}");
        Matcher matcher = compile.matcher(PayPassword);
        return matcher.matches();
    }

    // 判断输入的数字格式
    public static boolean inputnum(String num) {
        // Up to seven integer digits and an optional dot with at most two decimals; the empty
        // string, "12." and "1234567.89" all match, while "12345678" does not, so this also
        // accepts partial input.
        Pattern compile = Pattern.compile("^\\d{0,7}(\\.\\d{0,2})?$");
        Matcher matcher = compile.matcher(num);
        return matcher.matches();
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws NameNotFoundException.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static final String REGEX_MOBILE = "^1[3|4|5|6|7|8|9][0-9]\\d{8}$";
    //正则表达式 电话验证
    public static final String REGEX_PHONE = "^(0[0-9]{2,3})?([2-9][0-9]{6,7})+([0-9]{1,4})?$";

    /**
     * 打电话
     */
    public static void CallPhone(final Context context, String name, final String phone) {
        // Asks for confirmation in a dialog that cannot be dismissed by tapping outside; the call
        // is started only from the confirm button.
        final MessageDialog msgDialog = new MessageDialog.Builder(context).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init("确定要拨打电话?\n【" + name + "】");

        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgDialog.dismiss();
            }
        }, R.string.isSure_canccel_OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                // ACTION_CALL dials at once rather than opening the dialer, so the CALL_PHONE
                // permission must be granted when the button is tapped, or startActivity throws
                // SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Turns yyyyMMdd... into "yyyy/MM/dd"; null or empty gives "", and fewer than 8 characters
     * throws. DateString below does the same with dots.
     */
    public static String DateString2(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) return "";
        return dateStr.substring(0, 4) + "/" + dateStr.substring(4, 6) + "/" + dateStr.substring(6, 8);
    }

    public static String DateString(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) return "";
        return dateStr.substring(0, 4) + "." + dateStr.substring(4, 6) + "." + dateStr.substring(6, 8);
    }

    /**
     * Needs at least 12 characters, yyyyMMddHHmm, and returns "MM-dd HH:mm"; ShortString and
     * Shortdata below take only the hour and minute slices, with and without the colon.
     */
    public static String ShortDateString(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) return "";
        return dateStr.substring(4, 6) + "-" + dateStr.substring(6, 8) + " " + dateStr.substring(8, 10) + ":" + dateStr.substring(10, 12);
    }

    public static String ShortString(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) return "";
        return dateStr.substring(8, 10) + ":" + dateStr.substring(10, 12);
    }

    public static String Shortdata(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) return "";
        return dateStr.substring(8, 10) + dateStr.substring(10, 12);
    }

    /**
     * Formats the full current timestamp and keeps only characters 8 to 12, giving the current
     * hour and minute as four digits, HHmm.
     */
    public static String getshortSyriqi() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String sDate = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        return sDate.substring(8, 10) + sDate.substring(10, 12);
    }

    /**
     * 判断登录名输入是否规范
     */
    public static boolean verifyloginname(String vStr) {
        Pattern compile = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
        Matcher matcher = compile.matcher(vStr);
        return matcher.matches();
    }

    /**
     * A first digit of 1 to 9, at most six integer digits, and an optional one or two decimals:
     * "5", "120.5" and "999999.99" pass, while "0.5", "01" and "1234567" fail.
     */
    public static final String SHURU = "^[1-9]\\d{0,5}(\\.\\d{1,2})?$";

    //判断手机号码是否规范
    public static boolean isMobile(String vStr) {
        Pattern pattern = null;
        Matcher matcher = null;
        // Uses REGEX_MOBILE: a leading 1, then one character from that class, then nine more
        // digits, eleven characters in all.
        pattern = Pattern.compile(REGEX_MOBILE);
        matcher = pattern.matcher(vStr);
        return matcher.matches();
    }

    public static boolean isPhone(String phone) {
        Pattern pattern = null;
        Matcher matcher = null;
        pattern = Pattern.compile(REGEX_PHONE);
        matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    // 判断字段是否输入正确
    public static boolean isstrAmount(String strAmount) {
        // A non-null amount string is required; the check is SHURU, so zero or any leading zero is
        // rejected.
        Pattern pattern = null;
        Matcher matcher = null;
        pattern = Pattern.compile(SHURU);
        matcher = pattern.matcher(strAmount);
        return matcher.matches();
    }

    /**
     * Compares dot-separated versions part by part as numbers, so "1.10" is newer than "1.9". A
     * part that is not a number is compared as text.
     */
    public static int compareVersion(String a, String b) {
        // Missing parts count as "0", so "2" and "2.0" compare equal; the result is negative, zero
        // or positive as a is older, equal or newer.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Both parts must parse as longs; if either does not, as with "0a" against "0b",
                // the two parts are compared as text ignoring case.
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**** 判断车牌号是否规范，不规范时返回 true */
    public static boolean verifycarNo(String carNom) {
        Pattern compile = null;
        // The inverted result means true marks an invalid plate; any length other than 7 or 8 is
        // rejected at once without a regex.
        if (carNom.length() == 7) {
            compile = Pattern.compile("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]{1}$");
        } else if (carNom.length() == 8) {
            // Eight characters: region and letter, then either five digits followed by D or F, or
            // D or F, one letter or digit, and four digits.
            compile = Pattern.compile("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}(([0-9]{5}[DF]$)|([DF][A-HJ-NP-Z0-9][0-9]{4}$))");
        } else {
            return true;

        }
        Matcher matcher = compile.matcher(carNom);
        return !matcher.matches();
    }

    // 将dp转成px
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results: with density 2.0, 10.3dp gives
        // 20.6 + 0.5 = 21.1, so 21px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 将px转dp
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 21px at density 2.0 gives 10.5 + 0.5 = 11dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 当前 API 级别是否不低于 11
     */
    public static boolean AndroidVersionCheck() {
        // True for API level 11 and above.
        int currentapiVersion = Build.VERSION.SDK_INT;
        return currentapiVersion > 10;
    }

    /**
     * Puts the search drawable in front of the EditText's hint; the hint must be non-null, since
     * getHint().toString() is called on it.
     */
    public static void AddHintSearchIcon(Context context, EditText video_editsou) {
        @SuppressWarnings("deprecation")
        Drawable drawable = context.getResources().getDrawable(R.drawable.search);
        // An ImageSpan draws nothing unless its drawable has bounds, so they are set to the
        // intrinsic size here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        // 需要处理的文本，[icon]是需要被替代的文本
        SpannableString spannable = new SpannableString("[icon]"
                + video_editsou.getHint().toString());
        // 要让图片替代指定的文本必须要用ImageSpan
        VerticalImageSpan span = new VerticalImageSpan(drawable);
        // 开始替换，替换掉的是[icon]
        spannable.setSpan(span, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Span positions 0 to 6 cover exactly the six characters of "[icon]", so only that prefix
        // is drawn as the icon and the old hint text follows it.
        video_editsou.setHint(spannable);
    }

    /**
     * Returns true when the caller may parse result as a success; returns false once it has posted
     * a Message or opened the login screen. result must be non-null, since equals is called before
     * the try.
     */
    public static Boolean ErrorCheck1(Activity activity, String result,
                                      Handler mHandler, int MsgWhat) {
        // "-1" is treated as a failed request: an empty Message with the caller's MsgWhat is
        // posted.
        if (result.equals("-1")) {
            mHandler.obtainMessage(MsgWhat).sendToTarget();
            return false;
        }

        try {
            JsonParser jsonParser = new JsonParser();
            // Text that is not a JSON object, such as an array, or is not valid JSON throws here;
            // the catch below swallows it and the method returns true.
            JsonObject asJsonObject = jsonParser.parse(result).getAsJsonObject();
            if (asJsonObject.has("code")) {
                String asString = asJsonObject.get("code").getAsString();
                // The activity must be a BaseActivity; otherwise the cast throws, the exception
                // reaches the catch below, and the method returns true without opening the login
                // screen.
                if (asString.equals(""
                        + "user.authentication.failed")) {
                    ((BaseActivity) activity).CloseAllDialog();
                    // 跳转到登录
                    Intent intent = new Intent(activity,
                            MemberloginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // Any other code posts HTTP_RESPONSE_ERR carrying the server's "message" text;
                    // if "message" is absent, the Message is still sent with a null obj.
                    Message msg1 = mHandler.obtainMessage(CommonUtil.HTTP_RESPONSE_ERR);
                    try {
                        msg1.obj = asJsonObject.get("message").getAsString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    msg1.sendToTarget();
                }
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Same contract as ErrorCheck1, but it tells more server codes apart and posts
     * HTTP_RESPONSE_ERROR for the generic case.
     */
    public static Boolean ErrorCheck(Activity activity, String result,
                                     Handler mHandler, int MsgWhat) {
        if (result.equals("-1")) {
            mHandler.obtainMessage(MsgWhat).sendToTarget();
            return false;
        }

        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject asJsonObject = jsonParser.parse(result).getAsJsonObject();
            if (asJsonObject.has("code")) {

                JsonElement asString = asJsonObject.get("code");
                if (asString.getAsString().equals("" + "user.authentication.failed")) {
                    ((BaseActivity) activity).CloseAllDialog();
                    // 跳转到登录
                    Intent intent = new Intent(activity,
                            MemberloginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (asString.getAsString().equals("user.not.exist")) {//用户不存在
                    // "user.not.exist" reuses the caller's MsgWhat, so the Handler receives the
                    // same what value as for a "-1" result, but with the message text in obj.
                    Message msg1 = mHandler.obtainMessage(MsgWhat);
                    try {
                        msg1.obj = asJsonObject.get("message").getAsString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    msg1.sendToTarget();
                } else if ("qrpay.limit".equals(asString.getAsString())) {
                    // "qrpay.limit" posts what 11 with the whole raw response in obj, so the
                    // Handler can read any extra fields itself.
                    Message msg1 = mHandler.obtainMessage(11);
                    try {
                        msg1.obj = result;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    msg1.sendToTarget();
                } else {
                    Message msg1 = mHandler.obtainMessage(HTTP_RESPONSE_ERROR);
                    // Unlike ErrorCheck1, a missing "message" throws here, which skips
                    // sendToTarget; the catch then makes the method return true.
                    msg1.obj = asJsonObject.get("message").getAsString();
                    msg1.sendToTarget();
                }
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * A variant for callers that must not be sent to the login screen: an authentication failure
     * returns false and posts nothing.
     */
    public static Boolean ErrorCheck2(Activity activity, String result,
                                      Handler mHandler, int MsgWhat) {
        if (result.equals("-1")) {
            mHandler.obtainMessage(MsgWhat).sendToTarget();
            return false;
        }

        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject asJsonObject = jsonParser.parse(result).getAsJsonObject();
            if (asJsonObject.has("code")) {
                String asString = asJsonObject.get("code").getAsString();
                if (asString.equals(""
                        + "user.authentication.failed")) {
                    return false;
                } else {
                    Message msg1 = mHandler.obtainMessage(CommonUtil.HTTP_RESPONSE_ERROR);
                    msg1.obj = asJsonObject.get("message").getAsString();
                    msg1.sendToTarget();
                }
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; no manager
     * or no networks gives false. Each network visited is printed to standard output.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 程序是否有录音权限
     * @return 能开始录音时返回 true
     */
    public static boolean isHasAudioRecordPermission(Context mContext) {
        // Checks microphone access by trying to record: 44100 Hz, stereo, 16-bit PCM, using the
        // smallest buffer the device allows.
        int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        try {
            // When access is denied, startRecording may throw IllegalStateException or just fail
            // to start, so the recording state below decides the result in both cases.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // The recorder is released on both paths so that the microphone is not left held by
            // this check.
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    /**
     * True when the GPS provider or the network location provider is enabled; the context must
     * provide a LocationManager.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }

    /***** 件,重,方 */
    public static String ToCountWeightVol(int count, float weight, float volume, boolean isAddqw) {
        String temp = "";
        if (count != 0) {
            temp = count + "件";
        }
        String string = FloatToString(weight);
        if (!TextUtils.isEmpty(string)) {
            temp += (temp.length() > 0 ? "/" : "") + string + "吨";
        }
        String string2 = FloatToString(volume);
        if (!TextUtils.isEmpty(string2)) {
            temp += (temp.length() > 0 ? "/" : "") + string2 + "方";
        }
        if (isAddqw) {
            if (TextUtils.isEmpty(temp)) {
                return temp;
            } else {
                temp = "(" + temp + ")";
            }
        }
        return temp;
    }

    /**
     * Zero becomes "", a whole value drops its decimal point (2.0f gives "2"), and anything else
     * uses Float's own text, such as "1.5".
     */
    public static String FloatToString(float value) {
        if (value == 0) return "";
        if (value == (int) value) {
            return String.valueOf((int) value);
        }

        return String.valueOf(value);
    }

    public static int[] getScreenDispaly(Context context) {
        // Returns the default display's width and height in pixels, in that order, using the
        // deprecated Display getters.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int[] disPlay = {width, height};
        return disPlay;
    }

    /**
     * Same rules as FloatToString(float), with the unit appended only when the result is not
     * empty.
     */
    public static String FloatToString(float value, String unit) {
        if (value == 0) return "";
        if (value == (int) value) {
            return String.valueOf((int) value) + unit;
        }
        return String.valueOf(value) + unit;
    }

    /**
     * Same rules for a double; the (int) cast also limits the whole-number test to values within
     * int range.
     */
    public static String DoubleToString(String unit, double value) {
        if (value == 0) return "";
        if (value == (int) value) {
            return String.valueOf((int) value) + unit;
        }
        return String.valueOf(value) + unit;
    }

    //验证手机号码格式
    public static boolean verifyPhone(String Phone) {
        // Accepts eleven digits, a 7 or 8 digit number, or a 3 or 4 digit prefix and number joined
        // by "-", each with an optional "-" and a 1 to 4 digit extension; matches() anchors the
        // whole input.
        Pattern compile = Pattern.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
        Matcher matcher = compile.matcher(Phone);
        return matcher.matches();
    }

    //保留两位小数
    public static String  getDoubleString(double kmprice){
      // Scaling by 1000 and truncating checks the first three decimals: 3.0004 gives 3000, equal
      // to 3 * 1000, so "3" is returned; 3.456 gives 3456, so the value is formatted to two
      // decimals as "3.46".
      int a= (int) (kmprice);
        if((int)(kmprice*1000)==a*1000){
            return String.valueOf(a);
        }else{
            DecimalFormat df = new DecimalFormat("######0.00");
            return df.format(kmprice);
        }
         }
    /***** 车型 */
    public static String caretype(int car_type) {

        // Only types 13 to 16 have a name; every other value returns the empty string.
        String str = "";
        if (car_type == 13) {
            return "小型面包";
        } else if (car_type == 14) {
            return "大面包车";
        } else if (car_type == 15) {
            return "小型货车";
        } else if (car_type == 16) {
            return "依维柯";
        }
        return str;
    }

    /**
     * Maps values 1 to 5 to a label; any other value returns the empty string.
     */
    private static String getType(int value) {
        if (value == 1) {
            return "三方";
        }
        if (value == 2) {
            return "省外专线";
        }
        if (value == 3) {
            return "省内专线";
        }
        if (value == 4) {
            return "城配公司";
        }
        if (value == 5) {
            return "落地配";
        }
        return "";
    }
    /**
     * Turns null into "" and returns any other string unchanged.
     */
    public static String getisnull(String result){
        if(result==null){
             result = "";
        }
        return  result;

    }
}

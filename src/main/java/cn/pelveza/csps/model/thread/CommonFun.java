/*
 * Static helpers with no shared state apart from the icon table read by getBankRes. They turn the
 * clock and the server's yyyyMMddHHmmss stamps into display text, set up image loading options,
 * look things up through a Context, and fetch the user's details mapped with Gson. None depends on
 * another, so they can be called in any order.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.UserMsg;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

//通用的方法
public class CommonFun {

    /**
     * The pattern keeps a slash after the day before the space; a new formatter per call means no
     * SimpleDateFormat is shared between threads.
     */
    public static String getSystime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String systime = formatter.format(curDate);
        return systime;
    }

    /**
     * Returns the builder, not built options, so callers can add settings before build(). RGB_565
     * uses 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    public static DisplayImageOptions.Builder getChatDisplayImageOptionsBuilder() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.drawable.minedefault).showImageForEmptyUri(R.drawable.memlogo)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true);
        return builder;
    }

    /**
     * Reads versionName of this app's own package; any failure is printed and leaves the result as
     * the empty string.
     */
    public static String getVersion(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * getBankRes picks entries by position, so indices 0 to 18 must stay in line with its
     * branches.
     */
    private static int[] bankRes = new int[]{R.drawable.img_blank_business, R.drawable.img_bank_nongye,
            R.drawable.img_blank_build, R.drawable.img_bank_traffic, R.drawable.img_bank_zhaoshang,
            R.drawable.img_blank_china, R.drawable.img_blank_post_office, R.drawable.img_bank_xingye,
            R.drawable.img_bank_guangda, R.drawable.img_bank_mingsheng,
            R.drawable.img_bank_salfly, R.drawable.img_bank_zhongxin,
            R.drawable.img_bank_beijing, R.drawable.img_bank_jiangxi,
            R.drawable.img_bank_jiujiang, R.drawable.img_bank_ganzhou,
            R.drawable.img_bank_guangdong, R.drawable.img_bank_pufa
            , R.drawable.img_bank_jxrcxys
    };

    public static int getBankRes(String bankName, Context context) {
        // 未匹配到的银行使用中国银行图标
        int bankIdx = 5;
        // The first branch whose localised string appears in bankName wins, so a name containing
        // two keywords gets the earlier index. No branch chooses index 5; it is reached only as
        // the fallback, and a null bankName throws NullPointerException.
        if (bankName.contains(context.getText(R.string.gongshang))) {
            bankIdx = 0;
        } else if (bankName.contains(context.getText(R.string.nongye))) {
            bankIdx = 1;
        } else if (bankName.contains(context.getText(R.string.jianshe))) {
            bankIdx = 2;
        } else if (bankName.contains(context.getText(R.string.jiaotong))) {
            bankIdx = 3;
        } else if (bankName.contains(context.getText(R.string.zhaoshang))) {
            bankIdx = 4;
        } else if (bankName.contains(context.getText(R.string.youzheng))) {
            bankIdx = 6;
        } else if (bankName.contains(context.getText(R.string.xingye))) {
            bankIdx = 7;
        } else if (bankName.contains(context.getText(R.string.guangda))) {
            bankIdx = 8;
        } else if (bankName.contains(context.getText(R.string.mingsheng))) {
            bankIdx = 9;
        } else if (bankName.contains(context.getText(R.string.pingan))) {
            bankIdx = 10;
        } else if (bankName.contains(context.getText(R.string.zhongxin))) {
            bankIdx = 11;
        } else if (bankName.contains(context.getText(R.string.beijing))) {
            bankIdx = 12;
        } else if (bankName.contains(context.getText(R.string.jiangxi))) {
            bankIdx = 13;
        } else if (bankName.contains(context.getText(R.string.jiujiang))) {
            bankIdx = 14;
        } else if (bankName.contains(context.getText(R.string.ganzhou))) {
            bankIdx = 15;
        } else if (bankName.contains(context.getText(R.string.guangfa))) {
            bankIdx = 16;
        } else if (bankName.contains(context.getText(R.string.pufa))) {
            bankIdx = 17;
        } else if (bankName.contains(context.getText(R.string.xycxys))) {
            bankIdx = 18;
        }
        return bankRes[bankIdx];
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
     */
    public static void hintSoftKeyword(View v, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The reply is fetched before returning, so the request runs on the caller's thread; a null
     * reply gives null, otherwise Gson maps it onto UserMsg.
     */
    public static UserMsg getUserMsg() {
        UserMsg userMsg = null;
        Gson gson = new Gson();
        String json = HttpUtil.connectSerGet(CommonUtil.URL_USER_DETAIL);
        if (json != null) {
            userMsg = gson.fromJson(json, UserMsg.class);
        }
        return userMsg;
    }

    /**
     * 格式回调中的日期
     *
     * @param aDate 回调中的日期
     * @return 日期
     */
    public static String getDate(String aDate) {
        // A yyyyMMddHHmmss stamp is cut to yyyy-MM-dd; if parsing fails the input comes back
        // unchanged.
        SimpleDateFormat sdf_old = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy-MM-dd");
        String date = aDate;
        try {
            date = sdf_new.format(sdf_old.parse(aDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    public static String getDate2(String aDate) {
        // Null or empty input yields an empty string before any parsing; getDate has no such
        // check.
        if (TextUtils.isEmpty(aDate)) {
            return "";
        }
        SimpleDateFormat sdf_old = new SimpleDateFormat("yyyyMMddHHmmss");
        // Keeps hours and minutes and drops seconds; an unparsable stamp is returned as given.
        SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = aDate;
        try {
            date = sdf_new.format(sdf_old.parse(aDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}

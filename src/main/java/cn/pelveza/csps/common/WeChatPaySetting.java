/*
 * Answers whether WeChat Pay is switched on for a given order type and payment code by testing
 * single bits of one int setting, which is read through SharePreferenceUtil. Each is...Enable
 * method masks that value with one flag, and isWeChatPayEnable turns an orderType (3, 2 or 1) plus
 * a PAY_TYPE_* code into the matching flag check. The only state kept is the Context, and the
 * setting is fetched again on every call, so a changed stored value shows up at the next check
 * without rebuilding this object. The payment codes and the flag bits are separate numbering
 * schemes and must not be mixed.
 */
package cn.pelveza.csps.common;

import android.content.Context;

public class WeChatPaySetting {
    /**
     * Used only to build a SharePreferenceUtil on each lookup in getWeChatPayConfigValue.
     */
    Context mContext;

    public WeChatPaySetting(Context context){
        mContext = context;
    }

    /**
     * Payment codes as passed to isWeChatPayEnable, not bit flags; the TC and CJ sets share the
     * values 1, 7 and 8.
     */
    public final int PAY_TYPE_TC_XIANFU     = 1;
    public final int PAY_TYPE_TC_DAOFU      = 7;
    public final int PAY_TYPE_TC_YUEJIE     = 8;

    public final int PAY_TYPE_CJ_XIANFU     = 1;
    public final int PAY_TYPE_CJ_DAOFU      = 7;
    public final int PAY_TYPE_CJ_YUEJIE     = 8;

    /**
     * The ZX codes differ from TC and CJ: DAOFU is 2, YUEJIE is 3 and BAOZHENGJIN is 4. Only
     * XIANFU and BAOZHENGJIN are static, so only those two can be read without an instance.
     */
    public static final int PAY_TYPE_ZX_XIANFU     = 1;
    public static final int PAY_TYPE_ZX_BAOZHENGJIN = 4;
    public final int PAY_TYPE_ZX_DAOFU      = 2;
    public final int PAY_TYPE_ZX_YUEJIE     = 3;

    /**
     * Bit flags inside the stored setting, each a distinct power of two so they can be ORed
     * together: TONGCHENG uses bits 0-2, CHENGJI bits 3-5, ZHUANXIAN bits 6-8 and BAO_ZHENG_JIN
     * bit 10.
     */
    public final int TONGCHENG_XIANFU   = 1;
    public final int TONGCHENG_DAOFU    = 2;
    public final int TONGCHENG_YUEJIE   = 4;

    public final int CHENGJI_XIANFU     = 8;
    public final int CHENGJI_DAOFU      = 16;
    public final int CHENGJI_YUEJIE     = 32;

    public final int ZHUANXIAN_XIANFU   = 64;
    public final int ZHUANXIAN_DAOFU    = 128;
    public final int ZHUANXIAN_YUEJIE   = 256;
    public final int ZHUANXIAN_BAO_ZHENG_JIN    = 1024;

    /**
     * Combined masks: TONGCHENG_ALL is 7, CHENGJI_ALL is 56 and ZHUANXIAN_ALL is 448;
     * ZHUANXIAN_ALL leaves out ZHUANXIAN_BAO_ZHENG_JIN (1024).
     */
    public final int TONGCHENG_ALL      = TONGCHENG_XIANFU | TONGCHENG_DAOFU | TONGCHENG_YUEJIE;
    public final int CHENGJI_ALL        = CHENGJI_XIANFU | CHENGJI_DAOFU | CHENGJI_YUEJIE;
    public final int ZHUANXIAN_ALL      = ZHUANXIAN_XIANFU | ZHUANXIAN_DAOFU | ZHUANXIAN_YUEJIE;

    /**
     * 0x200 is 512, bit 9, which falls between ZHUANXIAN_YUEJIE (256) and ZHUANXIAN_BAO_ZHENG_JIN
     * (1024), so it overlaps no order flag.
     */
    public final int WECHAT_RECHARGE      = 0x200;

    /**
     * Each flag has a single bit set, so the masked result equals the flag exactly when that bit
     * is on; for example, a setting of 73 (64+8+1) makes the TC, CJ and ZX XIANFU checks true and
     * every other check false.
     */
    public boolean isTCXianfuEnable() {
        return (getWeChatPayConfigValue() & TONGCHENG_XIANFU) == TONGCHENG_XIANFU;
    }

    public boolean isTCDaofuEnable() {
        return (getWeChatPayConfigValue() & TONGCHENG_DAOFU) == TONGCHENG_DAOFU;
    }

    public boolean isTCYueJieEnable() {
        return (getWeChatPayConfigValue() & TONGCHENG_YUEJIE) == TONGCHENG_YUEJIE;
    }

    public boolean isCJXianfuEnable() {
        return (getWeChatPayConfigValue() & CHENGJI_XIANFU) == CHENGJI_XIANFU;
    }

    public boolean isCJDaofuEnable() {
        return (getWeChatPayConfigValue() & CHENGJI_DAOFU) == CHENGJI_DAOFU;
    }

    public boolean isCJYueJieEnable() {
        return (getWeChatPayConfigValue() & CHENGJI_YUEJIE) == CHENGJI_YUEJIE;
    }

    public boolean isZXXianfuEnable() {
        return (getWeChatPayConfigValue() & ZHUANXIAN_XIANFU) == ZHUANXIAN_XIANFU;
    }

    public boolean isZXDaofuEnable() {
        return (getWeChatPayConfigValue() & ZHUANXIAN_DAOFU) == ZHUANXIAN_DAOFU;
    }

    public boolean isZXYueJieEnable() {
        return (getWeChatPayConfigValue() & ZHUANXIAN_YUEJIE) == ZHUANXIAN_YUEJIE;
    }
    /**
     * Bit 10 (1024) backs this check; it is reached through isWeChatPayEnable only with orderType
     * 1 and payType 4.
     */
    public boolean isZXBaozhengjinEnable() {
        return (getWeChatPayConfigValue() & ZHUANXIAN_BAO_ZHENG_JIN) == ZHUANXIAN_BAO_ZHENG_JIN;
    }

    /**
     * A new SharePreferenceUtil is built per call and nothing is cached, so every is...Enable
     * check triggers a fresh read.
     */
    public int getWeChatPayConfigValue() {
        SharePreferenceUtil sp = new SharePreferenceUtil(mContext);
        return sp.getWeChatPaySetting();
    }

    // orderType: 3 = tongcheng, 2 = chengji, 1 = zhuanxian
    public boolean isWeChatPayEnable(int orderType, int payType) {
        // Maps the payment code to its flag within the chosen order type. For example, orderType 1
        // with payType 2 tests ZHUANXIAN_DAOFU (128), while orderType 3 with payType 2 matches no
        // TC code and ends in false.
        switch (orderType) {
            case 3:
                if (payType == PAY_TYPE_TC_XIANFU) {
                    return isTCXianfuEnable();
                } else if (payType == PAY_TYPE_TC_DAOFU) {
                    return isTCDaofuEnable();
                } else if (payType == PAY_TYPE_TC_YUEJIE) {
                    return isTCYueJieEnable();
                }
                break;
            case 2:
                if (payType == PAY_TYPE_CJ_XIANFU) {
                    return isCJXianfuEnable();
                } else if (payType == PAY_TYPE_CJ_DAOFU) {
                    return isCJDaofuEnable();
                } else if (payType == PAY_TYPE_CJ_YUEJIE) {
                    return isCJYueJieEnable();
                }
                break;
            case 1:
                if (payType == PAY_TYPE_ZX_XIANFU) {
                    return isZXXianfuEnable();
                } else if (payType == PAY_TYPE_ZX_DAOFU) {
                    return isZXDaofuEnable();
                } else if (payType == PAY_TYPE_ZX_YUEJIE) {
                    return isZXYueJieEnable();
                } else if (payType == PAY_TYPE_ZX_BAOZHENGJIN) {
                    return isZXBaozhengjinEnable();
                }
                break;
            default:
                break;
        }

        // Reached for an unknown orderType, or for a payType that matches no code of its order
        // type.
        return false;
    }
    /**
     * Tests bit 9 alone; the result does not depend on any order type or payment code.
     */
    public boolean isWechatRecharge() {
        return (getWeChatPayConfigValue() & WECHAT_RECHARGE) == WECHAT_RECHARGE;
    }
}

/*
 * Decides whether a coupon may be used for an order. It reads the coupon bitmask saved in
 * preferences and tests the bit that matches the order's receiving type and publishing mode. Every
 * check reads the stored value again, so a newly saved setting applies at once.
 */
package cn.pelveza.csps.common;

import android.content.Context;

public class UseCouponSetting {
    // 指定专线
    public final int ZHUANXIAN = 0x0010;

    // 指定承接
    public final int CHENGJI_ZHIDING = 0x0004;
    // 抢单
    public final int CHENGJI_QIANGDAN = 0x0008;

    // 指定同城
    public final int TONGCHENG_ZHIDING = 0x0001;
    // 搓合同城
    public final int TONGCHENG_CUOHE = 0x0002;
    // 指定
    public final int CARRIAGE_TYPE_ZHIDING = 1;
    // 不指定
    public final int CARRIAGE_TYPE_UNZHIDING = 2;
    // 撮合
    public final int CARRIAGE_TYPE_CUOHE = 3;

    /**
     * Kept so that each check can open the preferences again.
     */
    Context mContext;

    public UseCouponSetting(Context context) {
        mContext = context;
    }

    public boolean isTCZhidingEnable() {
        // Each mask has a single bit, so the test is true whenever that bit is set, whatever the
        // other bits are.
        return (getUseCouponConfigValue() & TONGCHENG_ZHIDING) == TONGCHENG_ZHIDING;
    }

    public boolean isTCCuoheEnable() {
        return (getUseCouponConfigValue() & TONGCHENG_CUOHE) == TONGCHENG_CUOHE;
    }

    public boolean isCJZhidingEnable() {
        return (getUseCouponConfigValue() & CHENGJI_ZHIDING) == CHENGJI_ZHIDING;
    }

    public boolean isCJQiangdanEnable() {
        return (getUseCouponConfigValue() & CHENGJI_QIANGDAN) == CHENGJI_QIANGDAN;
    }
    public boolean isZXEnable() {
        return (getUseCouponConfigValue() & ZHUANXIAN) == ZHUANXIAN;
    }

    /**
     * A new preferences wrapper is made per call; the default of 0 disables every coupon type.
     */
    private int getUseCouponConfigValue() {
        return new SharePreferenceUtil(mContext).getCouponSetting();
    }

    /**
     * 按接单类型和发货方式判断是否可使用优惠券
     */
    public boolean isUseCouponEnable(int ReceivingOrderType, int publishCargoMode) {
        boolean res = false;
        // Type 1 checks bit 0x0010 whatever the mode. Type 2 checks 0x0004 for mode 1 and 0x0008
        // for mode 2. Type 3 checks 0x0001 for mode 1 and 0x0002 for mode 3. Every other pair
        // stays false. Example: a stored value of 5 allows type 3 with mode 1 (5 & 1 = 1) but not
        // type 2 with mode 2 (5 & 8 = 0).
        switch (ReceivingOrderType) {
            case 1:
                res = isZXEnable();
                break;
            case 2:
                switch (publishCargoMode) {
                    case CARRIAGE_TYPE_ZHIDING:
                        res = isCJZhidingEnable();
                        break;
                    case CARRIAGE_TYPE_UNZHIDING:
                        res = isCJQiangdanEnable();
                        break;
                }
                break;

            case 3:
                switch (publishCargoMode) {
                    case CARRIAGE_TYPE_ZHIDING:
                        res = isTCZhidingEnable();
                        break;
                    case CARRIAGE_TYPE_CUOHE:
                        res = isTCCuoheEnable();
                        break;
                }
                break;
        }

        return res;
    }
}

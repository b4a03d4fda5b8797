/*
 * Tests topping up the wallet through quick pay, online bank and WeChat, plus the pay agreement
 * page. recharge() creates a shipper and writes the pay password and a balance of 20 onto the
 * server record. It then opens RechargewalletActivity from MywalletActivity. The payment tests end
 * by checking that the balance is still 20, since none of these channels credits money here. setUp
 * copies three config values into SharePreferenceUtil for the recharge screen. sentCard and
 * boundCard make bank cards through the bind request, and boundCard then edits the server's card
 * records; RecordsTest reuses sentCard.
 */
package cn.pelveza.csps.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.BankcardActivity;
import cn.pelveza.csps.activity.MywalletActivity;
import cn.pelveza.csps.activity.RechargewalletActivity;
import cn.pelveza.csps.activity.linkActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static cn.pelveza.csps.wallet.WalletTest.dialogText;
import static cn.pelveza.csps.wallet.WalletTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge by quick pay, online bank and WeChat, the quick-pay card and the pay agreement. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Pay password for this class's users; the wrong-password test types 999999 instead.
     */
    private static final String PAY = "246801";
    /**
     * Id of the user made by recharge(), used for the balance checks.
     */
    private int id;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        // Stored before recharge() opens the screen, so it can read these settings.
        sp.setIswangyin(Flow.server.accounts.dicts.config.get("02002"));
        sp.setWeChatPaySetting(Flow.server.accounts.dicts.config.get("02004"));
        sp.setMinRechargeMoney(Flow.server.accounts.dicts.config.get("03025"));
    }

    private RechargewalletActivity recharge(String telephone) {
        Flow.newUser(telephone, 1);
        JsonObject u = Flow.server.accounts.userByTelephone(telephone);
        u.addProperty("pay_password", PAY);
        id = u.get("user_id").getAsInt();
        // A starting balance of 20 lets each test check that nothing was credited.
        Flow.server.wallet.credit(id, 20);
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        Flow.click(wallet.findViewById(R.id.layout_my_walletre_charge));
        return (RechargewalletActivity) Flow.next(wallet);
    }

    /** A card the user gave the bank (CPCN) in the binding's first step; the card is saved unbound. */
    static String sentCard(String cardNo, String cpcnNo) {
        JsonObject card = new JsonObject();
        card.addProperty("name", "张三");
        card.addProperty("card_no", cardNo);
        card.addProperty("cpcn_no", cpcnNo);
        card.addProperty("telephone", "13900000000");
        card.addProperty("id_no", "360102199001011234");
        // The reply's binding_sn is returned, and boundCard writes it onto the matching card.
        return new com.google.gson.JsonParser().parse(HttpUtil.GetJson(CommonUtil.URL_BANK_CARD_CPCN_SENDSMS, "post", card.toString()))
                .getAsJsonObject().get("binding_sn").getAsString();
    }

    /** A card that the bank then bound for quick pay (the stand-in's gateway never does). */
    private static void boundCard(String cardNo, String cpcnNo) {
        String sn = sentCard(cardNo, cpcnNo);
        // Saved cards are matched by card_no, and each match is marked bound with the sn. With no
        // match nothing changes, so only a card that sentCard saved can become bound.
        for (JsonObject c : Flow.server.wallet.cards) {
            if (c.get("card_no").getAsString().equals(cardNo)) {
                c.addProperty("binding_status", 1);
                c.addProperty("binding_sn", sn);
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void amount(Activity a, String money) {
        ((EditText) a.findViewById(R.id.recharge_amount_of_money)).setText(money);
    }

    @Test
    public void quickPayRechargeWithPickedCardAnswersUnpaid() {
        RechargewalletActivity r = recharge("13917001001");
        // Two bound cards, so the picker lists 2.
        boundCard("6222020000001111", "102");
        boundCard("6217000000002222", "105");
        Flow.click(r.findViewById(R.id.la_recharge_pass_pay));
        BankcardActivity cards = (BankcardActivity) Flow.next(r);
        ListView list = cards.findViewById(R.id.ab_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second card, 6217000000002222, which the screen masks to 6217*** ***2
        // under the name 张三.
        shadowOf(list).performItemClick(1);
        assertTrue(cards.isFinishing());
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        assertEquals("张三  6217*** ***2", text(r, R.id.tv_card_no));

        amount(r, "100");
        // Counts the quickpay sendsms requests already logged, so the later check counts only
        // those made by this test.
        long sent = Flow.server.log.stream().filter(l -> l.contains("/fund/wallet/cpcn/quickpay/sendsms")).count();
        Flow.click(r.findViewById(R.id.recharge_registerbtn));
        typePayPassword(PAY);
        AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
        // Lets 121 seconds of scheduler time pass before btn_comit is tapped. The check after it
        // expects two new sendsms requests: one from the pay step and one from that tap.
        Flow.idleFor(121000);
        Flow.click(sms.findViewById(R.id.btn_comit));
        assertEquals(2, Flow.server.log.stream().filter(l -> l.contains("/fund/wallet/cpcn/quickpay/sendsms")).count() - sent);
        ((EditText) sms.findViewById(R.id.ed_digiong)).setText("123456");
        // The negative button submits the typed code. The reply says the channel is not open and
        // nothing was taken, so the balance stays 20.
        Flow.click(sms.getButton(AlertDialog.BUTTON_NEGATIVE));

        assertEquals("快捷支付通道未开通（测试环境），未扣款", dialogText());
        assertEquals(20, Flow.server.wallet.balance(id), 0.001);
    }

    @Test
    public void onlineBankRechargeOpensBankPageThatPaysNothing() {
        RechargewalletActivity r = recharge("13917001002");
        Flow.click(r.findViewById(R.id.recharge_bank_wangyin));
        // Online bank is chosen, then recharge_bank_other, before the amount is typed.
        Flow.click(r.findViewById(R.id.recharge_bank_other));
        amount(r, "50");
        Flow.click(r.findViewById(R.id.recharge_registerbtn));
        typePayPassword(PAY);
        Intent link = shadowOf(r).getNextStartedActivity();

        assertEquals(linkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("付款", link.getStringExtra("title"));
        assertTrue(HttpUtil.GetJson(link.getStringExtra("link"), "get", "").contains("未支付"));
        assertEquals(20, Flow.server.wallet.balance(id), 0.001);
    }

    @Test
    public void weChatRechargeSaysWeChatIsNotInstalled() {
        RechargewalletActivity r = recharge("13917001003");
        Flow.click(r.findViewById(R.id.recharge_wechat));
        amount(r, "30");
        Flow.click(r.findViewById(R.id.recharge_registerbtn));
        typePayPassword(PAY);

        assertEquals("未安装微信客户端", dialogText());
        assertEquals(20, Flow.server.wallet.balance(id), 0.001);
    }

    @Test
    public void emptyAmountOrWrongPasswordIsRefused() {
        RechargewalletActivity r = recharge("13917001004");
        Flow.click(r.findViewById(R.id.recharge_bank_wangyin));
        Flow.click(r.findViewById(R.id.recharge_registerbtn));
        // An empty amount is refused by toast before any password is asked.
        assertEquals("输入金额不允许为空!", ShadowToast.getTextOfLatestToast());

        amount(r, "50");
        Flow.click(r.findViewById(R.id.recharge_registerbtn));
        typePayPassword("999999");
        // A wrong password is reported in a dialog here, where the order pay screen uses a toast.
        assertEquals("支付密码错误", dialogText());
    }

    @Test
    public void payAgreementOpens() {
        RechargewalletActivity r = recharge("13917001005");
        Flow.click(r.findViewById(R.id.rechage_panyment_recharg));
        Activity page = Flow.next(r);

        assertEquals("移动支付协议", text(page, R.id.tv_link_title_text));
        String url = shadowOf((WebView) page.findViewById(R.id.webView_charge)).getLastLoadedUrl();
        // The agreement page loads CommonUtil.URL_MOBIE_UIS, fetched below to check for 支付服务协议.
        assertEquals(CommonUtil.URL_MOBIE_UIS, url);
        assertTrue(HttpUtil.GetJson(url, "get", "").contains("支付服务协议"));
    }
}

/*
 * Robolectric tests for the order statistics screens. Every test except the sign-in check first
 * runs trade(), which creates a merchant, a driver and a logistics company and four orders through
 * post(). The test then signs in as one of them and reads figures, lists and charts. The fields
 * are written by trade() and read by order() and by the tests, so trade() runs first in each test,
 * and order() needs shipper already set. Each test passes its own telephone prefix.
 */
package cn.pelveza.csps.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.DetailorderstatisticsActivity;
import cn.pelveza.csps.activity.InOrderTgActivity;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.OrderDetailActivity;
import cn.pelveza.csps.activity.OutOrderChartActivity;
import cn.pelveza.csps.activity.OutOrderTgActivity;
import cn.pelveza.csps.activity.TgDetailsActivity;

import static cn.pelveza.csps.Flow.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order statistics: sent (OutOrderTgActivity) and received (InOrderTgActivity) with dates, the
 * figures for one counterparty (TgDetailsActivity), the orders behind a figure
 * (DetailorderstatisticsActivity) and the trend chart (OutOrderChartActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatisticsTest {

    /**
     * The accounts of the current trade; order() reads shipper, so trade() assigns it before any
     * order is made.
     */
    private JsonObject shipper, driver, company;
    /** The 回单付 order of the company, the newest that counts. */
    private String monthly;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    public void sentStatisticsAddUpTheOrdersPerCarrierOnceAndFollowTheDates() throws Exception {
        trade("1392000210");
        // Account …3 is the merchant, so these are the orders it sent.
        Flow.signIn("13920002103", "abc123");
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_Orders_out_tg));
        OutOrderTgActivity s = (OutOrderTgActivity) Flow.next(mine);

        // All freight is 200 + 300 + 400 = 900; the open order nobody took is not counted, hence 3
        // orders.
        assertEquals("900.0", text(s, R.id.out_tg_all_freight));
        assertEquals("￥200.0", text(s, R.id.out_tg_freight_paid));
        // Unpaid is 300 + 400 = 700; 500 is the collection still due on the order with collection.
        assertEquals("￥700.0", text(s, R.id.out_tg_freight_no_paid));
        assertEquals("￥500.0", text(s, R.id.out_tg_money_no));
        assertEquals("3", text(s, R.id.out_tg_all_amout));
        // One order of each pay type.
        assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(text(s, R.id.out_tg_amout_paynow),
                text(s, R.id.out_tg_amout_payrevice), text(s, R.id.out_tg_amout_paymoney)));
        ListView lv = (ListView) s.findViewById(R.id.out_tg_lv);
        assertEquals(2, lv.getAdapter().getCount());
        // One row per carrier: the company with its single 400 order, and the driver with two
        // orders (200 + 300 = 500) and 500 to collect.
        assertEquals(Arrays.asList("赣运物流", "1", "400.0", "0.0"), Flow.texts(lv.getAdapter().getView(0, null, lv)));
        assertEquals(Arrays.asList("李师傅", "2", "500.0", "500.0"), Flow.texts(lv.getAdapter().getView(1, null, lv)));

        Flow.click(s.findViewById(R.id.out_tg_start_time));
        // A start and end of today keep all three orders, and the end date is shown as yyyy-MM-dd.
        pickDate(0);
        Flow.click(s.findViewById(R.id.out_tg_over_time));
        pickDate(0);
        assertEquals("3", text(s, R.id.out_tg_all_amout));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(s, R.id.out_tg_tv_over_time));
        Flow.click(s.findViewById(R.id.out_tg_start_time));
        // A start of tomorrow leaves out everything made today, and the list empties.
        pickDate(1);
        assertEquals("0", text(s, R.id.out_tg_all_amout));
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void receivedStatisticsShowTheCarriersOrdersPerShipper() throws Exception {
        trade("1392000220");
        // Account …1 is the driver; only its two orders count (200 + 300), one of them paid.
        Flow.signIn("13920002201", "abc123");
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_Orders_in_tg));
        InOrderTgActivity s = (InOrderTgActivity) Flow.next(mine);

        assertEquals("500.0", text(s, R.id.out_tg_all_freight));
        assertEquals("￥200.0", text(s, R.id.out_tg_freight_paid));
        assertEquals("2", text(s, R.id.out_tg_all_amout));
        assertEquals("发货方", text(s, R.id.in_order_tg_identy));
        // The received screen labels the counterparty as 发货方 and hides the in_order_tg_yc view.
        assertEquals(View.GONE, s.findViewById(R.id.in_order_tg_yc).getVisibility());
        ListView lv = (ListView) s.findViewById(R.id.out_tg_lv);
        assertEquals(Arrays.asList("南昌商贸", "2", "500.0", "500.0"), Flow.texts(lv.getAdapter().getView(0, null, lv)));
    }

    @Test
    public void aCarriersRowOpensItsFiguresByPayType() throws Exception {
        trade("1392000230");
        Flow.signIn("13920002303", "abc123");
        // Opened directly rather than from the mine tab.
        OutOrderTgActivity s = Flow.start(OutOrderTgActivity.class, null);
        ListView lv = (ListView) s.findViewById(R.id.out_tg_lv);
        // Row 1 is the driver, second as in the sent list; this plain list has no header, so
        // position and row match.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        TgDetailsActivity d = (TgDetailsActivity) Flow.next(s);

        assertEquals("500.0", text(d, R.id.tg_details_all_freight));
        assertEquals("2", text(d, R.id.tg_details_all_amout));
        assertEquals("￥200.0", text(d, R.id.tg_details_paid_freight_yes));
        // The 300 unpaid is the driver's unpaid order; the other figure is 0.0 because the 400
        // order went to the company.
        assertEquals("￥300.0", text(d, R.id.tg_details_now_freight_no));
        assertEquals("￥0.0", text(d, R.id.tg_details_monely_freight));
        // 5 cases: order() sends 2 pieces for the paid order and 3 for the one with collection.
        assertEquals("5", text(d, R.id.tg_details_cargo_cases));
    }

    @Test
    public void aFigureListsTheOrdersBehindItAndARowOpensTheOrder() throws Exception {
        trade("1392000240");
        Flow.signIn("13920002403", "abc123");
        OutOrderTgActivity s = Flow.start(OutOrderTgActivity.class, null);
        // Tapping the unpaid figure opens the orders behind it.
        Flow.click(s.findViewById(R.id.out_ordertg_Rl_Unpaid));
        DetailorderstatisticsActivity d = (DetailorderstatisticsActivity) Flow.next(s);

        assertEquals("未支付订单", text(d, R.id.com_title_text));
        assertEquals("2", text(d, R.id.tv_Detailorderstatistics_2));
        // 300 + 400 unpaid and 500 to collect, shown here with two decimals.
        assertEquals("700.00", text(d, R.id.tv_Detailorderstatistics_price));
        assertEquals("500.00", text(d, R.id.tv_Detailorderstatistics_daishou));
        ListView lv = ((PullToRefreshListView) d.findViewById(R.id.listview_Detailorderstatistics)).getRefreshableView();
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        // Position 1 follows the list header and is the first order, the newest one counted, which
        // is monthly.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(monthly, next.getStringExtra("order_id"));
    }

    @Test
    public void trendChartShowsSixMonthsOfCountsAndFreight() throws Exception {
        trade("1392000250");
        Flow.signIn("13920002503", "abc123");
        OutOrderTgActivity s = Flow.start(OutOrderTgActivity.class, null);
        Flow.click(s.findViewById(R.id.com_set_text));
        OutOrderChartActivity c = (OutOrderChartActivity) Flow.next(s);

        BarChart bars = (BarChart) c.findViewById(R.id.mBarChart);
        LineChart line = (LineChart) c.findViewById(R.id.lineChart);
        // Six monthly entries, with the current month at index 5.
        assertEquals(6, bars.getData().getEntryCount());
        // Three counted orders this month and none the month before.
        assertEquals(3, bars.getData().getDataSets().get(0).getEntryForIndex(5).getY(), 0);
        assertEquals(0, bars.getData().getDataSets().get(0).getEntryForIndex(4).getY(), 0);
        // This month's freight is 900.
        assertEquals(900, line.getData().getDataSets().get(0).getEntryForIndex(5).getY(), 0);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), bars.getXAxis().getFormattedLabel(5));
    }

    @Test
    public void statisticsNeedASignedInUser() {
        // setUp left no user signed in, so both the tile and the chart lead to the login screen.
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_Orders_out_tg));
        assertEquals(MemberloginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        OutOrderChartActivity c = Flow.start(OutOrderChartActivity.class, new Intent().putExtra("list_type", 1));
        assertEquals(MemberloginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The trade of a merchant (…3, 南昌商贸) with a driver (…1, 李师傅) and a logistics company (…2,
     * 赣运物流), each as their own app sends it: 现付 200 paid, 到付 300 with 500 to collect (driver),
     * 回单付 400 (company), and an open order nobody took.
     */
    private void trade(String prefix) throws Exception {
        // Type 2 for the driver, 12 for the company and 11 for the merchant, all with password
        // abc123.
        driver = Flow.server.accounts.addUser(prefix + "1", "abc123", 2);
        driver.addProperty("name", "李师傅");
        company = Flow.server.accounts.addUser(prefix + "2", "abc123", 12);
        company.addProperty("company_name", "赣运物流");
        shipper = Flow.server.accounts.addUser(prefix + "3", "abc123", 11);
        shipper.addProperty("company_name", "南昌商贸");
        shipper.addProperty("pay_password", "123456");
        // 1000 in the wallet lets the merchant pay the first order.
        Flow.server.wallet.credit(shipper.get("user_id").getAsInt(), 1000);
        String paid = order(driver, 1, 200, 0);
        // Pays the 200 order with the pay password set above; it is the only paid order.
        post(shipper, "/biz/order/pay", "{\"order_id\":" + paid + ",\"amount\":200,\"pay_password\":\"123456\"}");
        order(driver, 7, 300, 500);
        // Made last among the taken orders, so it is the newest one counted.
        monthly = order(company, 8, 400, 0);
        // Released with no carrier and never accepted; the figures leave it out.
        post(shipper, "/biz/order/release", "{\"name\":\"钢材\",\"count\":1,\"pay_type\":1,\"price\":100}");
    }

    /** An order of 2 pieces released for the carrier, who takes it; its order_id. */
    private String order(JsonObject carrier, int payType, int price, int cod) throws Exception {
        // 3 pieces when there is collection on delivery, otherwise 2.
        String id = JsonParser.parseString(post(shipper, "/biz/order/release", "{\"name\":\"家电\",\"count\":" + (cod > 0 ? 3 : 2)
                + ",\"weight\":1.5,\"from_area_id\":360102,\"to_area_id\":440100,\"pay_type\":" + payType + ",\"price\":" + price
                + ",\"collection_on_delivery\":" + cod + ",\"carriage_user_id\":" + carrier.get("user_id") + "}"))
                .getAsJsonObject().get("order_id").getAsString();
        // The carrier accepts the order with its own token.
        post(carrier, "/biz/order/accept", "{\"order_id\":" + id + "}");
        return id;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the open date picker on today plus the days. */
    private static void pickDate(int days) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the month and year over; the month wheel below is 1-based, hence the
        // +1.
        c.add(Calendar.DAY_OF_MONTH, days);
        ViewGroup wheels = (ViewGroup) ((FrameLayout) d.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(c.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(c.get(Calendar.MONTH) + 1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(c.get(Calendar.DAY_OF_MONTH));
        Flow.click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }
}

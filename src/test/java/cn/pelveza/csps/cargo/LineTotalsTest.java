/*
 * Drives the line-order statistics screens under Robolectric. Each test first seeds two orders
 * between one company and one shipper through twoOrders. It then opens a totals screen, either
 * from MineActivity or directly, and checks the shown figures and the per-party list. It also
 * checks the screens reached by tapping a tile or a list row. The date test changes the start date
 * by setting the year, month and day NumberPicker wheels that collect finds in the date dialog.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoOrderDetailStatisticsActivity;
import cn.pelveza.csps.activity.CargoPubishTotalDetailsActivity;
import cn.pelveza.csps.activity.CargoPublishTotalActivity;
import cn.pelveza.csps.activity.CargoReceiveTotalActivity;
import cn.pelveza.csps.activity.MineActivity;

import static cn.pelveza.csps.cargo.LinePublishedTest.*;
import static org.junit.Assert.*;

/** 专线订单统计: totals of line orders placed (CargoPublishTotalActivity) and carried (CargoReceiveTotalActivity). */
@RunWith(RobolectricTestRunner.class)
public class LineTotalsTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Clears the static signed-in user, so a sign-in from one test cannot carry into the next
        // one run in the same process.
        MyApplication.user = null;
    }

    /** A shipper with two orders on the company's line: one paid (400), one to pay on arrival with 300 to collect. */
    private static void twoOrders(String companyTel, String shipperTel) {
        JsonObject line = company(companyTel);
        JsonObject paid = order(shipperTel, line, 1, "图书");
        JsonObject cod = order(shipperTel, line, 2, "水果", 300);
        // Both orders are taken by the company before any payment, so both count as the company's
        // orders in the totals.
        take(companyTel, paid);
        take(companyTel, cod);
        // Only the first order is paid. The second stays unpaid, and that is the split the paid
        // and unpaid tiles later show.
        pay(shipperTel, paid);
    }

    @Test
    public void placedOrdersAreTotalledPerCarrierAndTile() {
        twoOrders("13915000071", "13915000171");
        // Runs as whichever user the seeding left signed in. The carried-orders test instead
        // switches to the company with as() before opening its screen.
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_Release_of_supply_total));
        Activity a = Flow.next(mine);
        assertTrue(a instanceof CargoPublishTotalActivity);
        // 800.0 is the freight of both orders, 2 × 400. Of that, 400 is paid, and 300 is the
        // amount to collect on the second order.
        assertEquals("800.0", shown(a, R.id.out_tg_all_freight));
        assertEquals("2", shown(a, R.id.out_tg_all_amout));
        assertEquals("￥400.0", shown(a, R.id.out_tg_freight_paid));
        assertEquals("￥300.0", shown(a, R.id.out_tg_money_no));
        ListView carriers = a.findViewById(R.id.out_tg_lv);
        // Every order goes through the one company, so the carrier list has a single row whose
        // count is both orders.
        assertEquals(1, carriers.getAdapter().getCount());
        assertEquals("2", text(carriers.getAdapter().getView(0, null, carriers), R.id.order_tg_item_amout));

        // The paid tile opens the detail statistics for the paid order only: one order, 400.00.
        Flow.click(a.findViewById(R.id.out_ordertg_Rl_Already_paid));
        Activity tile = Flow.next(a);
        assertTrue(tile instanceof CargoOrderDetailStatisticsActivity);
        assertEquals("1", shown(tile, R.id.tv_Detailorderstatistics_2));
        assertEquals("400.00", shown(tile, R.id.tv_Detailorderstatistics_price));

        // A null view at position 0 still reaches the item click listener. The details screen is
        // started from the totals activity a, not from the tile screen, so Flow.next is asked of
        // a.
        carriers.performItemClick(null, 0, 0);
        Activity details = Flow.next(a);
        assertTrue(details instanceof CargoPubishTotalDetailsActivity);
        assertEquals("2", shown(details, R.id.tg_details_all_amout));
        assertEquals("￥400.0", shown(details, R.id.tg_details_paid_freight_yes));
        // In the carrier details, the unpaid row leads to the pay-on-arrival order with 300.00 to
        // collect.
        Flow.click(details.findViewById(R.id.rl_tg_detail_nopay));
        Activity unpaid = Flow.next(details);
        assertEquals("300.00", shown(unpaid, R.id.tv_Detailorderstatistics_daishou));
    }

    @Test
    public void startDateAfterTheOrdersLeavesNothing() {
        twoOrders("13915000072", "13915000172");
        CargoPublishTotalActivity a = Flow.start(CargoPublishTotalActivity.class, null);
        // With no date filter yet, both orders count.
        assertEquals("2", shown(a, R.id.out_tg_all_amout));
        // Tapping the start date shows an AlertDialog. Its wheels are gathered from the decor view
        // in view order.
        Flow.click(a.findViewById(R.id.out_tg_start_time));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), wheels);
        // The wheels are taken as year, month and day in that order. Calendar.MONTH is zero-based,
        // so it is shifted by one for the month wheel: a Calendar month of 0 becomes wheel value
        // 1.
        wheels.get(0).setValue(tomorrow.get(Calendar.YEAR));
        wheels.get(1).setValue(tomorrow.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(tomorrow.get(Calendar.DAY_OF_MONTH));
        Flow.click(d.getButton(DialogInterface.BUTTON_POSITIVE));

        // %tF formats the calendar as yyyy-MM-dd, which the start-time label must match.
        assertEquals(String.format("%tF", tomorrow), shown(a, R.id.out_tg_tv_start_time));
        // Both orders were placed today, so a start date of tomorrow leaves a count of zero and an
        // empty carrier list.
        assertEquals("0", shown(a, R.id.out_tg_all_amout));
        assertEquals(0, ((ListView) a.findViewById(R.id.out_tg_lv)).getAdapter().getCount());
    }

    /**
     * Walks the view tree depth-first and adds each NumberPicker in child order. A picker's own
     * children are not searched, and views that are not groups are skipped.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void carriedOrdersAreTotalledPerShipper() {
        twoOrders("13915000073", "13915000173");
        // Signed in as the company, the carried totals group by shipper, so the party column is
        // labelled 发货方.
        as("13915000073");
        CargoReceiveTotalActivity a = Flow.start(CargoReceiveTotalActivity.class, null);
        assertEquals("发货方", shown(a, R.id.in_order_tg_identy));
        assertEquals("2", shown(a, R.id.out_tg_all_amout));
        ListView shippers = a.findViewById(R.id.out_tg_lv);
        assertEquals(1, shippers.getAdapter().getCount());

        // The unpaid tile holds only the pay-on-arrival order, so its count is 1 and its list has
        // one row.
        Flow.click(a.findViewById(R.id.out_ordertg_Rl_Unpaid));
        Activity tile = Flow.next(a);
        assertEquals("1", shown(tile, R.id.tv_Detailorderstatistics_2));
        assertEquals(1, rows(list(tile, R.id.listview_Detailorderstatistics)));
        shippers.performItemClick(null, 0, 0);
        Activity details = Flow.next(a);
        assertEquals("2", shown(details, R.id.tg_details_all_amout));
        assertEquals("￥400.0", shown(details, R.id.tg_details_now_freight));
    }
}

/*
 * Shows an outbound-order trend for the last six months as a bar chart of order counts and a line
 * chart of freight amounts. onCreate configures both charts, then StartNewSearch builds a yyyyMM
 * month range and runs a TgChartsThread that posts its result back to mHandler. On success the
 * same list fills both charts, and setBarData also fills timeList, which both x-axis formatters
 * read to turn an entry index into a date label. On failure the user can retry, which runs the
 * search again.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.TgChartsBean;
import cn.pelveza.csps.model.thread.TgChartsThread;
import cn.pelveza.csps.view.MessageDialog;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 出库走势
 */
public class OutOrderChartActivity extends BaseActivity {
    /**
     * Message codes the background thread posts to mHandler; 99999 is also handled, carrying a
     * text message to show.
     */
    public static final int GETCONTACT_SUCESS = 0;
    public static final int GETCONTACT_FAILURE = 1;
    /**
     * Holds one colour, so every bar and the line are drawn in it.
     */
    private static final int[] VORDIPLOM_COLORS = {
            Color.rgb(255, 85, 85),};
    /**
     * 开始时间
     */
    private String start_date;
    /**
     * 结束时间
     */
    private String end_date;
    /**
     * Read from the launching intent on each search (0 if absent) and passed to the thread to pick
     * which list to chart.
     */
    private int list_type;

    private BarChart mBarChart;
    private LineChart mLineChart;

    // X 轴按下标显示的日期标签
    private List<String> timeList = new ArrayList<String>();

    /**
     * Created with no looper argument, so it is bound to the thread that builds the activity and
     * handleMessage runs on the UI thread, where chart views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the screen has closed has nothing left to show on.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case GETCONTACT_SUCESS:
                    hideDialog();
                    // msg.obj is expected to be a List of TgChartsBean; only setBarData fills
                    // timeList, and the line chart's labels read the same list.
                    setBarData((List<TgChartsBean>) msg.obj);
                    setLineDate((List<TgChartsBean>) msg.obj);
                    break;
                case GETCONTACT_FAILURE:
                    hideDialog();
                    Get_OutOrderTg_Failed();
                    break;
                case 99999:
                    hideDialog();
                    ShowMsgDialog((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_order_chart);
        initActionBar(true, R.string.tendency_chart, 0, null);
        mBarChart = (BarChart) findViewById(R.id.mBarChart);
        mLineChart = (LineChart) findViewById(R.id.lineChart);
        // Without a logged-in user the charts are neither set up nor loaded; only the login screen
        // is opened.
        if (MyApplication.user != null) {
            initView();
            StartNewSearch();
        } else {
            startActivity(new Intent(mContext.get(), MemberloginActivity.class));
        }
    }

    /**
     * 数据载入失败
     */
    private void Get_OutOrderTg_Failed() {
        // The dialog cannot be closed by a back press or an outside touch, so the user must choose
        // cancel or retry.
        final MessageDialog msgDialog = new MessageDialog.Builder(this)
                .create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                // Retry shows the loading dialog again and starts a new thread with a freshly
                // computed month range.
                StartNewSearch();
            }
        });
    }

    /**
     * 获取数据
     */
    private void StartNewSearch() {
        showMyDialog();
        SimpleDateFormat df_m = new SimpleDateFormat("yyyyMM");
        Calendar calendar = Calendar.getInstance(); // 得到日历
        // 当前月
        Date newDate = calendar.getTime();
        // Formatting with yyyyMM gives a six-digit month number, and the BigDecimal round trip
        // keeps those same digits.
        BigDecimal endTime = new BigDecimal(df_m.format(newDate));
        // 当前月前几个月
        calendar.add(Calendar.MONTH, -5);
        Date lastNewDate = calendar.getTime();
        start_date = String.valueOf(new BigDecimal(df_m.format(lastNewDate)));
        end_date = String.valueOf(endTime);
        list_type = getIntent().getIntExtra("list_type", 0);
        TgChartsThread thread = new TgChartsThread(list_type, start_date,
                end_date, mHandler, this);
        thread.start();
    }

    private void initView() {
        // 设置不同的 XY轴进行展示
        setBarChart();
        setLineChart();
    }

    /**
     * 柱状图的设置
     */
    private void setBarChart() {
        // 设置没有描述
        mBarChart.getDescription().setEnabled(false);
        // 数目超过 60 就不显示数值
        mBarChart.setMaxVisibleValueCount(60);
        // 禁止 x y轴同时缩放
        mBarChart.setPinchZoom(false);
        // 拂去阴影效果
        mBarChart.setDrawBarShadow(false);
        // 拂去 背景显示
        mBarChart.setDrawGridBackground(false);
        // 设置Y 轴
        YAxis leftAxis = mBarChart.getAxisLeft();
        YAxis rightAxis = mBarChart.getAxisRight();
        // x轴
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 拂去 X轴 线条效果
        xAxis.setDrawGridLines(false);
        // 拂去 左Y轴 线条效果
        mBarChart.getAxisLeft().setDrawGridLines(false);
        mBarChart.animateY(2500);
        // Both y axes start at zero, so bar heights and line points are measured from the baseline
        // instead of from the smallest value.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The x value is the entry index set in setBarData, so it picks the matching date;
                // the modulo wraps larger values, for example index 7 with six labels shows label
                // 1.
                return timeList.get((int) value % timeList.size());
            }
        });

    }

    /**
     * 折线图的设置
     */
    private void setLineChart() {
        // 设置不显示描述
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setMaxVisibleValueCount(60);
        YAxis leftAxis = mLineChart.getAxisLeft();
        YAxis rightAxis = mLineChart.getAxisRight();
        // x轴
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 设置显示点的间隔 不然显示的点都是挨着的
        xAxis.setGranularity(1f);
        // 设置显示个数
        xAxis.setLabelCount(10);
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.animateY(2500);
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return timeList.get((int) value % timeList.size());
            }
        });

    }

    /**
     * 填充数据,折线图的补充数据
     *
     */
    private void setLineDate(List<TgChartsBean> orderChartInfos) {
        // 抓换类型
        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < orderChartInfos.size(); i++) {
            // The amount is cast to int before plotting, so fractions are dropped, e.g. 12.8 is
            // plotted as 12.
            entries.add(new Entry(i, Float.valueOf((int) orderChartInfos.get(i)
                    .getPrice_amount())));
        }
        LineDataSet ds = new LineDataSet(entries, "运费(元)");
        ds.setColors(VORDIPLOM_COLORS);
        LineData data = new LineData(ds);
        mLineChart.setData(data);

    }


    /**
     * 填充数据
     */
    private void setBarData(List<TgChartsBean> orderChartInfos) {
        // 初始化 x轴数据和 y轴数据
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < orderChartInfos.size(); i++) {
            // The same index i is used as the bar's x position and as the position of its date in
            // timeList, so the labels line up with the bars.
            int count = orderChartInfos.get(i).getOrder_count();
            timeList.add(orderChartInfos.get(i).getCharts_date());
            yVals1.add(new BarEntry(i, count));
        }
        BarDataSet set1 = new BarDataSet(yVals1, "订单数");
        set1.setColors(VORDIPLOM_COLORS);
        BarData data = new BarData(set1);
        mBarChart.setData(data);
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry,
                                            int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Counts are drawn as whole numbers above each bar, e.g. 7.0 is shown as "7".
                return "" + (int) value;
            }
        });
    }

}

/*
 * Holds one chart point: a charts_date label, an order_count and a price_amount. The date stays a
 * String, so ordering or parsing points by date is left to the caller. Both numbers read 0 until
 * set.
 */
package cn.pelveza.csps.entity;

public class TgChartsBean {
    private String charts_date;
    private  int order_count;
    private  double price_amount;

    public String getCharts_date() {
        return charts_date;
    }

    public void setCharts_date(String charts_date) {
        this.charts_date = charts_date;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public double getPrice_amount() {
        return price_amount;
    }

    public void setPrice_amount(double price_amount) {
        this.price_amount = price_amount;
    }
}

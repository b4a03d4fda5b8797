/*
 * Order row for a list with a selectable flag. Every field is read-only except choosed, which is
 * the only state a caller can change.
 */
package cn.pelveza.csps.entity;

/**
 * 月结订单
 */
public class Monthorder {
    /**
     * The bargain status is a bare int with no values defined here.
     */
    private int bargain_status;
    private String carriage_company_name;
    private String carriage_name;
    private int carriage_user_type;
    /**
     * choosed has both getter and setter, so the list can mark rows selected without touching the
     * other data. It defaults to false.
     */
    private boolean choosed;
    /**
     * The count is a String here, while Order uses an int.
     */
    private String count;
    private String create_time;
    private String from_area;
    private String name;
    private int order_id;
    private String order_no;
    /**
     * The price is a double, unlike the String price in Order and MonthlystateDetailorderPage.
     */
    private double price;
    private String to_area;

    public int getBargain_status() {
        return bargain_status;
    }

    public String getCarriage_company_name() {
        return carriage_company_name;
    }

    public String getCarriage_name() {
        return carriage_name;
    }

    public int getCarriage_user_type() {
        return carriage_user_type;
    }

    public boolean getChoosed() {
        return choosed;
    }

    /**
     * Flips the local selection flag only and affects no other field.
     */
    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getCount() {
        return count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFrom_area() {
        return from_area;
    }

    public String getName() {
        return name;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public double getPrice() {
        return price;
    }

    public String getTo_area() {
        return to_area;
    }
}

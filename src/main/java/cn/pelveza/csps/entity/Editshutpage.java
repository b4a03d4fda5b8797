/*
 * Carries an editable route entry: a time value, three price figures, and the origin and
 * destination area ids, addresses and phones, plus a record id. It can be built empty and filled
 * through setters, or built in one call with the full constructor. No field is validated or
 * derived.
 */
package cn.pelveza.csps.entity;

public class Editshutpage {
    /**
     * aging is a whole number, so fractional values cannot be held.
     */
    private int aging;
    /**
     * The three prices are floats and are kept independent; none is derived from another.
     */
    private float step_price;
    private float jettison_price;
    private float weight_cargo_price;
    /**
     * Area ids are ints here, unlike the String area ids in CargoDetail.
     */
    private int from_area_id;
    private String from_address;
    private String from_phone;
    private int to_area_id;
    private String to_address;
    private String to_phone;
    /**
     * id defaults to 0 when the no-argument constructor is used and setId is never called.
     */
    private int id;

    /**
     * Leaves the ints and floats at 0 and the Strings null until their setters run.
     */
    public Editshutpage(){

    }

    /**
     * Takes its arguments by position in the order aging, three prices, origin id, address and
     * phone, destination id, address and phone, then id. Several neighbours share a type (the
     * three floats, or the address and phone Strings), so swapping any of them still compiles but
     * stores the wrong values.
     */
    public Editshutpage(int aging, float step_price, float jettison_price, float weight_cargo_price,int from_area_id,String from_address,String from_phone,int to_area_id,String to_address,String to_phone,int id) {
        this.aging = aging;
        this.step_price = step_price;
        this.jettison_price = jettison_price;
        this.weight_cargo_price = weight_cargo_price;
        this.from_area_id=from_area_id;
        this.from_address=from_address;
        this.from_phone=from_phone;
        this.to_area_id=to_area_id;
        this.to_address=to_address;
        this.to_phone=to_phone;
        this.id=id;

    }

    public int getAging() {
        return aging;
    }

    public void setAging(int aging) {
        this.aging = aging;
    }

    public float getStep_price() {
        return step_price;
    }

    public void setStep_price(float step_price) {
        this.step_price = step_price;
    }

    public float getJettison_price() {
        return jettison_price;
    }

    public void setJettison_price(float jettison_price) {
        this.jettison_price = jettison_price;
    }

    public float getWeight_cargo_price() {
        return weight_cargo_price;
    }

    public void setWeight_cargo_price(float weight_cargo_price) {
        this.weight_cargo_price = weight_cargo_price;
    }

    public int getFrom_area_id() {
        return from_area_id;
    }

    public void setFrom_area_id(int from_area_id) {
        this.from_area_id = from_area_id;
    }

    public String getFrom_address() {
        return from_address;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public String getFrom_phone() {
        return from_phone;
    }

    public void setFrom_phone(String from_phone) {
        this.from_phone = from_phone;
    }

    public int getTo_area_id() {
        return to_area_id;
    }

    public void setTo_area_id(int to_area_id) {
        this.to_area_id = to_area_id;
    }

    public String getTo_address() {
        return to_address;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }

    public String getTo_phone() {
        return to_phone;
    }

    public void setTo_phone(String to_phone) {
        this.to_phone = to_phone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

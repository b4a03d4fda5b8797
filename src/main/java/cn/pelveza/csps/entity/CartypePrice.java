/*
 * Serializable holder of a car type name and its start and step prices, all as unparsed public
 * Strings.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

public class CartypePrice implements Serializable{
    public String car_type_name;
    public String start_price;
    public String step_price1;
    public String step_price2;

}

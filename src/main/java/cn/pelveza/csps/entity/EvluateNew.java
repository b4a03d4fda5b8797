/*
 * Public-field holder of an order number, an evaluation type, an int score and text content, with
 * no accessors.
 */
package cn.pelveza.csps.entity;

public class EvluateNew {
    public String order_no;
    public String evaluate_type;
    public int fraction;
    public String content;
}

/*
 * Exposes order_no and images_list as public fields with no accessors, so callers assign and read
 * them directly.
 */
package cn.pelveza.csps.entity;

public class UpdateOrderImages {
    public String order_no;
    public String images_list;
}

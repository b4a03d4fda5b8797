/*
 * Request body holding only the order number, as a public field with no accessors.
 */
package cn.pelveza.csps.model.request;

public class RequestOrderTrack {
    public String order_no;
}

/*
 * Declares no fields or methods, so an instance carries no data.
 */
package cn.pelveza.csps.entity;

public class Ronglistpage {
}

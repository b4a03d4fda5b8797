package cn.pelveza.csps.entity;

/**
 * 指定承运人
 */
public class Iscarrager extends Carriager {
}

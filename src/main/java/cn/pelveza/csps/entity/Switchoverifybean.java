/*
 * Wraps the sys_config list of Switchoverify items. The list stays null until setSys_config stores
 * one, and the setter keeps the very reference it is given.
 */
package cn.pelveza.csps.entity;

import java.util.List;

public class Switchoverifybean {
    private List<Switchoverify> sys_config ;

    public List<Switchoverify> getSys_config()
    {
        return sys_config;
    }

    public void setSys_config( List<Switchoverify> sys_config )
    {
        this.sys_config = sys_config;
    }
}

/*
 * An empty screen whose behaviour comes entirely from BaseActivity.
 */
package cn.pelveza.csps.activity;

import cn.pelveza.csps.activity.base.BaseActivity;

public class ContentlistActivity extends BaseActivity {
}

/*
 * Sets the order categorization layout as its content and does nothing else.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;

/**
 * 订单分类界面
 */
public class CategorizationofOrdersActivity extends BaseActivity {
    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorizationoforders);
    }
}

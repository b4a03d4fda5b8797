/*
 * Shows the account type just registered, read from MyApplication.user. Its button opens
 * MainActivity and closes this screen.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;

public class RegisterSussActivity extends BaseActivity {

	private TextView tv_prefect_info;
	private Button btn_prefect_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_suss);
		tv_prefect_info = (TextView) findViewById(R.id.tv_prefect_info);
		btn_prefect_info = (Button) findViewById(R.id.btn_prefect_info);
		// Type codes 1, 2, 11 and 12 show individual shipper, individual driver, merchant
		// enterprise and logistics enterprise. Any other code leaves the text view as the layout
		// set it.
		if (MyApplication.user.getUserMsg().getType() == 1){
			tv_prefect_info.setText("个人货主");
		}else if (MyApplication.user.getUserMsg().getType() == 2){
			tv_prefect_info.setText("个人司机");
		}else if (MyApplication.user.getUserMsg().getType() == 11){
			tv_prefect_info.setText("商户企业");
		}else if (MyApplication.user.getUserMsg().getType() == 12){
			tv_prefect_info.setText("物流企业");
		}
		btn_prefect_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                openActivity(MainActivity.class);
                // Finishing removes this screen, so Back from MainActivity does not return here.
                finish();
			}
		});
    }
}

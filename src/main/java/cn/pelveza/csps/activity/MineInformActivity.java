/*
 * Shows the account menu and opens each entry's screen based on the cached user's type and review
 * status. setV shows or hides the car-source and line entries by type, and runs again in onResume
 * so a change made on another screen appears on return. The verification entry opens
 * MineAuthActivity only for status 1 or 4 and shows a toast for status 2 or 3. The data entry
 * opens one of four profile screens by type.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;

//我的
public class MineInformActivity extends BaseActivity {
    private LinearLayout mine_inform_ac,mine_inform_data,mine_car_source,mine_zhuanxian_care,
            mine_contact_manager,mine_evaluate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_inform);
        initActionBar(true,"信息",0,null);
        ininview();
    }

    private void ininview() {
        mine_inform_ac= (LinearLayout) findViewById(R.id.mine_inform_ac);
        mine_inform_data= (LinearLayout) findViewById(R.id.mine_inform_data);
        mine_car_source= (LinearLayout) findViewById(R.id.My_My_car_source);
        mine_zhuanxian_care= (LinearLayout) findViewById(R.id.My_zhuanxian_care);
        mine_contact_manager= (LinearLayout) findViewById(R.id.My_contact_mamagement);
        mine_evaluate= (LinearLayout) findViewById(R.id.My_evaluate);
        setV();
        mine_inform_ac.setOnClickListener(onClickListener);
        mine_inform_data.setOnClickListener(onClickListener);
        mine_car_source.setOnClickListener(onClickListener);
        mine_zhuanxian_care.setOnClickListener(onClickListener);
        mine_contact_manager.setOnClickListener(onClickListener);
        mine_evaluate.setOnClickListener(onClickListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the type-based visibility every time the screen returns to the front, since
        // the call in ininview reflects only the type at creation.
        setV();
    }

    private void setV() {
        // Types 1 and 11 hide both entries, type 2 shows only car source, and type 12 shows both.
        // Any other type leaves the layout's default visibility.
        if(MyApplication.user.getUserMsg().getType()==1||MyApplication.user.getUserMsg().getType()==11){
            mine_car_source.setVisibility(View.GONE);
            mine_zhuanxian_care.setVisibility(View.GONE);

        }else if(MyApplication.user.getUserMsg().getType()==2){
            mine_car_source.setVisibility(View.VISIBLE);
            mine_zhuanxian_care.setVisibility(View.GONE);
        }
        else if(MyApplication.user.getUserMsg().getType()==12){
            mine_car_source.setVisibility(View.VISIBLE);
            mine_zhuanxian_care.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.mine_inform_ac://认证
                    // Statuses 1 and 4 both open MineAuthActivity, which preloads the earlier
                    // images when the status is 4. Any status outside 1 to 4 does nothing on tap.
                    if(MyApplication.user.getUserMsg().getStatus()==1){
                        //未提交审核
                       openActivity(MineAuthActivity.class);
                    }else if(MyApplication.user.getUserMsg().getStatus()==2){
                        ShowToast("审核中，请耐心等待....",Toast.LENGTH_SHORT);
                        //审核中
                    }else if(MyApplication.user.getUserMsg().getStatus()==3){
                        ShowToast("审核成功，无需再认证！",Toast.LENGTH_SHORT);
                        //审核成功
                    }else if(MyApplication.user.getUserMsg().getStatus()==4){
                        //审核失败
                        openActivity(MineAuthActivity.class);
                    }
                    break;
                case R.id.mine_inform_data://资料
                    // Each of the four known types opens its own profile screen. Any other type
                    // ignores the tap.
                    if(MyApplication.user.getUserMsg().getType()==12){
                        //货主资料
                        openActivity(PerfectInformationActivity.class);
                    }else if(MyApplication.user.getUserMsg().getType()==11){
                        //车队资料
                        openActivity(PerfectInformatishanhuActivity.class);
                    }else if(MyApplication.user.getUserMsg().getType()==1){
                        //个人
                        openActivity(PerfectInformationgerenActivity.class);
                    }else if(MyApplication.user.getUserMsg().getType()==2){
                        //司机
                        openActivity(PerfectInformationgerensijiActivity.class);
                    }
                    break;
                case R.id.My_My_car_source://车源
                    // The three list screens are each opened with select set to 0, passed as
                    // openActivity's second argument with null as the third. The contact screen
                    // also gets order_type and area_id of 0.
                    Bundle bundle=new Bundle();
                    bundle.putInt("select",0);
                    openActivity(MyCarListActivity.class,bundle,null);

                    break;
                case R.id.My_zhuanxian_care://专线
                    Bundle bundle1=new Bundle();
                    bundle1.putInt("select",0);
                    openActivity(MyreleaseslistActivity.class,bundle1,null);
                    break;
                case R.id.My_contact_mamagement://联系人管理
                    Bundle bundle2=new Bundle();
                    bundle2.putInt("select",0);
                    bundle2.putInt("order_type",0);
                    bundle2.putInt("area_id",0);
                    openActivity(ContactManagerActivity.class,bundle2,null);
                    break;
                case R.id.My_evaluate://评价
                    openActivity(MyevaluatelistActivity.class);
                    break;
            }
        }
    };
}

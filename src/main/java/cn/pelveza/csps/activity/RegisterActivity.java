/*
 * Registration screen with two tab icons that swap a personal or a company registration fragment
 * into register_show_layout. Each fragment is created on its first selection and reused
 * afterwards, and addFragment replaces whatever is shown. After every click, all icons are reset
 * to their register_select_off image and the clicked one gets its register_select_on image. At
 * start the personal fragment is shown and its icon is set to the on image.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pelveza.csps.Fragment.CompanyregisterFragment;
import cn.pelveza.csps.Fragment.PersonalregisterFragment;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseFragActivity;

public class RegisterActivity extends BaseFragActivity implements
        View.OnClickListener {

    /**
     * The four arrays are parallel by index: 0 is personal and 1 is company. The loops depend on
     * this order.
     */
    private ImageView register_menu[] = new ImageView[2];
    private int register_menui_d[] = {R.id.img_register_personal,
            R.id.img_register_company};
    private int register_select_on[] = {R.drawable.no_select_individual,
            R.drawable.no_selected_enterprise};
    private int register_select_off[] = {R.drawable.bt_menu_2_select,
            R.drawable.bt_menu_3_select};

    private PersonalregisterFragment personalregisterFragment;
    private CompanyregisterFragment companyregisterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initview();

    }

    private void initview() {
        // A null listener is passed, so this activity sets no click handling of its own on the
        // action bar.
        initActionBar(true, R.string.register, 0, null);
        for (int i = 0; i < register_menu.length; i++) {
            register_menu[i] = (ImageView) findViewById(register_menui_d[i]);
            register_menu[i].setOnClickListener(this);
        }
        if (personalregisterFragment == null) {
            personalregisterFragment = new PersonalregisterFragment();
        }
        addFragment(personalregisterFragment);
        register_menu[0].setImageResource(register_select_on[0]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_register_personal:
                if (personalregisterFragment == null) {
                    personalregisterFragment = new PersonalregisterFragment();
                }
                addFragment(personalregisterFragment);
                break;

            case R.id.img_register_company:
                if (companyregisterFragment == null) {
                    companyregisterFragment = new CompanyregisterFragment();
                }
                addFragment(companyregisterFragment);
                break;
        }

        // Each icon is reset first and then matched against its id, so exactly the clicked tab
        // ends up highlighted.
        for (int i = 0; i < register_menu.length; i++) {
            register_menu[i].setImageResource(register_select_off[i]);
            if (v.getId() == register_menui_d[i]) {
                register_menu[i].setImageResource(register_select_on[i]);
            }
        }
    }

    public void addFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the fragment currently in the container, so only one registration form
        // is attached at a time.
        transaction.replace(R.id.register_show_layout, fragment);
        // commit is asynchronous, so the swap takes place on a later main-thread pass, not within
        // this call.
        transaction.commit();
    }

}

/*
 * Demo screen for a three-level cascading picker of province, city and district. The three lists
 * line up by index: options2Items.get(i) holds the cities of province i, and
 * options3Items.get(i).get(j) holds the districts of city j in that province. Tapping tvOptions
 * shows the picker. Confirming looks up the three chosen positions in the lists, writes the joined
 * text into tvOptions and hides vMasker.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.bean.PickerViewData;
import cn.pelveza.csps.bean.ProvinceBean;
import cn.pelveza.csps.view.pickerview.OptionsPickerView;
import cn.pelveza.csps.view.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class PickerTestActivity extends BaseActivity {

    private TextView tvOptions;
    /**
     * Overlay that is hidden once a selection is confirmed.
     */
    View vMasker;

    OptionsPickerView pvOptions;
    /**
     * The sizes must match level by level. There are 3 provinces, with 5, 2 and 1 cities, and each
     * city has exactly one district list, so every index the picker returns resolves.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<ProvinceBean>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items = new ArrayList<ArrayList<ArrayList<IPickerViewData>>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickertest);


        vMasker = findViewById(R.id.vMasker);
        tvOptions = (TextView) findViewById(R.id.tvOptions);

        // The picker is typed on ProvinceBean, the item type of the first level.
        pvOptions = new OptionsPickerView<ProvinceBean>(this);
        options1Items.add(new ProvinceBean(0,"广东","广东省，以岭南东道、广南东路得名","其他数据"));
        options1Items.add(new ProvinceBean(1,"湖南","湖南省地处中国中部、长江中游，因大部分区域处于洞庭湖以南而得名湖南","芒果TV"));
        // Id 3 sits at position 2; the picker and the select listener work by list position, so
        // ids play no part in lookup.
        options1Items.add(new ProvinceBean(3,"广西","嗯～～","" ));

        /*--------数据源添加完毕---------*/

        ArrayList<String> options2Items_01=new ArrayList<String>();
        options2Items_01.add("广州");
        options2Items_01.add("佛山");
        options2Items_01.add("东莞");
        options2Items_01.add("阳江");
        options2Items_01.add("珠海");
        ArrayList<String> options2Items_02=new ArrayList<String>();
        options2Items_02.add("长沙");
        options2Items_02.add("岳阳");
        ArrayList<String> options2Items_03=new ArrayList<String>();
        options2Items_03.add("桂林");

        // The order of these adds must follow the province order in options1Items, because
        // position is the only link between levels.
        options2Items.add(options2Items_01);
        options2Items.add(options2Items_02);
        options2Items.add(options2Items_03);

        /**--------二级分类添加完毕---------*/



        /**
         * 添加三级
         */
        ArrayList<ArrayList<IPickerViewData>> options3Items_01 = new ArrayList<ArrayList<IPickerViewData>>();
        ArrayList<ArrayList<IPickerViewData>> options3Items_02 = new ArrayList<ArrayList<IPickerViewData>>();
        ArrayList<ArrayList<IPickerViewData>> options3Items_03 = new ArrayList<ArrayList<IPickerViewData>>();
        ArrayList<IPickerViewData> options3Items_01_01 = new ArrayList<IPickerViewData>();
        options3Items_01_01.add(new PickerViewData("天河"));
        options3Items_01_01.add(new PickerViewData("黄埔"));
        options3Items_01_01.add(new PickerViewData("海珠"));
        options3Items_01_01.add(new PickerViewData("越秀"));
        // Each add here pairs with one city of 广东, in order: 广州, 佛山, 东莞, 阳江, 珠海.
        options3Items_01.add(options3Items_01_01);
        ArrayList<IPickerViewData> options3Items_01_02 = new ArrayList<IPickerViewData>();
        options3Items_01_02.add(new PickerViewData("南海"));
        options3Items_01_02.add(new PickerViewData("高明"));
        options3Items_01_02.add(new PickerViewData("禅城"));
        options3Items_01_02.add(new PickerViewData("桂城"));
        options3Items_01.add(options3Items_01_02);

        ArrayList<IPickerViewData> options3Items_01_03 = new ArrayList<IPickerViewData>();
        options3Items_01_03.add(new PickerViewData("其他"));
        options3Items_01_03.add(new PickerViewData("常平"));
        options3Items_01_03.add(new PickerViewData("虎门"));
        options3Items_01.add(options3Items_01_03);

        ArrayList<IPickerViewData> options3Items_01_04 = new ArrayList<IPickerViewData>();
        options3Items_01_04.add(new PickerViewData("其他"));
        options3Items_01_04.add(new PickerViewData("其他"));
        options3Items_01_04.add(new PickerViewData("其他"));
        options3Items_01.add(options3Items_01_04);

        ArrayList<IPickerViewData> options3Items_01_05 = new ArrayList<IPickerViewData>();
        options3Items_01_05.add(new PickerViewData("其他1"));
        options3Items_01_05.add(new PickerViewData("其他2"));
        options3Items_01.add(options3Items_01_05);

        /**---长沙**/
        ArrayList<IPickerViewData> options3Items_02_01 = new ArrayList<IPickerViewData>();
        options3Items_02_01.add(new PickerViewData("长沙1"));
        options3Items_02_01.add(new PickerViewData("长沙2"));
        options3Items_02_01.add(new PickerViewData("长沙3"));
        options3Items_02_01.add(new PickerViewData("长沙4"));
        options3Items_02_01.add(new PickerViewData("长沙5"));
        options3Items_02.add(options3Items_02_01);
        ArrayList<IPickerViewData> options3Items_02_02 = new ArrayList<IPickerViewData>();
        options3Items_02_02.add(new PickerViewData("岳阳"));
        options3Items_02_02.add(new PickerViewData("岳阳1"));
        options3Items_02_02.add(new PickerViewData("岳阳2"));
        options3Items_02_02.add(new PickerViewData("岳阳3"));
        options3Items_02_02.add(new PickerViewData("岳阳4"));
        options3Items_02_02.add(new PickerViewData("岳阳5"));
        options3Items_02.add(options3Items_02_02);


        /**---桂林**/
        ArrayList<IPickerViewData> options3Items_03_01 = new ArrayList<IPickerViewData>();
        options3Items_03_01.add(new PickerViewData("好山水"));
        options3Items_03.add(options3Items_03_01);

        // Again added in province order, so index 0 is 广东's district lists, 1 is 湖南's and 2 is
        // 广西's.
        options3Items.add(options3Items_01);
        options3Items.add(options3Items_02);
        options3Items.add(options3Items_03);

        /*--------三级分类添加完毕---------*/

        //设置三级联动效果
        pvOptions.setPicker(options1Items, options2Items, options3Items,true);
        //设置标题
        pvOptions.setTitle("选择城市");
        //设置是否循环滚动
        pvOptions.setCyclic(false,true,true);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(1,1,1);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(option1).getPickerViewText()
                        + options2Items.get(option1).get(option2)
                        + options3Items.get(option1).get(option2).get(option3).getPickerViewText();
                tvOptions.setText(tx);
                vMasker.setVisibility(View.GONE);
            }
        });

        tvOptions.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
    }
    /**
     * This only delegates to the superclass, so key handling is unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}

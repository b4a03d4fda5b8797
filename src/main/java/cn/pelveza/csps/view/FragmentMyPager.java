/*
 * Fragment that shows the text "Fragment # n". newInstance stores n in the arguments bundle under
 * "num". onCreate reads it back, falling back to 1 when there are no arguments. onCreateView
 * inflates fragment_mypage and writes the text in black into fragmen_text. Keeping the number in
 * the arguments lets a recreated fragment keep its number.
 */
package cn.pelveza.csps.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pelveza.csps.R;

public class FragmentMyPager extends Fragment {

    int mNum;

    public static FragmentMyPager newInstance(int num) {
        FragmentMyPager f = new FragmentMyPager();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);


        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mypage, container, false);
        TextView tv = (TextView) v.findViewById(R.id.fragmen_text);
        tv.setText("Fragment # " + mNum);
        tv.setTextColor(getResources().getColor(R.color.black));
        return v;
    }
}

package com.raltebex.merchant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.GoodsDescribeActivity;
import com.raltebex.merchant.bean.JsonKeyValue;

import java.util.ArrayList;

/**
 * 商品详情第二页：规格参数（key/value 列表）
 */
public class SpecificationParameterFragment extends BaseFragment {
    public static final String KEY_PARAMETERS = "PARAMETERS";

    public static SpecificationParameterFragment getInstance(ArrayList<JsonKeyValue> parameters) {
        SpecificationParameterFragment fragment = new SpecificationParameterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_PARAMETERS, parameters);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specification_parameter, container, false);
        LinearLayout parameterLayout = view.findViewById(R.id.ll_parameter);
        // 无参创建时（访客详情）取宿主页解析出的参数
        ArrayList<JsonKeyValue> parameters = null;
        if (getArguments() != null) {
            parameters = getArguments().getParcelableArrayList(KEY_PARAMETERS);
        } else if (getActivity() instanceof GoodsDescribeActivity) {
            parameters = ((GoodsDescribeActivity) getActivity()).parameters;
        }
        if (parameters != null) {
            for (JsonKeyValue parameter : parameters) {
                View row = inflater.inflate(R.layout.item_specification_parameter, parameterLayout, false);
                ((TextView) row.findViewById(R.id.tv_parameter_key)).setText(parameter.getKey());
                ((TextView) row.findViewById(R.id.tv_parameter_value)).setText(parameter.getValue());
                parameterLayout.addView(row);
            }
        }
        return view;
    }
}

/*
 * Edits the push-notification part of an automation result, which lives in ResultActivity's static
 * msgBean. Its data_id holds the chosen push option and its custom_content holds the message text.
 * Tapping the row opens a TopFilletDialog preselected with data_id and stores the option picked.
 * afterTextChanged copies every text edit into custom_content straight away.
 */
package cn.pelnolio.android.ui.fragment.auto.result;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.tools.TopFilletDialog;
import cn.pelnolio.android.ui.activity.auto.ResultActivity;
import cn.pelnolio.android.ui.fragment.BaseFragment;

public class NoticeFragment extends BaseFragment implements TextWatcher {
    View view;
    EditText contentTv;
    TextView tv1;
    private AutoBean.RuleRunBean bean;
    String[] statusItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.result_notice_fragment, null);
        contentTv = (EditText) view.findViewById(R.id.contentTv);
        contentTv.addTextChangedListener(this);

        tv1 = (TextView) view.findViewById(R.id.tv1);
        statusItems = getResources().getStringArray(R.array.auto_ts_status);
        view.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data_id is a long, so it is cast to int to serve as the dialog's preselected
                // option.
                new TopFilletDialog().show(getContext(), "推送", statusItems, (int) ResultActivity.msgBean.getData_id(), new TopFilletDialog.RuleCallBack() {
                    @Override
                    public void getId(int id) {
                        ResultActivity.msgBean.setData_id(id);
                        setView();
                    }
                });
            }
        });
        setView();
        return view;
    }

    private void setView() {
        // Options are 1-based, so option n shows statusItems[n-1]; for example, data_id 2 shows
        // statusItems[1]. Both 0 (unset) and 4 show statusItems[3].
        if (ResultActivity.msgBean.getData_id() == 0 || ResultActivity.msgBean.getData_id() == 4) {
            tv1.setText(statusItems[3]);
        } else {
            tv1.setText(statusItems[(int) (ResultActivity.msgBean.getData_id() - 1)]);
        }
        // Setting the text fires afterTextChanged, which writes the same text back into msgBean.
        contentTv.setText(ResultActivity.msgBean.getCustom_content());
    }


    private void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so msgBean always holds the field's current text.
        ResultActivity.msgBean.setCustom_content(s.toString());
    }

}

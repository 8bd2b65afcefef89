/*
 * Lets the user edit an irrigation settings object and hand it back to the caller. The object
 * arrives as a serializable "bean" extra, and setBean2View copies it into two numeric fields and a
 * group-order label. Picking from a bottom dialog writes the chosen index straight into the bean.
 * The save button validates both fields, writes them into the bean and returns it with result code
 * 200. Watchers right-align non-empty text and show the unit label only while a field has content.
 */
package cn.pelnolio.android.ui.activity.irrigation.setting;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.irrigation.setting.SetDetailBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSetActivity extends TitleActivity {
    /**
     * et1 feeds pump_open_delay and et2 feeds pump_close_delay; both are parsed with
     * Integer.parseInt on save.
     */
    EditText et1,et2;
    TextView order;
    /**
     * Settings object owned by this screen until it is returned on save; a fresh one is created
     * when the intent carries none.
     */
    SetDetailBean.AdvancedBean bean;
    /**
     * Labels indexed by the stored group_order value: index 0, 1 and 2 are both the list position
     * and the saved number, so the order of the adds must match the checks in setBean2View.
     */
    List<String> orders=new ArrayList<>();

    @Override
    public void init() {
        // Clearing first keeps the list at exactly three entries if init runs again.
        orders.clear();
        orders.add("先开后关");
        orders.add("先关后开");
        orders.add("交叉开启");
        et1=findViewById(R.id.et1);
        // Watchers are attached before setBean2View fills the fields, so prefilled values already
        // trigger the right alignment and show their unit labels.
        et1.addTextChangedListener(getWatcher(et1,findViewById(R.id.unit1)));
        et2=findViewById(R.id.et2);
        et2.addTextChangedListener(getWatcher(et2,findViewById(R.id.unit3)));
        order=findViewById(R.id.order);
        order.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Gravity 16 is CENTER_VERTICAL and 21 is CENTER_VERTICAL|RIGHT, so an empty label
                // sits at the start and a chosen label is right-aligned.
                if(s==null||s.length()<=0) {
                    order.setGravity(16);
                }else {
                    order.setGravity(21);
                }
            }
        });
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked position is stored as-is, e.g. choosing the second entry sets
                // group_order to 1 and shows that entry's label.
                new MyDialog().bottomDialog(AdvancedSetActivity.this,orders, "分组顺序", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        bean.group_order=position;
                        order.setText(orders.get(position));
                    }
                });
            }
        });
        Intent intent=getIntent();
        bean= (SetDetailBean.AdvancedBean) intent.getSerializableExtra("bean");
        setBean2View();
        setHead_title("高级设置");
        // Puts the cursor after any prefilled digits, e.g. after "30" at index 2.
        et1.setSelection(et1.getText().toString().length());
        et2.setSelection(et2.getText().toString().length());
    }


    @Override
    public void setEdit(TextView edit) {
        edit.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
        edit.setText("保存");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped only for this check, so input made only of spaces counts as
                // empty; both checks return before the bean is changed.
                if(et1.getText().toString().replace(" ","").equals("")) {
                    Toast.makeText(AdvancedSetActivity.this,"请填写稳压时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(et2.getText().toString().replace(" ","").equals("")) {
                    Toast.makeText(AdvancedSetActivity.this,"请填写泄压时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                bean.pump_open_delay=Integer.parseInt(et1.getText().toString());
                bean.pump_close_delay=Integer.parseInt(et2.getText().toString());
                // Result code 200 plus the updated bean under the same "bean" key it was received
                // with.
                setResult(200,new Intent().putExtra("bean",bean));
                finish();
            }
        });
    }

    private void setBean2View()
    {
        // With no bean passed in, the fields stay empty and the watchers keep the units hidden.
        if (bean == null) {
            bean=new SetDetailBean.AdvancedBean();
        }else
        {
            et1.setText(""+bean.pump_open_delay);
            et2.setText(""+bean.pump_close_delay);
            // Any stored value other than 0 or 1 shows the third label.
            if(bean.group_order==0) order.setText("先开后关"); else
                if(bean.group_order==1) order.setText("先关后开"); else order.setText("交叉开启");
        }

    }

    /**
     * Builds a watcher for one field and its unit view: empty text gives gravity 16 and hides the
     * unit, any text gives gravity 21 and shows it.
     */
    public  TextWatcher getWatcher(EditText editText,View unit_tv2)
    {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s==null||s.length()<=0) {
                    editText.setGravity(16);
                    unit_tv2.setVisibility(View.GONE);
                }else {
                    editText.setGravity(21);
                    unit_tv2.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public int setLayout() {
        return R.layout.activity_advanced_set;
    }
}

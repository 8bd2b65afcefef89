/*
 * Edits one numeric value: it shows a label and a value from the intent and returns the entered
 * text with result code COMMIT (200). Zero-like values start as an empty field, and the IS_FLOAT
 * extra switches the keyboard to decimal input. Blank or whitespace-only input is refused with a
 * toast, so a caller checking for COMMIT always gets some non-blank text, which may still fail to
 * parse.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.activity.TitleActivity;

public class EditIntTextActivity extends TitleActivity {
    TextView name;
    EditText value;
    String nameStr, valueStr;
    /**
     * Result code checked by callers such as DeviceDetailsActivity; it is 200, not RESULT_OK.
     */
    public final static int COMMIT = 200;
    public static final String VALUE = "value";
    public static final String NAME = "name";
    private boolean isFloat = false;
    public static final String IS_FLOAT = "isFloat";

    @Override
    public void init() {
        findView();
        nameStr = getIntent().getStringExtra(NAME);
        valueStr = getIntent().getStringExtra(VALUE);
        // Runs before setViewStr, so a zero such as "0.00" shows as an empty field and the user
        // types a fresh value.
        testValue();
        // Must be read before setViewStr, which uses it to choose the input type.
        isFloat = getIntent().getBooleanExtra(IS_FLOAT, false);
        setViewStr();

    }

    private void testValue() {
        if (valueStr.equals("0") ||
                valueStr.equals("0.0") || valueStr.equals("0.00")
                || valueStr.equals("0.000")) {
            valueStr = "";
        }
    }

    /**
     * 设置文字
     */
    private void setViewStr() {
        name.setText(nameStr);
        value.setText(valueStr);
        // Put the cursor after the existing text.
        value.setSelection(valueStr.length());
        if (isFloat) {
            value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    private void findView() {
        name = (TextView) findViewById(R.id.name);
        value = (EditText) findViewById(R.id.value);
        value.getResources();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_edit_int;
    }

    @Override
    public void setEdit(TextView textView) {
        super.setEdit(textView);
        textView.setVisibility(View.VISIBLE);
        textView.setText("确定");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = value.getText().toString();
                // Removing spaces makes whitespace-only input count as empty, e.g. "  " is
                // refused.
                if (value1 == null || value1.replace(" ", "").equals("")) {
                    Toast.makeText(EditIntTextActivity.this, "请填写数据再保存", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(VALUE, value.getText().toString());
                    setResult(COMMIT, intent);
                    finish();
                }

            }
        });
    }
}

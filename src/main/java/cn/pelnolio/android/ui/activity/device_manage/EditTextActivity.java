/*
 * Edits a single text value: it shows a label and a starting value from the intent and returns the
 * edited text under VALUE with result code COMMIT (200). No validation is done, so an empty string
 * is returned as is.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.activity.TitleActivity;

public class EditTextActivity extends TitleActivity {
    TextView name;
    EditText value;
    String nameStr, valueStr;
    public final static int COMMIT = 200;
    public static final String VALUE = "value";
    public static final String NAME = "name";

    @Override
    public void init() {
        findView();
        nameStr = getIntent().getStringExtra(NAME);
        valueStr = getIntent().getStringExtra(VALUE);
        // A missing VALUE extra becomes an empty string, so setViewStr can use its length to place
        // the cursor.
        if (valueStr == null) {
            valueStr = "";
        }

        setViewStr();
    }

    /**
     * 设置文字
     */
    private void setViewStr() {
        name.setText(nameStr);
        value.setText(valueStr);
        // Put the cursor at the end of the prefilled text.
        value.setSelection(valueStr.length());
    }

    private void findView() {
        name = (TextView) findViewById(R.id.name);
        value = (EditText) findViewById(R.id.value);
        value.getResources();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_edit;
    }

    @Override
    public void setEdit(TextView textView) {
        super.setEdit(textView);
        textView.setVisibility(View.VISIBLE);
        textView.setText("确定");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the field holds, including empty text, is returned to the caller with
                // COMMIT.
                Intent intent = new Intent();
                intent.putExtra(VALUE, value.getText().toString());
                setResult(COMMIT, intent);
                finish();
            }
        });
    }
}

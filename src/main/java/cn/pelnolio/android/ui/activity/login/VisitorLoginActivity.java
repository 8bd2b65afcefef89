/*
 * Collects a visitor's name, phone, address, area and type and submits them through
 * Http2request.tourist. commit first runs the emptiness check, then the phone check, and sends the
 * request only if both pass.
 */
package cn.pelnolio.android.ui.activity.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.ui.activity.BaseActivity;

public class VisitorLoginActivity extends BaseActivity
{
    TextView msg;
    EditText name, phone, address, area, type;
    Http2request http2request;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setWhiteMode();
        setContentView(R.layout.activity_visitor_login);
        initView();
        http2request = new Http2request(this);
    }

    private void initView()
    {
        msg = (TextView) findViewById(R.id.msg);
        // The message is built as HTML so the app name and the account phrase render in a darker
        // font color inside the plain text.
        msg.setText(Html.fromHtml("以游客方式进入<font color='#5d636e'>" + getString(R.string.app_name) + "</font>，需要提供您一些信息方便我们给您发送<font color='#5d636e'>游客账号</font>，提交完毕后我们将以短信的形式提醒，注意查收"));


        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        address = (EditText) findViewById(R.id.address);
        area = (EditText) findViewById(R.id.area);
        type = (EditText) findViewById(R.id.type);
    }

    public void commit(View v)//提交游客登陆申请
    {
        // test returns true only when every field holds text, so the negation means at least one
        // field is blank.
        if (!test())
        {
            Toast.makeText(this, "有未填项，请填写后再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        // testPhone shows its own toast on failure, so nothing more is shown here before
        // returning.
        if (!testPhone(phone))
            return;
        // The phone is sent with spaces stripped, the same value the checks above validate.
        // The activity closes only after the server reports success.
        http2request.tourist(name.getText().toString(), phone.getText().toString().replace(" ", ""), address.getText().toString(), area.getText().toString(), type.getText().toString(), new Http2Interface()
        {
            @Override
            public void ok(String json, HttpBean httpBean)
            {
                //申请成功
                Toast.makeText(VisitorLoginActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /***
     * 验证是否有空项
     */
    private boolean test()
    {
        // isNull returns true for a filled field, so this is true only when all five fields
        // contain something other than spaces.
        return isNull(name) && isNull(phone) && isNull(address) && isNull(area) && isNull(type);
    }

    private boolean isNull(TextView tv)
    {
        // Only plain spaces are removed, so a field of "   " counts as empty, while a field
        // holding only a tab or newline does not.
        String str = tv.getText().toString().replace(" ", "");
        return !str.equals("");
    }

    /***
     * 验证手机号是否填写，并且验证是否属于手机验证码
     * @param tv
     * @return
     */
    private boolean testPhone(TextView tv)
    {
        String str = tv.getText().toString().replace(" ", "");
        // The pattern demands exactly 11 digits with one of the listed prefixes: 13x, 145/147/149,
        // 15x except 154, 170/171/173/175/176/177/178, or 18x. For example, "138 0000 0000"
        // becomes "13800000000" and matches.
        boolean success = str.matches("^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$");
        if (str.equals("") || str.length() != 11 || !success)
        {
            Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}

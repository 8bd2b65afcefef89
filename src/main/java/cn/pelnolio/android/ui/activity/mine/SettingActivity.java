/*
 * Shows the settings menu built from MenuTool items and handles taps by each item's tag. getData
 * builds the list and stores it in the field list, and onItemClick later reads that list by row
 * position, so init must build it before any tap. Change password opens ChangePwdActivity. Sign
 * out asks for confirmation and then clears the session. Every other tag is handled by
 * MenuTool.start.
 */
package cn.pelnolio.android.ui.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.find.ListViewItemBean;
import cn.pelnolio.android.jush.JPushTool;
import cn.pelnolio.android.tools.MenuTool;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.activity.login.LoginActivity;
import cn.pelnolio.android.ui.adatper.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends TitleActivity implements AdapterView.OnItemClickListener {

    ListView listview;
    /**
     * Set by getData; row positions index straight into this list, so it has to match what the
     * adapter shows.
     */
    List<ListViewItemBean> list;

    @Override
    public void init() {
        listview = findViewById(R.id.listview);
        listview.setAdapter(new MenuAdapter(this,getData()));
        listview.setOnItemClickListener(this);
    }

    @Override
    public void setTitle(TextView head_title_tv) {
        super.setTitle(head_title_tv);
        head_title_tv.setText("设置");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_setting_find;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Switches on the String tag of the tapped row; any tag not listed here goes to
        // MenuTool.start.
        switch (list.get(i).tag){
            case "setting_change_pwd" :
                startActivity(new Intent(this,ChangePwdActivity.class));
                break;
            case "setting_sign_out" :
                exitLogin();
                break;
            default:
                MenuTool.start(list.get(i).tag,this);
                break;
        }
    }

    /**
     * Cancel only closes the dialog; confirm runs the sign-out steps in order.
     */
    private void exitLogin() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否退出登录")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Calls the application's exit, clears UserBean and the push-service user data,
                // and only then starts LoginActivity, so the login screen opens after the old
                // session state is gone.
                dialogInterface.dismiss();
                ApplicationI.getInstance().exit();
                UserBean.getUser().clean();
                JPushTool.deleteUserData();
                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
            }
        }).create().show();
    }

    /**
     * Builds a new list on each call and stores it in the list field before returning it.
     */
    public List<ListViewItemBean> getData(){
        list = new ArrayList<>();
        list.add(MenuTool.createItem("setting_device"));
        list.add(MenuTool.createItem("setting_farmland"));
        list.add(MenuTool.createItem("setting_capital"));
        list.add(MenuTool.createItem("setting_pragram"));
        list.add(MenuTool.createItem("setting_serial"));
        list.add(MenuTool.createItem("setting_general"));
        ListViewItemBean itemBean = MenuTool.createItem("setting_notice");
        // The last three items get isShow set to true; the first six keep whatever createItem
        // gives them.
        itemBean.isShow = true;
        list.add(itemBean);
        itemBean = MenuTool.createItem("setting_change_pwd");
        itemBean.isShow = true;
        list.add(itemBean);
        itemBean = MenuTool.createItem("setting_sign_out");
        itemBean.isShow = true;
        list.add(itemBean);
        return list;
    }
}

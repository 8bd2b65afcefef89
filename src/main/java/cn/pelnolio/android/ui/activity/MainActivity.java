/*
 * Hosts the main screen: a bar of four tabs, each backed by a lazily created fragment in the
 * shared frame layout, with tabs shown or hidden by the current user's menu map. Index i ties
 * together the entries of rlId, imgId, tvId and tags and a pair of icons in imgResource, and
 * selectPage holds the chosen index. onCreate restores or picks that index, then showPage restyles
 * the bar and selectBtn swaps the fragment, and tab clicks repeat the same two calls. Startup also
 * fetches the user's base data and a version notice, and passes the launch intent to JumpTool, as
 * onNewIntent does for later intents.
 */
package cn.pelnolio.android.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.PadVersionBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.mine.UserBaseBean;
import cn.pelnolio.android.jush.JumpTool;
import cn.pelnolio.android.tools.PermissionTool;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.ui.fragment.main.MainControlFragment;
import cn.pelnolio.android.ui.fragment.main.MainFindFragment;
import cn.pelnolio.android.ui.fragment.main.MainHomePageFragment;
import cn.pelnolio.android.ui.fragment.main.MainMyFragment;

public class MainActivity extends BaseActivity {


    /**
     * Parallel arrays indexed by tab position 0 to 3: the clickable row, its icon and its label.
     */
    private int[] rlId = {R.id.main_rl_status, R.id.main_rl_control, R.id.main_rl_find, R.id.main_rl_m};
    private int[] imgId = {R.id.main_image_status, R.id.main_image_control, R.id.main_image_find, R.id.main_image_m};
    private int[] tvId = {R.id.main_btn_status, R.id.main_btn_control, R.id.main_btn_find, R.id.main_btn_m};

    /**
     * Keys looked up in the user's menu map; position i decides whether tab i is visible.
     */
    private final String[] tags = {"nav_status", "nav_control", "nav_ai",  "nav_my"};
    /**
     * Two icons per tab: index i*2 is the unselected icon and i*2+1 the selected one, so tab 2
     * when selected uses entry 5.
     */
    private int[] imgResource = {R.drawable.main_zhuangtai0, R.drawable.main_zhuangtai1, R.drawable.main_kongzhi0, R.drawable.main_kongzhi1, R.drawable.auto_icon, R.drawable.auto_icon1, R.drawable.main_wode0, R.drawable.main_wode1
    };
    private FragmentManager fm;
    private MainControlFragment controlFragment;
    private MainHomePageFragment statusFragment;
    private MainFindFragment findFragment;
    private MainMyFragment myFragment;

    /**
     * Index of the current tab; -1 means no tab is chosen, which makes showPage and selectBtn
     * return without doing anything.
     */
    private int selectPage = -1;


    /**
     * 按钮切换
     */
    private void showPage(int page) {
        if (page == -1) {
            return;
        }
        // Highlights only the matching tab, and every other tab gets its unselected icon and a
        // fixed label colour; a page above 3 leaves all tabs unselected.
        for (int i = 0; i < rlId.length; i++) {
            if (page == i) {

                ((ImageView) findViewById(imgId[i])).setImageResource(
                        imgResource[(i * 2) + 1]);
                ((TextView) findViewById(tvId[i])).setTextColor(
                        ContextCompat.getColor(this, R.color.theme_color));
            } else {
                ((ImageView) findViewById(imgId[i])).setImageResource(
                        imgResource[(i * 2)]);
                ((TextView) findViewById(tvId[i])).setTextColor(
                        Color.parseColor("#999999"));
            }
        }
    }

    /**
     * 选择要显示的fragment
     */
    private void selectBtn(int page) {
        if (page == -1) {
            return;
        }
        // One transaction adds a new fragment when needed and hides the rest, so the switch is
        // applied in a single commit.
        FragmentTransaction transaction = fm.beginTransaction();
        BaseFragment baseFragment = null;
        switch (page) {
            case 0:
                // Fragments are created on first selection only and then kept, so later selections
                // just show them again with their state intact.
                if (statusFragment == null) {
                    statusFragment = new MainHomePageFragment();
                    transaction.add(R.id.frameLayout, statusFragment);
                }
                baseFragment = statusFragment;
                break;
            case 1:
                if (controlFragment == null) {
                    controlFragment = new MainControlFragment();
                    transaction.add(R.id.frameLayout, controlFragment);
                }
                baseFragment = controlFragment;
                break;
            case 2:
                if (findFragment == null) {
                    findFragment = new MainFindFragment();
                    transaction.add(R.id.frameLayout, findFragment);
                }
                baseFragment = findFragment;
                break;
            case 3:
                if (myFragment != null) {
                    // Only the last tab is reattached if it was detached; the others rely on hide
                    // and show alone.
                    if (myFragment.isDetached()) {
                        transaction.attach(myFragment);
                    }
                } else {
                    myFragment = new MainMyFragment();
                    transaction.add(R.id.frameLayout, myFragment);
                }
                baseFragment = myFragment;
                break;

        }
        // An index outside 0 to 3 leaves baseFragment null, so every existing fragment is hidden
        // and none is shown.
        hideFragments(transaction, baseFragment);
        // commitAllowingStateLoss lets the switch go ahead even after the state has been saved, at
        // the cost that such a change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏fragment
     */
    public void hideFragments(FragmentTransaction transaction, Fragment select) {
        // Each existing fragment other than select is hidden; fragments never created are skipped.
        if (statusFragment != null && statusFragment != select) {
            transaction.hide(statusFragment);
        }
        if (controlFragment != null && controlFragment != select) {
            transaction.hide(controlFragment);
        }

        if (findFragment != null && findFragment != select)
            transaction.hide(findFragment);

        if (myFragment != null && myFragment != select)
            transaction.hide(myFragment);

        // Show comes last and only when a fragment was chosen.
        if (select != null) {
            transaction.show(select);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionTool after the default handling.
        PermissionTool.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab index and the manager's references to each created fragment, so onCreate
        // can rebind them instead of adding second copies to the frame layout.
        outState.putInt("select", selectPage);
        if (controlFragment != null)
            fm.putFragment(outState, "controlFragment", controlFragment);
        if (statusFragment != null)
            fm.putFragment(outState, "statusFragment", statusFragment);
        if (findFragment != null)
            fm.putFragment(outState, "findFragment", findFragment);
        if (myFragment != null)
            fm.putFragment(outState, "myFragment", myFragment);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fm = getSupportFragmentManager();
        // On recreation the saved index is used, and a missing key reads as 0.
        if (savedInstanceState != null) {
            selectPage = savedInstanceState.getInt("select", 0);
            // The fields must be rebound before selectBtn runs, or its null checks would add new
            // fragments over the restored ones.
            controlFragment = (MainControlFragment) fm.getFragment(savedInstanceState, "controlFragment");
            statusFragment = (MainHomePageFragment) fm.getFragment(savedInstanceState, "statusFragment");
            findFragment = (MainFindFragment) fm.getFragment(savedInstanceState, "findFragment");
            myFragment = (MainMyFragment) fm.getFragment(savedInstanceState, "myFragment");
        } else
            selectPage = -1;

        // A tab shows only when its tag maps to true; a missing user, map or key, or any exception
        // in the lookup, hides it. Only visible tabs get the click listener, and on a fresh start
        // the first visible tab becomes selectPage, e.g. tab 1 when tab 0 is hidden.
        for (int i = 0; i < rlId.length; i++) {
            try {
                Boolean isShow = UserBean.getUser().menu.get(tags[i]);
                if (isShow != null && isShow) {
                    findViewById(rlId[i]).setVisibility(View.VISIBLE);
                    findViewById(rlId[i]).setOnClickListener(btnOclick);
                    if (selectPage == -1)
                        selectPage = i;
                } else {
                    findViewById(rlId[i]).setVisibility(View.GONE);
                }
            }catch (Exception e){
                findViewById(rlId[i]).setVisibility(View.GONE);
            }
        }

        // If no tab is visible, selectPage stays -1 and both calls do nothing.
        showPage(selectPage);
        selectBtn(selectPage);


        initLocalBroadcast();
        loadUserBase();
        http2request.api_version(new Http2Interface() {
            @Override
            public void ok(String ok, HttpBean httpBean) {
                HttpJsonBean bean = new HttpJsonBean(httpBean.data,PadVersionBean.class);
                PadVersionBean padVersionBean = (PadVersionBean) bean.getBean();
                if(padVersionBean==null)
                    return;
                // The notice dialog appears only when the returned code is 1; a reply that yields
                // no bean is ignored.
                if(padVersionBean.getCode()==1){
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle(padVersionBean.getTitle())
                            .setMessage(padVersionBean.getPrompt())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }

            }

            @Override
            public void error(int code, String error) {
                super.error(code, error);
            }
        });
        // Any failure while routing the launch intent is logged and the activity keeps running.
        try {
            JumpTool.jump(this,getIntent());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private View.OnClickListener btnOclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the clicked view back to its tab index; clicking the tab already shown does
            // nothing.
            for (int i = 0; i < rlId.length; i++) {
                if (v.getId() == rlId[i]) {
                    if (selectPage != i) {
                        selectPage = i;
                        selectBtn(selectPage);
                        showPage(selectPage);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Copies the nickname, head image URL and farm name from the response into the shared user
     * object.
     */
    private void loadUserBase() {
        new Http2request(this).loadUserBaseData(new Http2Interface() {
            @Override
            public void ok(String ok, HttpBean httpBean) {
                HttpJsonBean bean = new HttpJsonBean(httpBean.data, UserBaseBean.class);
                UserBaseBean baseBean = (UserBaseBean) bean.getBean();
                UserBean.getUser().setUserNickName(baseBean.getUser().getUser_nickname());
                UserBean.getUser().setUserHeadImgUrl(baseBean.getUser().getUser_img());
                UserBean.getUser().setUserFarmName(baseBean.getFarm().getFarm_name());
            }
        });
    }

    private void initLocalBroadcast() {
    }

    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mItemViewListClickReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only when a manager was set.
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    /**
     * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
     * always prompts.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled here, so holding the key does not count
        // as a second press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // A second press within 2000 ms of the prompt finishes the activity and ends the process;
        // e.g. presses at 10.0 s and 11.5 s exit, while presses at 10.0 s and 12.5 s just prompt
        // again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();

            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
           // Intents delivered to the running activity are routed like the launch intent, with
           // failures only logged.
           JumpTool.jump(this,intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}

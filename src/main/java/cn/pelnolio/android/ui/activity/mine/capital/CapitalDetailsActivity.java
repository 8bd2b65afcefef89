/*
 * Screen for adding a new 首部 or editing an existing one. An incoming "id" extra of -1 (or no
 * extra) means add; any other id loads that record and locks its type. The chosen type supplies a
 * list of elements, each holding data entries whose selectId records the picked option. The list
 * is shown through ElementAdapter, and each element is edited in ElementActivity, whose result
 * replaces the entry at the same position. Submitting walks that same element list, gathers the
 * selected ids per element, serializes them to JSON, sends them with the name and order, and
 * returns result 200 to the caller on success.
 */
package cn.pelnolio.android.ui.activity.mine.capital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.capital.CapitalContentBean;
import cn.pelnolio.android.bean.capital.EditCapitalBean;
import cn.pelnolio.android.bean.capital.TypeBean;
import cn.pelnolio.android.bean.capital.TypeItemBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.capital.ElementAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 首部添加和编辑
 */
public class CapitalDetailsActivity extends TitleActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    EditText name, order;
    TypeItemBean itemBean;
    TextView typeTv;

    ElementAdapter adapter;

    /**
     * Record id from the intent: -1 in add mode, and passed to the save request in both modes.
     */
    int id;
    /**
     * Type choices for the picker. It stays empty until capitalTypeList answers, and selectType
     * uses that to decide whether to fetch first.
     */
    List<TypeBean> types = new ArrayList<>();
    /**
     * Currently selected type id, with -1 meaning none chosen; add refuses to submit while it is
     * -1.
     */
    private int typeId = -1;

    /**
     * Also gates selectType: once false, the type can no longer be changed.
     */
    boolean isAdd = true;//默认是添加

    @Override
    public void init() {
        listView = findViewById(R.id.listView);
        name = findViewById(R.id.name);
        order = findViewById(R.id.order);
        typeTv = findViewById(R.id.typeTv);

        id = getIntent().getIntExtra("id", -1);
        if (id == -1) {
            isAdd = true;
            // Preloads types without showing the picker, so the first tap on the type field can
            // open it at once.
            loadType(false);
            setHead_title("添加首部");
        } else {
            // Edit mode greys the type field and removes its drawables, matching selectType, which
            // ignores taps when not adding.
            typeTv.setTextColor(ContextCompat.getColor(this, R.color.gray_text));
            isAdd = false;
            loadCapital(id);
            setHead_title("首部编辑");
            typeTv.setCompoundDrawables(null, null, null, null);
        }


    }

    private void loadCapital(int id) {
        http2request.getCaptital(id + "", new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                HttpJsonBean httpJsonBean = new HttpJsonBean(bean.data, EditCapitalBean.class);
                EditCapitalBean capitalBean = (EditCapitalBean) httpJsonBean.getBean();
                typeTv.setText(capitalBean.capital_type.capital_type_name);
                name.setText(capitalBean.capital.capital_name);
                name.setSelection(name.getText().toString().length());
                // An order of 0 is shown as an empty field rather than "0".
                order.setText(capitalBean.capital.capital_order==0?"":capitalBean.capital.capital_order+"");
                typeId = capitalBean.capital_type.capital_type_id;


                //                处理元素

                itemBean = new TypeItemBean();
                // Builds the editing state from the record's type: its default elements are
                // reused, and the saved ids are written into their data entries by position.
                itemBean.capital_type = capitalBean.capital_type;
                List<CapitalContentBean> capital_content = capitalBean.capital.capital_content;
                // Saved content i is matched to default element i, and its j-th id to data entry
                // j. An index missing from the type throws, which skips the rest of that element.
                // For example, 3 saved ids against 2 data entries fill only the first two.
                for (int i = 0; i < capital_content.size(); i++) {
                    try {
                        TypeItemBean.CapitalTypeBean.DefaultElementBean bean1 = itemBean.capital_type.default_element.get(i);
                        for (int j = 0; j < capital_content.get(i).data_id.size(); j++) {
                            bean1.data.get(j).selectId = capital_content.get(i).data_id.get(j);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // The adapter binds this exact list, so later replacements made in
                // onActivityResult show after notifyDataSetChanged.
                setItemView(itemBean.capital_type.default_element);
            }
        });
    }


    //    选择报表类型
    public void selectType(View v) {
        // The type is fixed in edit mode.
        if (!isAdd) return;
        // An empty list means the preload has not answered or returned nothing; either way it
        // fetches again and opens the picker from the response.
        if (types.size() == 0) {
            //没有加载过，请求一次
            loadType(true);
        } else {//展示
            showTypeDialog();
        }
    }

    @Override
    public void setEdit(TextView tv_edit) {
        tv_edit.setText("提交");
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
    }

    //    添加首部
    public void add() {

        // Both a loaded type structure and a type id are required; itemBean is filled by
        // loadTypeBean or loadCapital.
        if (itemBean == null || typeId == -1) {
            Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // All spaces are stripped, so a name of only spaces counts as empty, and the stripped text
        // is what gets sent.
        String s1 = name.getText().toString().replace(" ", "");
        if (s1.equals("")) {
            Toast.makeText(this, "请填写首部名称", Toast.LENGTH_SHORT).show();
            return;
        }
        List<TypeItemBean.CapitalTypeBean.DefaultElementBean> elementBeans = itemBean.capital_type.default_element;//元素

        List<CapitalContentBean> contentBeans = new ArrayList<>();//需要上传的元素集合
        for (int i = 0; i < elementBeans.size(); i++) {
            TypeItemBean.CapitalTypeBean.DefaultElementBean bean = elementBeans.get(i);//元素
            List<TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean> beans = bean.data;
            List<Integer> ids = new ArrayList<>();
            for (int j = 0; j < beans.size(); j++) {//选了几条数据
                // An entry with selectId -1 is unselected. If its option list has exactly one
                // item, that item's id is chosen and stored back; otherwise the entry is left out.
                // For example, entries with selectIds 5, -1 (one option, id 9) and -1 (three
                // options) give ids [5, 9].
                if (beans.get(j).selectId == -1) {
                    if (beans.get(j).list.size() == 1) {
                        //如果只有一条数据，默认选择
                        beans.get(j).selectId = beans.get(j).list.get(0).id;
                    } else {
                        continue;
                    }
                }
                ids.add(beans.get(j).selectId);
            }

            // One content object is added per element even when no ids were collected, so the
            // uploaded list stays index-aligned with the type's elements, which loadCapital relies
            // on when reading back.
            CapitalContentBean contentBean = new CapitalContentBean();
            contentBean.data_id = ids;
            contentBean.data_type = bean.data_type;
            contentBean.element_name = bean.element_name;
            contentBeans.add(contentBean);
        }

        String data = JSON.toJSONString(contentBeans);
        // The progress dialog is dismissed in both the ok and error callbacks.
        progressDialog.show();
        // isAdd and id choose between create and update; the order text is sent as typed, possibly
        // empty.
        http2request.addOrUpdateCapital(isAdd,id, typeId + "", s1, order.getText().toString(), data, new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                // The caller treats 200 as success, and the list screen reloads on it.
                setResult(200);
                finish();
                progressDialog.dismiss();
            }

            @Override
            public void error(int code, String error_msg) {
                super.error(code, error_msg);
                progressDialog.dismiss();
            }
        });

    }


    private void loadType(boolean isShow) {
        http2request.capitalTypeList(new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                HttpJsonBean httpJsonBean = new HttpJsonBean(bean.data, TypeBean.class);
                // Replaces the list reference rather than filling it; the picker's click handler
                // reads the field, so it sees the new list.
                types = httpJsonBean.getBeanList();
                if (isShow)
                    showTypeDialog();
            }
        });
    }

    private void showTypeDialog() {

        MyDialog myDialog = new MyDialog();
        myDialog.bottomDialog(this, types, "类型选择", new OnItemClickListener() {
            @Override
            public void onItemClick(int p) {
                TypeBean bean = types.get(p);
                // Picking the first type, or the same type again, needs no confirmation, and the
                // same type returns without a reload. Changing an already chosen type asks first,
                // because loadTypeBean replaces itemBean and every selection made so far.
                if (typeId == -1 || typeId == bean.capital_type_id) {
                    if (typeId == bean.capital_type_id) return;
                    typeId = bean.capital_type_id;
                    loadTypeBean();
                } else {
                    new AlertDialog.Builder(CapitalDetailsActivity.this)
                            .setTitle("提示")
                            .setMessage("重新选择类型会清空之前选择的元素数据")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // typeId changes only after confirmation; cancelling keeps the
                                    // old type and its selections.
                                    typeId = bean.capital_type_id;
                                    loadTypeBean();
                                }
                            })
                            .create().show();
                }

            }
        });
    }

    //首部类型改变，开始请求
    private void loadTypeBean() {
        http2request.capitalType(typeId + "", new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                HttpJsonBean httpJsonBean = new HttpJsonBean(bean.data, TypeItemBean.class);
                // The fresh structure replaces itemBean entirely, which is how earlier selections
                // are cleared.
                itemBean = (TypeItemBean) httpJsonBean.getBean();
                setItemView(itemBean.capital_type.default_element);
                typeTv.setText(itemBean.capital_type.capital_type_name);
            }
        });
    }

    private void setItemView(List<TypeItemBean.CapitalTypeBean.DefaultElementBean> elementBeans) {
        // A new adapter is made per load, since the element list object itself changes.
        adapter = new ElementAdapter(this, elementBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
        // itemBean is set whenever the list has rows, because rows appear only through
        // setItemView.
        List<TypeItemBean.CapitalTypeBean.DefaultElementBean> elementBeans = itemBean.capital_type.default_element;
        //弹出一个新页面
        Intent intent = new Intent(this, ElementActivity.class);
        // The element travels as a serialized copy along with its position, so edits come back as
        // a new object that must be put back at that index.
        intent.putExtra("bean", elementBeans.get(p)).putExtra("position", p);
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 200 counts. ElementActivity returns 200 from both the back key and the back button,
        // so leaving it always applies the edits.
        if (resultCode != 200) return;
        switch (requestCode) {
            case 1:
                int p = data.getIntExtra("position", -1);
                TypeItemBean.CapitalTypeBean.DefaultElementBean bean = (TypeItemBean.CapitalTypeBean.DefaultElementBean) data.getSerializableExtra("bean");
                if (p != -1 && bean != null) {
                    // Removing and then inserting at p swaps the returned copy into place without
                    // shifting the other elements.
                    itemBean.capital_type.default_element.remove(p);
                    itemBean.capital_type.default_element.add(p, bean);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_capital_details;
    }
}

/*
 * Full-screen signature pad: the user draws on a LinePathView, and the confirm button turns the
 * drawing into a Base64 PNG string. The string is not put in an Intent. It goes into the static
 * imgData field just before setResult(200) and finish, so a caller reads AutographActivity.imgData
 * after seeing result 200.
 */
package cn.pelnolio.android.ui.activity.find.repair;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.my_view.LinePathView;
import cn.pelnolio.android.tools.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AutographActivity  extends Activity {

    LinePathView pathView;
    private TextView editText;
    /**
     * Static, so it outlives this activity and keeps the last signature until a later confirm
     * overwrites it.
     */
    public static String imgData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setNoTitleBar(this);
        CommonUtil.setFullScreen(this);
        setContentView(R.layout.activity_autograph);
        TextView title_tv = findViewById(R.id.head_title);
        title_tv.setText("签名");
        init();

    }

    public void init(){
        pathView=findViewById(R.id.pathView);
        findViewById(R.id.head_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editText=findViewById(R.id.head_btn_tv);
        setEdit(editText);
    }

    public void setEdit(TextView editTv) {
        editTv.setText("确定");
        editTv.setTextColor(Color.parseColor("#1B97F7"));
        editTv.setVisibility(View.VISIBLE);
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks confirming an untouched pad: it shows a toast and leaves the activity
                // open without setting a result.
                if (!pathView.getTouched()) {
                    Toast.makeText(AutographActivity.this,"请签名再确定",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any exception from getting or encoding the bitmap is only logged. The activity
                // stays open, and imgData keeps its previous value.
                try {
                    Bitmap bitMap = pathView.getBitMap();
                    Log.e("Autograph",bitMap.toString());
                    imgData = bitmapToBase64(bitMap);
                    setResult(200);
                    finish();
                } catch (Exception e) {
                    Log.e("Autograph",e.getLocalizedMessage());
                }
            }
        });
    }
    /**
     * Its single View parameter matches the signature of a layout android:onClick handler.
     */
    public void clean(View view){
        pathView.clear();
    }


    /**
     * Returns null for a null bitmap or on an IOException. Otherwise it returns lossless PNG
     * bytes, since the quality value 100 is ignored for PNG. The result is encoded with
     * Base64.DEFAULT, which inserts line breaks into long output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes afterwards.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Repeats the flush and close in all cases; for this stream a second close does
            // nothing.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

package cn.pelnolio.android.my_view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;

public class MySpannableTextView extends AppCompatTextView {
    public MySpannableTextView(Context context) {
        super(context, null);
    }

    public MySpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At construction the width is still 0, so the 1000 px fallback width and a 50-character
        // limit decide the truncation. The supplied click listener does nothing.
        limitTextViewString(getText().toString(), 50, this, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * 计算超出行数【、最大行】后可以显示的最大字符长度 Calculate the maximum character
     * length that can be displayed after the row is exceeded
     *
     * @param textView  文字显示控件TextView 【用于获取画笔】 The character display control
     *                  TextView is used to obtain the painter
     * @param str       显示的长文本内容 Long text
     * @param maxWidth  TextView的实际宽度  The actual width of the TextView
     * @param maxLines  TextView的最大行数 TextView the maximum number of lines
     * @return 可显示的最后一个字符位置，未超出最大行数时为-1
     */
    private int getLastCharIndexForLimitTextView(TextView textView, String str, int maxWidth, int maxLines) {
        //noinspection deprecation
        TextPaint paint = textView.getPaint();// 获取TextView的画笔对象 Paint object for TextView
        StaticLayout staticLayout = new StaticLayout(str, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);// 创建StaticLayout 指定TextView的画笔对象  TextView宽度 排列方式正常  设置表示行与行之间的间距，respectively为行间增加的倍数和额外增加的高度、是否包含上下内间距True to include inner spacing
        // 如果字符串的总行数大于可显示的行数，则计算截至到第几个字符可以显示完全
        if (staticLayout.getLineCount() > maxLines) {
            // getLineStart(maxLines) is the first character of the line after the last allowed
            // one, so subtracting 1 gives the last visible character. For example, if line 11
            // starts at 312, the result is 311.
            int lastCharShowIndex = staticLayout.getLineStart(maxLines);// 该行显示完全的最后一个字符位置  The final character is displayed complete in this line
            return lastCharShowIndex - 1;
        } else {
            return -1;
        }
    }

    /**
     * 处理超长文本展示，默认展示10行，超出部分以...结尾，末尾显示“显示更多” Deal with
     * super long text display, by default show 10 lines, more than the ...
     * ending, the ending display "show more"
     *
     * @param content         文本内容 Text content
     * @param maxShowWords    最多显示字符上限，超出替换为“...显示更多”的SpannableString，点击显示全部内容 Up to
     *                        the maximum display character, more than "... show more" to SpannableString,
     *                        click to show all content
     * @param textView        文字显示控件TextView  为了获取宽度 Text display control TextView to obtain the
     *                        width
     * @param onClickListener 文本的监听 Text monitor
     */
    private void limitTextViewString(String content, int maxShowWords, final TextView textView, final View.OnClickListener onClickListener) {
        long start = System.currentTimeMillis();// 记录处理开始时间

        if (textView == null) // 判空
            return;

        int width = textView.getWidth();

        if (width == 0)// 尚未测量时使用默认宽度
            width = 1000;// 修改值和宽度修改，修改了会影响实际内容显示行数 Modify the value and width of
        // the modification, modify
        // the actual content display
        // line number will be affected
        int index = getLastCharIndexForLimitTextView(textView, content, width, 10);// 获取能显示十行的文本的最后一个字符的位置


        // 字符串长度 和 十行行数都不超出
        if (index < 0 && content.length() <= maxShowWords) { // 内容加起来能显示的全部内容当前控件显示绰绰有余
            textView.setText(content);
            return;
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());// 使文本可以响应点击事件
        // If ten lines end before the character limit, the cut moves to the end of line ten
        // instead.
        if (index <= maxShowWords && index >= 0) {
            maxShowWords = index; // 避免空间占据不满，强制加省略号
        }

        String showAll = "...显示更多";
        String showReplace = null;// 显示更多被替换后的显示文案

        // The text is cut exactly at a newline. Otherwise 12 characters are dropped before the
        // suffix, e.g. a cut at 50 keeps 38 characters.
        if (content.charAt(maxShowWords) == '\n') {
            showReplace = content.substring(0, maxShowWords);
        } else if (maxShowWords > 12) {
            showReplace = content.substring(0, maxShowWords - 12);
        }
        int len = showReplace.length();// 获取实际替换后的长度 Get the replaced longer

        String contentMore = showReplace + showAll;
        final SpannableString mSpan = new SpannableString(contentMore);// 获取需要显示的最终文本信息
        // Get the final text message that needs to be displayed

        String all = content + "...收起";
        final SpannableString mSpanALL = new SpannableString(all);
        // This span covers only the appended "...收起", from content.length() to the end.
        mSpanALL.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(textView.getResources().getColor(R.color.colorPrimary));
                ds.setAntiAlias(true);
                ds.setUnderlineText(false);// 去掉超链接下划线
            }

            @Override
            public void onClick(View v) {
                // The two spans reference each other, so tapping them toggles between the
                // collapsed and the full text.
                textView.setText(mSpan);// 点击之后显示替换后文本
                // The view's own listener is removed and restored 20 ms later. This keeps the tap
                // that hit the span from also firing the view's click listener.
                textView.setOnClickListener(null);// 置空点击事件
                new Handler().postDelayed(new Runnable() {// 添加延时点击功能
                    @Override
                    public void run() {
                        if (onClickListener != null) {
                            textView.setOnClickListener(onClickListener);
                        }
                    }
                }, 20);
            }
        }, content.length(), all.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span covers only the appended "...显示更多", which starts at len.
        mSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(textView.getResources().getColor(R.color.colorPrimary));
                ds.setAntiAlias(true);
                ds.setUnderlineText(false);// 去掉超链接下划线
            }

            @Override
            public void onClick(View v) {
                textView.setText(mSpanALL);// 点击之后显示全部文本
                textView.setOnClickListener(null);// 置空点击事件
                new Handler().postDelayed(new Runnable() {// 添加延时点击功能
                    @Override
                    public void run() {
                        if (onClickListener != null) {
                            textView.setOnClickListener(onClickListener);
                        }
                    }
                }, 20);
            }
        }, len, contentMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 最后处理
        textView.setText(mSpan);
        long end = System.currentTimeMillis();// 记录处理结束时间
        Log.i("info", "字符串处理耗时" + (end - start) + " ms");
    }

}

/*
 * TextView that paints its text itself, one character at a time. It wraps at a newline, or when
 * the next character would not fit between the left and right padding, and then sets its own
 * height from the number of rows drawn.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class NewLineTextView extends TextView {

    private Paint paint = new Paint();
    private float colHeight = 2.5f;
    /**
     * These initialisers run right after super(context, attrs), so they capture the text size,
     * colour and padding from the XML attributes; later changes to them are not picked up.
     */
    private float textSize = getTextSize();             //文本字体大小
    private int textColor = getTextColors().getDefaultColor();//颜色，此处与 TextView 默认颜色一致
    private float paddingLeft=getPaddingLeft();
    private float paddingRight=getPaddingRight();
    private String text;
    private float textShowWidth;

    public NewLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);  //抗锯齿效果
        textShowWidth=getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only what this loop paints appears. Row r has its
        // baseline at r × 2.5 + (r + 1) × textSize; for example, the third row at size 40 sits at
        // 2 × 2.5 + 3 × 40 = 125.
        int row = 0;     //分割的行数
        text = getText().toString();
        if (text != null) {
            float lastLineWidth = 0;
            char[] textCharArray = text.toCharArray();
            textShowWidth=getWidth()-paddingLeft-paddingRight;
            for (int i = 0; i < textCharArray.length; i++) {
                float charWidth = paint.measureText(textCharArray, i, 1); //当前字的宽度
                if (textCharArray[i] == '\n') {
                    row = row + 1;
                    lastLineWidth = 0;
                } else {
                    //TextView 宽度-上次（当前一行）文字长度 < 当前字长带宽度 则换行 （即当前一行长度超过 TextView 宽度则换行）
                    if ((textShowWidth - lastLineWidth) < charWidth) {
                        // For example, with 300 px available, 290 px already on the row and a 20
                        // px character, 10 < 20, so the character starts the next row.
                        row = row + 1;
                        lastLineWidth = 0; //换行后重置
                    }
                    // 参数：字、绘制起点的x坐标、绘制文本的y坐标、画笔对象
                    canvas.drawText(textCharArray, i, 1, lastLineWidth+paddingLeft, row * colHeight + (row+1) * textSize, paint);
                    lastLineWidth = lastLineWidth + charWidth; //加上此刻字的宽度即为当前文字长度
                }

            }
            // Height is (rows)*textSize plus the spacing between rows, 5 and the bottom padding.
            setHeight((int) ((row+1) * textSize + row * colHeight) + 5 + getPaddingBottom()); //动态设置 Height
        }

    }
}

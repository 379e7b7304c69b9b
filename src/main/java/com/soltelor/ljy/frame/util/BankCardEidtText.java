/*
 * EditText that regroups what the user types into blocks of four characters separated by single
 * spaces, and getBankCardNo gives the text back with the spaces removed. In beforeTextChanged the
 * watcher records the current length and whether exactly one space is being deleted. onTextChanged
 * then strips the spaces, regroups the text, writes it back with setText and places the cursor.
 * The watcher's text field holds the last formatted string, so the second onTextChanged call
 * caused by setText sees an equal string and stops.
 */
package com.soltelor.ljy.frame.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class BankCardEidtText extends EditText {

    public BankCardEidtText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(textWatcher);

    }

    public BankCardEidtText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(textWatcher);

    }

    public BankCardEidtText(Context context) {
        super(context);
        addTextChangedListener(textWatcher);

    }

    /**
     * Field initialisers run before the rest of each constructor body, so textWatcher is already
     * set when addTextChangedListener is called.
     */
    TextWatcher textWatcher = new TextWatcher() {
        String text = "";
        String separator = " ";
        int old_len = 0, now_len = 0;
        boolean delSeparator = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
            StringBuffer sb;
            String mess = s.toString();
            if (!text.equals(mess)) {
                // A separator removed by backspace takes the digit before it with it.
                if (delSeparator && start > 0) {
                    // Example: backspace on the space in "1234 5678" gives start 4, and the text
                    // becomes "123" + "5678" = "1235678".
                    mess = mess.substring(0, start - 1) + mess.substring(start);
                }
                // 如果已经存在分隔符号，去掉
                if (mess.length() > 4 && mess.indexOf(separator) > -1) {
                    // Splitting on the space and joining again removes every separator, for
                    // example "1234 56" becomes "123456".
                    String[] p_strs = mess.split(separator);
                    sb = new StringBuffer();
                    for (int i = 0; i < p_strs.length; i++) {
                        sb.append(p_strs[i]);
                    }
                    mess = sb.toString();
                }
                // Text shorter than four characters is left as typed and the text field is not
                // updated.
                if (mess.length() >= 4) {
                    int len = mess.length() / 4;
                    sb = new StringBuffer();
                    String str;
                    // len is the number of whole blocks. For "123456789" len is 2: i=0 gives
                    // "1234", i=1 "5678", and i=2 makes substring(8, 12) throw, so the catch takes
                    // "9", giving "1234 5678 9". For eight characters, i=2 fails the length check,
                    // so no trailing space is added.
                    for (int i = 0; i <= len; i++) {
                        if (i == 0) {
                            str = mess.substring(0, 4);
                            sb.append(str);
                        } else {
                            if (mess.length() > i * 4) {
                                try {
                                    str = mess.substring(i * 4, (i + 1) * 4);
                                } catch (Exception e) {
                                    str = mess.substring(i * 4, mess.length());
                                }
                                sb.append(separator + str);
                            }
                        }
                    }
                    text = sb.toString();

                    // 保存光标位置
                    int position = BankCardEidtText.this.getSelectionStart();
                    // If the cursor was at the end it goes to the end of the new text; otherwise
                    // it goes one past start, or one before start when a space was deleted.
                    if (s.toString().length() == position) {
                        position = text.length();
                    } else {
                        position = delSeparator ? start - 1 : start + 1;
                    }

                    setText(text);
                    // If the character before the cursor is a separator the cursor moves past it,
                    // unless the length has not grown since the last format.
                    String n = text.substring(position - 1, position);
                    boolean isS = false;
                    if (n.equals(separator)) {
                        position++;
                        isS = true;
                    }
                    if (old_len >= now_len) {
                        if (isS) {
                            position--;
                        }
                    }
                    old_len = text.length();
                    BankCardEidtText.this.setSelection(position);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            now_len = s.toString().length();
            // True only when one character is removed, nothing is inserted, and that character is
            // the space.
            delSeparator = count == 1 && after == 0
                    && separator.equals(s.subSequence(start, start + 1).toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The text is trimmed, split on spaces and joined, so an empty field returns "" rather than
     * null.
     */
    public String getBankCardNo() {
        Editable str = getText();
        String bankCard = null;
        if (str == null) {
            return null;
        } else {
            String strTemp = str.toString().trim();
            String[] arr = strTemp.split(" ");
            bankCard = "";
            for (int i = 0; i < arr.length; i++) {
                bankCard = bankCard + arr[i];
            }
        }
        return bankCard;
    }
}

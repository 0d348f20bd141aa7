/*
 * Two checks of whether a TextView's text fits without being cut off. The first reads the laid-out
 * text. The second estimates the fit from the text size alone.
 */
package com.gf.rruu.utils;

import android.text.Layout;
import android.widget.TextView;

public class TextViewUtils {

    public static boolean checkIfCanShowAll(TextView textView) {
        boolean show = true;
        // Before the view is laid out there is no Layout, and the text is then treated as fully
        // shown.
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lineCount = textView.getLineCount();
            if (lineCount > 0) {
                // Only the last line is checked, since ellipsizing at the line limit shows up
                // there.
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    show = false;
                }
            }
        }
        return show;
    }


    /**
     * 判断用户输出的字符是否能完整显示
     *
     * @param maxRow   最大行
     * @param maxWidth 最大宽度
     */
    public static boolean checkIfCanShowAll(TextView textView, String text, int maxRow, int maxWidth) {
        boolean show = true;
        // Each character is taken as one text-size wide. For example, size 20 with maxWidth 200
        // gives 10 characters per row.
        int textHalfW = (int) (textView.getTextSize() + 0.5);

        int maxWords = maxWidth / textHalfW;
        if (maxWords <= 0) { //一个字符都放不下时,只有空文本能完整显示
            return text.length() == 0;
        }

        int stringLen = text.length();
        int maxTextLen = maxWords;
        // With 10 characters per row and maxRow 2, 20 characters give exactly 2 full rows and fit,
        // while 25 characters leave 5 over and fail.
        int lines = stringLen / maxTextLen;
        if (lines > maxRow) {  //行数超过最大行
            return false;
        }
        if (lines <= maxRow) { //行数恰好等于最大行时,最后一行不能有多余字符
            if (lines == maxRow && stringLen % maxTextLen > 0) {
                return false;
            }
        }
        return show;
    }

}

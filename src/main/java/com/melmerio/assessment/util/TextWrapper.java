/*
 * Counts how many lines a string needs within a pixel width by wrapping it word by word with Paint
 * measurements. wrapText splits on single whitespace characters, breaks any word at least as wide
 * as the limit into pieces with splitWord, and feeds every word or piece to appendWord, which
 * closes a line when adding a word would reach the limit. The line count is the size of the
 * resulting list.
 */
package com.melmerio.assessment.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TextView字符串长度换行算法
 */
public final class TextWrapper {
    /**
     * 显示文字的行数
     *
     * @param context     上下文
     * @param text        文本
     * @param textSize    文字大小
     * @param resMaxWidth 最大宽度，用于换行
     * @return 行数
     */
    public static int countLines(Context context, String text, int textSize, int resMaxWidth) {
        return countLinesWithTypeface(context, text, textSize, Typeface.DEFAULT, resMaxWidth);
    }

    /**
     * 显示文字的行数
     *
     * @param context     上下文
     * @param text        文本
     * @param textSize    文字大小
     * @param typeface    字体
     * @param resMaxWidth 最大宽度，用于换行
     * @return 行数
     */
    public static int countLinesWithTypeface(Context context, String text, int textSize, Typeface typeface,
                                             int resMaxWidth) {
        TextView v = new TextView(context);
        v.setWidth(resMaxWidth);
        Paint tp = new Paint();
        tp.setTextSize(textSize);
        tp.setTypeface(typeface);
        // Widths are measured with this Paint, so textSize is taken in pixels as Paint.setTextSize
        // expects.
        List<String> list = wrapText(text, resMaxWidth, tp);
        String text2 = TextUtils.join("\n", list);
        v.setText(text2);
        return list.size();
    }

    private static List<String> wrapText(String text, float maxWidth, Paint paint) {
        List<String> lines = new ArrayList<>();
        ArrayList<String> currentLine = new ArrayList<String>();
        // Splitting on \\s makes each extra space, tab or newline yield an empty word, which is
        // still appended and adds a separator when the line is joined.
        for (String str : text.split("\\s")) {
            if (paint.measureText(str) < maxWidth) {
                appendWord(maxWidth, paint, lines, currentLine, str);
            } else {
                List<String> pieces = splitWord(str, maxWidth, paint);
                for (String w : pieces) {
                    appendWord(maxWidth, paint, lines, currentLine, w);
                }
            }
        }
        if (!currentLine.isEmpty()) {
            lines.add(TextUtils.join(" ", currentLine));
        }
        return lines;
    }

    private static List<String> splitWord(String word, float maxWidth, Paint paint) {
        if (TextUtils.isEmpty(word) || paint.measureText(word) <= maxWidth) {
            return Arrays.asList(word);
        }
        int start = 0;
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= word.length(); i++) {
            // Example with 10 px per character and maxWidth 30: "abcdefg" reaches 30 at "abc", so
            // "ab" is cut and the scan restarts at "c", giving ab, cd, ef and finally g from the
            // end check.
            if (paint.measureText(word.substring(start, i)) >= maxWidth) {
                list.add(word.substring(start, i - 1));
                start = i - 1;
            }
            if (i == word.length()) {
                list.add(word.substring(start, i));
            }
        }
        return list;
    }

    /**
     * Changes both lines and currentLine. If the word makes the line reach maxWidth, the line
     * without it is emitted and the word starts the next line.
     */
    private static void appendWord(float maxWidth, Paint paint, List<String> lines, ArrayList<String> currentLine
            , String str) {
        currentLine.add(str);
        if (paint.measureText(TextUtils.join(" ", currentLine)) >= maxWidth) {
            currentLine.remove(currentLine.size() - 1);
            lines.add(TextUtils.join(" ", currentLine));
            currentLine.clear();
            currentLine.add(str);
        }
    }
}

package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Countdown to the start or the end of a promotion, refreshed every second: "距开始 hh:mm:ss"
 * before startTime, "距结束 hh:mm:ss" until endTime, then "已结束". The caller's desc is the tip
 * word of the phase current at setText (e.g. "距开始"); a later phase uses the type's own word.
 * Times are "yyyy-MM-dd HH:mm:ss" (as in PromotionVO); more than a day shows as "n天 hh:mm:ss".
 */
public class TimeCountDownTextView extends TextView {

    /** How the tip words read. */
    public enum TipsStrType {
        /** 距开始 / 距结束 */
        简单提示(1);

        public int type;

        TipsStrType(int type) {
            this.type = type;
        }
    }

    private int tipsStrType;
    private String desc;
    private long startTime;
    private long endTime;
    /** 0 before the start, 1 running, 2 ended: the phase desc was given for. */
    private int descPhase;
    private boolean counting;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (updateText()) {
                postDelayed(this, 1000);
            }
        }
    };

    public TimeCountDownTextView(Context context) {
        super(context);
    }

    public TimeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A TipsStrType.type value; set it before setText. */
    public void setTipsStrType(int type) {
        this.tipsStrType = type;
    }

    /** Shows the tip desc (may be empty) and the countdown, and keeps it ticking. */
    public void setText(String desc, String startTime, String endTime) {
        this.desc = desc;
        this.startTime = parseTime(startTime);
        this.endTime = parseTime(endTime);
        descPhase = phase(System.currentTimeMillis());
        counting = true;
        removeCallbacks(ticker);
        ticker.run();
    }

    /** Writes the current text; false once the promotion has ended. */
    private boolean updateText() {
        long now = System.currentTimeMillis();
        int phase = phase(now);
        boolean simple = tipsStrType == TipsStrType.简单提示.type;
        String tip = desc != null && !desc.isEmpty() && phase == descPhase ? desc : null;
        if (phase == 0) {
            setText((tip != null ? tip : simple ? "距开始" : "距离活动开始") + " " + format(startTime - now));
        } else if (phase == 1) {
            setText((tip != null ? tip : simple ? "距结束" : "距离活动结束") + " " + format(endTime - now));
        } else {
            setText("已结束");
            counting = false;
        }
        return counting;
    }

    private int phase(long now) {
        return now < startTime ? 0 : now < endTime ? 1 : 2;
    }

    /** Epoch millis of "yyyy-MM-dd HH:mm:ss" (local time) or of a number of millis; 0 if neither. */
    private static long parseTime(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            try {
                return Long.parseLong(text.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天 " + time : time;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting) {
            removeCallbacks(ticker);
            ticker.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}

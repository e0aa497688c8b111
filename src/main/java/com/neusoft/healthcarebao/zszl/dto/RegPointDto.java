/*
 * Describes one registration time slot and builds its display text regPointText in one of two
 * ways, chosen by the "type" key. Type "1" takes the text from the noon code. Any other type, or a
 * missing one, uses startTime plus interval minutes to form a "begin—end" range. The slot's
 * remainder count is read as an int in both cases.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.NoonCodeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegPointDto extends DtoBase {
    /**
     * Own id field; getId and setId are overridden so calls through the base type read and write
     * this field.
     */
    private String id;
    private long startTime;
    private int interval;
    private int regRemainder;// 剩余数
    private String regPointText;// 挂号时间段描述

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRegRemainder() {
        return regRemainder;
    }

    public void setRegRemainder(int regRemainder) {
        this.regRemainder = regRemainder;
    }

    public String getRegPointText() {
        return regPointText;
    }

    public void setRegPointText(String regPointText) {
        this.regPointText = regPointText;
    }

    @Override
    public void getJsonValue(JSONObject obj) throws JSONException {
        super.getJsonValue(obj);
        if (obj.has("id")) {
            this.setId(obj.getString("id").toString());
        }
        // When type is "1", startTime and interval are not read, and the text is the noon code's
        // display text.
        if (obj.has("type")
                && obj.getString("type").toString().equals("1")) {
            if (obj.has("noonCode")) {
                this.setRegPointText(NoonCodeUtil.getText(obj.getString("noonCode").toString()));
            }
        } else {
            // 设置开始时间
            if (obj.has("startTime")) {
                this.setStartTime(Long.parseLong(obj.getString("startTime")
                        .toString()));
            }

            // 设置间隔时间
            if (obj.has("interval")) {
                this.setInterval(Integer.parseInt(obj.getString("interval")
                        .toString()));
            }

            if (obj.has("startTime") && obj.has("interval")) {
                // 设置开始时间，持续时间
                long start = Long.parseLong(obj.getString("startTime").toString());
                int ing = Integer.parseInt(obj.getString("interval").toString());
                String begin = DateTimeUtil.getTimeText(start);
                // interval is in minutes: an interval of 30 adds 30 × 1000 × 60 = 1,800,000 to
                // start, and both ends are formatted with DateTimeUtil.getTimeText.
                long endmilliseconds = start + ing * 1000 * 60;
                String end = DateTimeUtil.getTimeText(endmilliseconds);
                this.setRegPointText(begin + "—" + end);
            }
        }
        // 设置余号
        if (obj.has("regRemainder")) {
            // regRemainder must be an integer string, or Integer.parseInt throws
            // NumberFormatException.
            this.setRegRemainder(Integer.parseInt(obj.getString("regRemainder")
                    .toString()));
        }

    }

    public static RegPointDto parse(String str) {
        return parse(str, RegPointDto.class);
    }

    public static List<RegPointDto> parseList(String str) {
        return parseList(str, RegPointDto.class);
    }
}

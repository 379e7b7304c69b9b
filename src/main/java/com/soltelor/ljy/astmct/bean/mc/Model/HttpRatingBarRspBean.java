/*
 * Response that adds one totalScore, kept as a string, to the HttpCommonRspBean fields.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpRatingBarRspBean extends HttpCommonRspBean {
    private String totalScore;

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}

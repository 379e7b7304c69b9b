/*
 * Extends the common response with three rating figures: current average score, total order count
 * and current average star value. All are strings, so callers must parse them before doing
 * arithmetic, and an absent value stays null.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpAstAvgCommentRspBean extends HttpCommonRspBean {

    private String curAvgScore;
    private String totalOrder;
    private String curAvgStar;

    public String getCurAvgScore() {
        return curAvgScore;
    }

    public void setCurAvgScore(String curAvgScore) {
        this.curAvgScore = curAvgScore;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public void setTotalOrder(String totalOrder) {
        this.totalOrder = totalOrder;
    }

    public String getCurAvgStar() {
        return curAvgStar;
    }

    public void setCurAvgStar(String curAvgStar) {
        this.curAvgStar = curAvgStar;
    }
}

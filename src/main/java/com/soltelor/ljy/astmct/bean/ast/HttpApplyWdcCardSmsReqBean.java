/*
 * Collects the card and cardholder data sent when asking for an SMS code tied to a card: outlet
 * numbers for the card and the route, card number and type, holder name, id type and number, and
 * the card's mobile number. Each field is a plain string with a getter and setter and no checks,
 * so null or empty values pass through unchanged.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpApplyWdcCardSmsReqBean implements Serializable {

    private String capCorgNo;
    /**
     * A second outlet number kept apart from capCorgNo; HttpBindCardCheckRspBean has the matching
     * corgNo and routeCorgNo pair.
     */
    private String routeCorgNo;
    private String capCardNo;
    private String cardUsrName;
    private String idType;
    private String idNo;
    private String capCardType;

    public String getCapCorgNo() {
        return capCorgNo;
    }

    public void setCapCorgNo(String capCorgNo) {
        this.capCorgNo = capCorgNo;
    }

    public String getRouteCorgNo() {
        return routeCorgNo;
    }

    public void setRouteCorgNo(String routeCorgNo) {
        this.routeCorgNo = routeCorgNo;
    }

    public String getCapCardNo() {
        return capCardNo;
    }

    public void setCapCardNo(String capCardNo) {
        this.capCardNo = capCardNo;
    }

    public String getCardUsrName() {
        return cardUsrName;
    }

    public void setCardUsrName(String cardUsrName) {
        this.cardUsrName = cardUsrName;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getCapCardType() {
        return capCardType;
    }

    public void setCapCardType(String capCardType) {
        this.capCardType = capCardType;
    }

    public String getCardMblNo() {
        return cardMblNo;
    }

    public void setCardMblNo(String cardMblNo) {
        this.cardMblNo = cardMblNo;
    }

    /**
     * Declared last, after its accessors, yet part of the same request as the fields above.
     */
    private String cardMblNo;
}

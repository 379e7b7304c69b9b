/*
 * Serializable set of three independent boolean page flags, each false until its setter runs.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

public class PageTags implements Serializable {
    /**
     * No rule ties the three flags together, so any combination can be set. The upper-case names
     * carry over into the is and set accessor names.
     */
    private boolean DEFAULT;
    private boolean VISIBILITY;
    private boolean CREDIT_CARD_EXP;

    public boolean isDEFAULT() {
        return DEFAULT;
    }

    public void setDEFAULT(boolean DEFAULT) {
        this.DEFAULT = DEFAULT;
    }

    public boolean isVISIBILITY() {
        return VISIBILITY;
    }

    public void setVISIBILITY(boolean VISIBILITY) {
        this.VISIBILITY = VISIBILITY;
    }

    public boolean isCREDIT_CARD_EXP() {
        return CREDIT_CARD_EXP;
    }

    public void setCREDIT_CARD_EXP(boolean CREDIT_CARD_EXP) {
        this.CREDIT_CARD_EXP = CREDIT_CARD_EXP;
    }
}

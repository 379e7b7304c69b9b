/*
 * Groups DeliveryCompanyModel entries under one letter string, keeping them in the order they were
 * added.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个字母下的快递公司
 */
public class DeliveryCompanyLetterModel implements Serializable {
    private String letter;
    private ArrayList<DeliveryCompanyModel> deliveryCompanyModels;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public ArrayList<DeliveryCompanyModel> getDeliveryCompanyModels() {
        return deliveryCompanyModels;
    }

    public void setDeliveryCompanyModels(ArrayList<DeliveryCompanyModel> deliveryCompanyModels) {
        this.deliveryCompanyModels = deliveryCompanyModels;
    }

    /**
     * The list is created on the first add, so a model that never had one added returns null from
     * the getter; null and duplicate entries are appended as given, and setDeliveryCompanyModels
     * replaces the list outright.
     */
    public void addDeliveryCompanyModel(DeliveryCompanyModel deliveryCompanyModel) {
        if (deliveryCompanyModels == null) {
            deliveryCompanyModels = new ArrayList<>();
        }
        deliveryCompanyModels.add(deliveryCompanyModel);
    }
}

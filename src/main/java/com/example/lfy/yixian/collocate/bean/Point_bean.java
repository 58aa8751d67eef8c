/*
 * Serializable holder for one store; MainActivity builds these from the store-list JSON and keeps
 * them in Variables.point, with the current store at index 0.
 */
package com.example.lfy.yixian.collocate.bean;

import java.io.Serializable;

public class Point_bean implements Serializable {
    private String ID;
    /**
     * Name is compared with the saved PARTNAME to choose the current store, and Select_Address
     * shows it as the self-pickup location.
     */
    private String Name;
    private String Time;
    private String DeliveryPrice;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getDeliveryPrice() {
        return DeliveryPrice;
    }

    public void setDeliveryPrice(String DeliveryPrice) {
        this.DeliveryPrice = DeliveryPrice;
    }
}

/*
 * Serializable holder for the logged-in customer, kept in Variables.my; Select_Address sends the
 * CustomerID of its first element as the userid request parameter.
 */
package com.example.lfy.yixian.collocate.bean;

import java.io.Serializable;

public class User_bean implements Serializable {
    private String CustomerID;
    private String CustomerName;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }
}

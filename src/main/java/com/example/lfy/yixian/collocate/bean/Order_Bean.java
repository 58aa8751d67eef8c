/*
 * Serializable holder for one order, which lets it be placed in an Intent extra; every field is a
 * string, stored and returned without conversion or checks.
 */
package com.example.lfy.yixian.collocate.bean;

import java.io.Serializable;

public class Order_Bean implements Serializable {
    private String OrderNO;
    /**
     * Order total and amount paid are separate strings; any difference between them has to be
     * computed by parsing both.
     */
    private String OrderPrice;
    private String PayedPrice;
    private String OrderType;
    private String CouponID;
    /**
     * CreateTime is stored unparsed, so sorting orders by it sorts by text.
     */
    private String CreateTime;
    private String SwiftNumber;
    /**
     * A flag kept as text, so tests against it are string comparisons, not boolean checks.
     */
    private String IsNextDay;
    /**
     * ProductID and ProductStr are single strings here; any per-product structure inside them is
     * left to the caller to split.
     */
    private String ProductID;
    private String ProductStr;

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String OrderNO) {
        this.OrderNO = OrderNO;
    }

    public String getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(String OrderPrice) {
        this.OrderPrice = OrderPrice;
    }

    public String getPayedPrice() {
        return PayedPrice;
    }

    public void setPayedPrice(String PayedPrice) {
        this.PayedPrice = PayedPrice;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String OrderType) {
        this.OrderType = OrderType;
    }

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String CouponID) {
        this.CouponID = CouponID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getSwiftNumber() {
        return SwiftNumber;
    }

    public void setSwiftNumber(String SwiftNumber) {
        this.SwiftNumber = SwiftNumber;
    }

    public String getIsNextDay() {
        return IsNextDay;
    }

    public void setIsNextDay(String IsNextDay) {
        this.IsNextDay = IsNextDay;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String ProductID) {
        this.ProductID = ProductID;
    }

    public String getProductStr() {
        return ProductStr;
    }

    public void setProductStr(String ProductStr) {
        this.ProductStr = ProductStr;
    }
}

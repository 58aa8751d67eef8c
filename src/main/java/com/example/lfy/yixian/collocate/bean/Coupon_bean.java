/*
 * Serializable holder for one coupon, with every field kept as a string exactly as set; there is
 * no validation or conversion, so dates, amounts and flags must be parsed by callers.
 */
package com.example.lfy.yixian.collocate.bean;

import java.io.Serializable;

public class Coupon_bean implements Serializable {
    private String CouponID;
    /**
     * Start and end are plain strings; no date parsing or range check happens in this class.
     */
    private String CouponStart;
    private String CouponEnd;
    /**
     * Amount as text; compare or add it only after parsing, since string order differs from
     * numeric order ("10" sorts before "9").
     */
    private String CouponPrice;
    private String CouponInfo;
    private String Name;
    /**
     * State and used markers are text too, so any check against them is a string comparison.
     */
    private String CouponState;
    private String CouponMan;
    private String Customerid;
    private String CouponUsed;

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String CouponID) {
        this.CouponID = CouponID;
    }

    public void setCouponStart(String CouponStart) {
        this.CouponStart = CouponStart;
    }

    public void setCouponEnd(String CouponEnd) {
        this.CouponEnd = CouponEnd;
    }

    public String getCouponPrice() {
        return CouponPrice;
    }

    public void setCouponPrice(String CouponPrice) {
        this.CouponPrice = CouponPrice;
    }

    public void setCouponInfo(String CouponInfo) {
        this.CouponInfo = CouponInfo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setCouponState(String CouponState) {
        this.CouponState = CouponState;
    }

    public String getCouponMan() {
        return CouponMan;
    }

    public void setCouponMan(String CouponMan) {
        this.CouponMan = CouponMan;
    }

    public void setCustomerid(String Customerid) {
        this.Customerid = Customerid;
    }

    public void setCouponUsed(String CouponUsed) {
        this.CouponUsed = CouponUsed;
    }
}

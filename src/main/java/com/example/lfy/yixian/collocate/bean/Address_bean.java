/*
 * Serializable holder for one delivery address, so it can travel as an Intent extra;
 * Select_Address fills it from the address JSON and returns it to its caller.
 */
package com.example.lfy.yixian.collocate.bean;

import java.io.Serializable;

public class Address_bean implements Serializable {
    /**
     * Filled from the JSON key id, lowercase unlike the other keys.
     */
    private String Id;
    private String Name;
    private String Phone;
    /**
     * District and Address are joined with no separator when shown in the address list.
     */
    private String District;
    private String Address;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }
}

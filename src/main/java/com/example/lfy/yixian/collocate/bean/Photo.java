/*
 * Serializable holder for one picture entry; every field is a string, set and read without checks
 * or conversion.
 */
package com.example.lfy.yixian.collocate.bean;

import java.io.Serializable;

public class Photo implements Serializable {
    /**
     * Image source string, kept apart from Url.
     */
    private String Img;
    private String Id;
    private String Name;
    private String Url;
    /**
     * Num is text, so any numeric use needs parsing first.
     */
    private String Num;
    private String Point;
    private String Explain;

    public String getImg() {
        return Img;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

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

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String Num) {
        this.Num = Num;
    }

    public void setPoint(String Point) {
        this.Point = Point;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String Explain) {
        this.Explain = Explain;
    }
}

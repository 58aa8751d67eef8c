/*
 * Serializable holder for one product as the cart sees it. Every field is a string except Count,
 * so whoever does arithmetic on prices must parse them. DatabaseManager saves and restores only
 * ProductID, Image, Title, Name, Price, MarketPrice, PromotionPrice, Cost, Standard, Promotion and
 * Count; every other field is null on beans read back from the cart table.
 */
package com.example.lfy.yixian.collocate.bean;

import java.io.Serializable;

public class Car_bean implements Serializable {
    /**
     * Passed as the image source to BitmapUtils.display in Order_adapter.
     */
    private String Image;
    /**
     * Primary key of the cart table; DatabaseManager.add matches on it to choose between insert
     * and increment, so two beans with the same ProductID share one row.
     */
    private String ProductID;
    /**
     * Shown verbatim after a currency sign; no formatting or parsing happens here.
     */
    private String Price;
    private String MarketPrice;
    private String PromotionPrice;
    private String GetIntegral;
    private String Cost;
    private String Name;
    /**
     * Title, not Name, is the text Order_adapter shows for the product.
     */
    private String Title;
    private String Place;
    private String Type1;
    private String Type2;
    private String Type3;
    /**
     * Shown in the cart list after a specification label.
     */
    private String Standard;
    private String CollectType;
    private String Content;
    private String CreateTime;
    private String ShowTime;
    private String EndTime;
    private String OrderCount;
    private String Point;
    private String ShelfState;
    private String Promotion;
    /**
     * Quantity in the cart: a new row starts at 1 and each repeat add raises it by one, so adding
     * the same product three times gives 3.
     */
    private int Count;

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String ProductID) {
        this.ProductID = ProductID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String MarketPrice) {
        this.MarketPrice = MarketPrice;
    }

    public String getPromotionPrice() {
        return PromotionPrice;
    }

    public void setPromotionPrice(String PromotionPrice) {
        this.PromotionPrice = PromotionPrice;
    }

    public void setGetIntegral(String GetIntegral) {
        this.GetIntegral = GetIntegral;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String Cost) {
        this.Cost = Cost;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String Place) {
        this.Place = Place;
    }

    public void setType1(String Type1) {
        this.Type1 = Type1;
    }

    public void setType2(String Type2) {
        this.Type2 = Type2;
    }

    public void setType3(String Type3) {
        this.Type3 = Type3;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String Standard) {
        this.Standard = Standard;
    }

    public void setCollectType(String CollectType) {
        this.CollectType = CollectType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setShowTime(String ShowTime) {
        this.ShowTime = ShowTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public void setOrderCount(String OrderCount) {
        this.OrderCount = OrderCount;
    }

    public void setPoint(String Point) {
        this.Point = Point;
    }

    public void setShelfState(String ShelfState) {
        this.ShelfState = ShelfState;
    }

    public String getPromotion() {
        return Promotion;
    }

    public void setPromotion(String Promotion) {
        this.Promotion = Promotion;
    }

    public int getCount() {
        return Count;
    }

    /**
     * Set from the integer Count column when the cart is read; nothing here bounds it.
     */
    public void setCount(int Count) {
        this.Count = Count;
    }
}

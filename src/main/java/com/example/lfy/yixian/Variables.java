/*
 * Static, process-wide state shared by the screens: the store list, the logged-in user, the cart
 * count and the server endpoint URLs.
 */
package com.example.lfy.yixian;

import com.example.lfy.yixian.collocate.bean.Point_bean;
import com.example.lfy.yixian.collocate.bean.User_bean;

import java.util.List;

public class Variables {
    public static List<Point_bean> point = null; // 门店，get(0) 为当前门店
    public static List<User_bean> my = null; // 登录用户，未登录为 null
    public static int count = 0; // 购物车数量

    /**
     * Read from the shop.url system property with a built-in fallback; every URL below is
     * concatenated once when the class initialises, so changing base later does not change them.
     */
    public static String base = System.getProperty("shop.url", "http://127.0.0.1:8080/");
    public static String fragment_photo = base + "photo";
    public static String http_hot = base + "hot";
    public static String http_new_user = base + "new_user";
    public static String goods_pa = base + "goods";
    public static String submit_order = base + "submit_order";
    public static String http_time = base + "time";
    public static String http_discount = base + "discount";
    public static String hava_change = base + "charge";
    public static String http_delete_order = base + "delete_order";
    public static String http_point = base + "points";
    public static String http_login = base + "login";
    public static String http_orders = base + "orders";
    public static String http_address = base + "address";
    public static String http_search = base + "search";
}

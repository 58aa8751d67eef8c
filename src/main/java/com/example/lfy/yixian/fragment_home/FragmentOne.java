/*
 * Builds a store home page: a two-column product grid with two header views above it. The first
 * header is an image slider with four promotion tiles, and the second is a row of four category
 * tiles. Data comes from four POST requests: three picture lists chosen by slot, plus a hot-goods
 * list. They are sent from onCreateView and again from onRefresh. Each successful reply stores its
 * list in a field and calls success(), which counts replies and rebuilds the headers and grid only
 * when the fourth arrives. Tiles, slides and grid items open search, login, coupon or goods-detail
 * screens.
 */
package com.example.lfy.yixian.fragment_home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.example.lfy.yixian.MainActivity;
import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.UserInfo;
import com.example.lfy.yixian.collocate.bean.Car_bean;
import com.example.lfy.yixian.collocate.bean.Photo;
import com.example.lfy.yixian.fragment_classify.GoodsDetails;
import com.example.lfy.yixian.fragment_home.qr_codescan.Code_MainActivity;
import com.example.lfy.yixian.user_login.Login;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOne extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Picture lists filled by photo() for slots 0, 1 and 2. They stay null until their first
     * successful reply, and the headers read them only after all four replies of a round are in.
     */
    List<Photo> photos_zero=null;
    List<Photo> photos_one=null;
    List<Photo> photos_two=null;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh_widget; // 刷新布局

    /**
     * Inflated once by setHeader_one(0), together with sliderShow and custom_indicator, and reused
     * on every later rebuild.
     */
    View header = null;
    SliderLayout sliderShow = null; // 幻灯片
    PagerIndicator custom_indicator = null; // 幻灯片索引
    ImageView sao_code; // 扫码
    ImageView search;
    TextView shop_name;//门店
    RelativeLayout shop_name1;

    /**
     * Created in onCreateView before any request is sent, so init() can register its listener
     * before data arrives. It is attached to recyclerView only in success().
     */
    Adapter_more adapter;
    /**
     * Replaced wholesale by each successful hot-goods reply and copied into the adapter by
     * success().
     */
    List<Car_bean> hot_goods;
    /**
     * Store name seen at the last check. onResume compares it with the saved PARTNAME to detect a
     * store change.
     */
    String point_name;
    UserInfo userInfo;

    /**
     * Number of successful replies in the current round. success() acts when it reaches 4, and
     * onRefresh resets it to 0.
     */
    int count;

    /**
     * Sets up the views and the two-column grid, then starts the first round of requests only when
     * Variables.point is non-null. Without a point list nothing loads until a refresh finds one.
     * The first entry of Variables.point supplies the store ID for the slider pictures and hot
     * goods, while the other two picture slots always ask with point "1".
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        shop_name=(TextView) view.findViewById(R.id.shop_name);
        shop_name1=(RelativeLayout) view.findViewById(R.id.shop_name1);
        swipe_refresh_widget=(SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview);
        sao_code=(ImageView) view.findViewById(R.id.sao_code); // 扫码
        search=(ImageView)view.findViewById(R.id.search); // 搜索

        userInfo=new UserInfo(getActivity());
        // Read here so that onResume refreshes only when the name changes after the page was
        // built, not on its first resume.
        point_name=userInfo.getStringInfo("PARTNAME"); // 门店名称

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2); // 一行两个
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new Adapter_more();
        if (Variables.point!=null){
            photo(Variables.point.get(0).getID(),0);    //图片轮播
            photo("1",1); // 图片拼接
            photo("1",2); // 活动
            hot_xUtil(Variables.point.get(0).getID()); // 热销商品
        }

        // Runs after the adapter is created because init() registers the item click listener on
        // it.
        init();
        return view;
    }

    /**
     * Shows the saved store name, then starts a full refresh if it differs from point_name, for
     * example after a store was picked on the AllPoint screen opened by shop_name1.
     */
    @Override
    public void onResume() {
        shop_name.setText(userInfo.getStringInfo("PARTNAME")); // 获取选择的门店名称
        if (!point_name.equals(userInfo.getStringInfo("PARTNAME"))){
            point_name=userInfo.getStringInfo("PARTNAME");
            onRefresh();
        }
        // Rebinds the visible rows from the adapter's current items. This is skipped while mList
        // is null, before any hot-goods data has been added.
        if (adapter.mList!=null){
            adapter.notifyDataSetChanged(); // 通知数量是否一致
        }
        super.onResume();
    }

    /**
     * Same rebind as onResume, run whenever the host shows or hides this fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (adapter.mList!=null){
            adapter.notifyDataSetChanged(); // 通知数量是否一致
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Wires the top-bar buttons, the pull-to-refresh callback and the grid click listener. Each
     * click only starts another activity or updates the badge.
     */
    private void init() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Search_edit.class);
                startActivity(intent);
            }
        });
        sao_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Code_MainActivity.class);
                startActivity(intent);
            }
        });

        swipe_refresh_widget.setOnRefreshListener(this);
        shop_name1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllPoint.class);
                startActivity(intent);

            }
        });
        // A tapped item is passed to GoodsDetails as the serializable "goods" extra.
        adapter.setOnItemClickListener(new Adapter_more.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Car_bean data) {
                Intent intent = new Intent(getActivity(), GoodsDetails.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("goods",data);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onClick(View v, int position) {
                // Copies the shared Variables.count into the main screen's badge.
                MainActivity.badgeView.setBadgeCount(Variables.count);
            }
        });
    }


    /**
     * Builds the first header from photos_zero and photos_one. With first 0 it inflates the layout
     * and keeps the slider and indicator in fields; with any other value it reuses them, so a
     * non-zero call must follow an earlier call with 0.
     */
    private void setHeader_one(int first) {
        if (first==0){ // 只实例化一次
            header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_header_zero,recyclerView,false);
            sliderShow = (SliderLayout) header.findViewById(R.id.slider);
            custom_indicator = (PagerIndicator) header.findViewById(R.id.custom_indicator);

        }
        // Without clearing, every rebuild would append the new slides after the old ones.
        sliderShow.removeAllSliders();// 先清空再初始化
        initSlider(sliderShow);

        ImageView one=(ImageView)header.findViewById(R.id.Image_one);
        ImageView two=(ImageView)header.findViewById(R.id.Image_two);
        ImageView three=(ImageView)header.findViewById(R.id.Image_three);
        ImageView four=(ImageView)header.findViewById(R.id.Image_four);

        // Tiles are matched by each picture's explain text, not by position. A tile with no
        // matching entry keeps whatever image and listener it already had.
        BitmapUtils bitmapUtils=new BitmapUtils(getActivity());

        for (int i=0;i<photos_one.size();i++){
            if (photos_one.get(i).getExplain().equals("中间左边")){
                bitmapUtils.display(one,photos_one.get(i).getImg());
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(),"拼团尚未开通",Toast.LENGTH_SHORT).show();
                    }
                });
            }else if (photos_one.get(i).getExplain().equals("中间右边")){
                bitmapUtils.display(two,photos_one.get(i).getImg());
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tiles two and three need a logged-in user. While Variables.my is null
                        // they offer to open Login instead.
                        if (Variables.my==null){
                            Dialog dialog =  new AlertDialog.Builder(getActivity())
                                    .setMessage("您还未登录，是否去登陆？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(getActivity(), Login.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消",null).create();
                            dialog.show();
                        }else {
                            // new_user() reads the customer ID from Variables.my, which this
                            // branch has just found non-null.
                            new_user();
                        }
                    }
                });




            }else if (photos_one.get(i).getExplain().equals("中间底部左边")){
                bitmapUtils.display(three,photos_one.get(i).getImg());
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Variables.my==null){
                            Dialog dialog =  new AlertDialog.Builder(getActivity())
                                    .setMessage("您还未登录，是否去登陆？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(getActivity(), Login.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消",null).create();
                            dialog.show();
                        }else {
                            // The coupon screen LiQuan opens only for a logged-in user.
                            Intent intent = new Intent(getActivity(), LiQuan.class);
                            startActivity(intent);
                        }
                    }
                });



            }else if (photos_one.get(i).getExplain().equals("中间底部右边")){
                bitmapUtils.display(four,photos_one.get(i).getImg());
                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(),"积分商城尚未开通",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }


        sliderShow.setCustomIndicator(custom_indicator);
        sliderShow.getIndicatorVisibility();
        // Slides rotate with the RotateUp transition every 3000 ms.
        sliderShow.setPresetTransformer(SliderLayout.Transformer.RotateUp);
        sliderShow.setDuration(3000);

        // The same header view is handed over on each rebuild. success() calls adapter.CLEAN()
        // before every rebuild except the first.
        adapter.setHeaderView(header);
    }

    /**
     * Builds the second header from photos_two. Unlike the first header, it is inflated anew on
     * each rebuild, so nothing carries over between refreshes.
     */
    private void setHeader_two() {
        final View item =LayoutInflater.from(getActivity()).inflate(R.layout.fragment_header_one,recyclerView,false);
        ImageView one=(ImageView)item.findViewById(R.id.conduct_one);
        ImageView two=(ImageView)item.findViewById(R.id.conduct_two);
        ImageView three=(ImageView)item.findViewById(R.id.conduct_three);
        ImageView four=(ImageView)item.findViewById(R.id.conduct_four);

        BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
        final List<Photo> img = new ArrayList<>();
        // Keeps only entries whose num is "4", in the order the server sent them. A tile without
        // one is hidden, so it can't be tapped.
        for (int a = 0;a<photos_two.size();a++){
            if (photos_two.get(a).getNum().equals("4")){
                img.add(photos_two.get(a));
            }
        }

        // With two matching entries, for example, tiles one and two show their images and tiles
        // three and four are hidden.
        ImageView[] tiles = {one, two, three, four};
        for (int t = 0; t < tiles.length; t++) {
            if (t < img.size()) {
                bitmapUtils.display(tiles[t],img.get(t).getImg());
            } else {
                tiles[t].setVisibility(View.INVISIBLE);
            }
        }

        // Each tile searches by the name of the entry at its own position in img.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_photo(img.get(0).getName());
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               search_photo( img.get(1).getName());
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_photo( img.get(2).getName());
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_photo(img.get(3).getName());
            }
        });

        adapter.setHeaderView(item);
    }

    /**
     * Opens Search with the word as the "class" extra. Both the slides and the second header's
     * tiles call it.
     */
    private void search_photo(String word) {
        Intent intent = new Intent(getActivity(), Search.class);
        intent.putExtra("class",word);
        startActivity(intent);

    }

    /**
     * 实例化首页轮播图
     */
    private void initSlider(SliderLayout sliderShow) {
        // Only entries whose explain is "首页轮显" become slides, in list order. If none match, the
        // slider is left with no slides.
        Log.d("我是首页沦陷的长度",photos_zero.size()+"");
        for (int i=0;i<photos_zero.size();i++){
            if (photos_zero.get(i).getExplain().equals("首页轮显")){
                DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                sliderView.image(photos_zero.get(i).getImg());
                final Photo photo = photos_zero.get(i);
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // The photo this slide was built from, even if a later reply replaced
                        // photos_zero without rebuilding the sliders.
                        search_photo(photo.getName());
                    }
                });
                sliderShow.addSlider(sliderView);
            }

        }
    }

    /**
     * 请求图片轮播
     */
    private void photo(String point, final int slot) {
        // Asks for one slot's pictures for the given point. The slot is not sent; it only picks
        // which field the parsed list goes into, so the three calls of a round differ only by
        // point and target field.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("point",point);
        Log.d("我是point",point+"==="+slot);
        httpUtils.send(HttpRequest.HttpMethod.POST, Variables.fragment_photo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Log.d("我是point",responseInfo.result);
                    JSONObject object=new JSONObject(responseInfo.result);
                    if (object.getString("Ret").equals("1")){
                        JSONArray data=object.getJSONArray("Data");
                        List<Photo> photos=new ArrayList<>();
                        for (int i=0;i<data.length();i++){
                            JSONObject everyone=data.getJSONObject(i);
                            Photo ever=new Photo();
                            // Drops the first 14 characters of img, so the value must be at least
                            // that long or substring throws. A 20-character value, for example,
                            // keeps its last 6.
                            String url = everyone.getString("img").substring(14);
                            // URLEncoder form-encodes the kept part as a single segment, so a
                            // space becomes "+" and a slash becomes "%2F".
                            ever.setImg("http://www.fresh-store.example/images/index/" + URLEncoder.encode(url,"UTF-8"));
                            ever.setId(everyone.getString("id"));
                            ever.setName(everyone.getString("name"));
                            ever.setUrl(everyone.getString("url"));
                            ever.setNum(everyone.getString("num"));
                            ever.setPoint(everyone.getString("point"));
                            ever.setExplain(everyone.getString("explain"));
                            photos.add(ever);
                        }
                        // A slot outside 0 to 2 stores nothing but still counts in success().
                        if (slot==0){
                            if (photos_zero!=null){
                                Log.d("我是第photos_zero二次来","================");
                                photos_zero.clear();

                                photos_zero=photos;
                            }else {
                                photos_zero=photos;
                            }

                        }else if (slot==1){
                            photos_one=photos;
                        }else if (slot==2){
                            photos_two=photos;
                        }
                        // Counts this reply toward the four of the round, whichever slot it
                        // filled.
                        success();
                    }else if (!point.equals("1")){
                        // When Ret is not "1", the same slot is asked for again with point "1",
                        // once. That retry can call success() itself, so this branch never counts
                        // toward the four.
                        photo("1",slot);
                    }else {
                        // A Ret other than "1" for point "1" ends the attempt. The spinner stops
                        // and count stays short of 4, so nothing is rebuilt.
                        swipe_refresh_widget.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    // A malformed reply, or an entry missing a key, ends the attempt the same way.
                    // An encoding failure only prints its trace.
                    swipe_refresh_widget.setRefreshing(false);
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request stops the refresh spinner, as the hot list's does.
                swipe_refresh_widget.setRefreshing(false);
                if (isAdded()) Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求热销商品
     */
    private void hot_xUtil(String point) {
        // Requests the hot goods for the store point, sending count "10". Ret is not checked, so a
        // reply without a Data array is handled as a JSON failure.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("count","10");
        requestParams.addBodyParameter("point",point);
        httpUtils.send(HttpRequest.HttpMethod.POST, Variables.http_hot, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    JSONArray data=object.getJSONArray("Data");
                    hot_goods = goods(data);
                    // An empty Data array still counts, which gives an empty grid after the
                    // rebuild.
                    success();
                } catch (JSONException e) {
                    swipe_refresh_widget.setRefreshing(false);
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure stops the refresh spinner. On success it is stopped in success() once
                // all four replies are in.
                swipe_refresh_widget.setRefreshing(false);
                if (isAdded()) Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The goods of a hot-list or search reply, each with a quantity of 0.
     */
    static List<Car_bean> goods(JSONArray data) throws JSONException, UnsupportedEncodingException {
        // Parses every element of data in order. A single missing key throws JSONException, and
        // the caller gets no list at all.
        List<Car_bean> goods = new ArrayList<>();
        for (int i=0;i<data.length();i++){
            JSONObject everyone=data.getJSONObject(i);
            Car_bean ever= new Car_bean();
            // Drops the first 16 characters of Image, so shorter values make substring throw. The
            // remainder is form-encoded and joined to the titles image base.
            String url = everyone.getString("Image").substring(16);
            ever.setImage("http://www.fresh-store.example/images/titiles/" + URLEncoder.encode(url,"UTF-8"));
            ever.setProductID(everyone.getString("ProductID"));
            ever.setPrice(everyone.getString("Price"));
            ever.setMarketPrice(everyone.getString("MarketPrice"));//原价
            ever.setPromotionPrice(everyone.getString("PromotionPrice"));//促销价格
            ever.setGetIntegral(everyone.getString("GetIntegral"));//获得积分
            ever.setCost(everyone.getString("Cost"));
            ever.setName(everyone.getString("Name"));
            ever.setTitle(everyone.getString("Title"));
            ever.setPlace(everyone.getString("Place"));
            ever.setType1(everyone.getString("Type1"));
            ever.setType2(everyone.getString("Type2"));
            ever.setType3(everyone.getString("Type3"));
            ever.setStandard(everyone.getString("Standard"));
            ever.setCollectType(everyone.getString("CollectType"));
            ever.setContent(everyone.getString("Content"));
            ever.setCreateTime(everyone.getString("CreateTime"));
            ever.setShowTime(everyone.getString("ShowTime"));
            ever.setEndTime(everyone.getString("EndTime"));
            ever.setOrderCount(everyone.getString("OrderCount"));
            ever.setPoint(everyone.getString("point"));
            ever.setShelfState(everyone.getString("ShelfState"));
            ever.setPromotion(everyone.getString("Promotion"));//是否打折
            // Every parsed item starts with a quantity of 0, whatever the server sent.
            ever.setCount(0);
            goods.add(ever);
        }
        return goods;
    }

    /**
     * Counts a successful reply. On the fourth, it rebuilds both headers and the grid from the
     * stored fields and then stops the spinner.
     */
    private void success() {
        count++;
        // Each of the four requests calls success() once when it succeeds, and only the fourth
        // call rebuilds the page, unless the page has left its screen meanwhile. If any request
        // fails, count stays below 4 and the headers and list are left as they were.
        if (count==4 && isAdded()){
            // No headers on the adapter means this is the first build, so the slider header must
            // be inflated with setHeader_one(0). Later builds call CLEAN() and reuse that header.
            if (adapter.getHeaderView().size()==0){
                Log.d("我是第一次来==========","================");
                setHeader_one(0);//轮播图
                setHeader_two();//商城活动
            }else {
                Log.d("我是第二次来==========","================");
                adapter.CLEAN();
                setHeader_one(1);//轮播图
                setHeader_two();//商城活动

            }
            // While the adapter holds no items, the goods are added and the adapter is set on
            // recyclerView, which attaches it the first time. Otherwise the old items are cleared
            // and the grid is notified. If hot_goods was empty, the next round takes this branch
            // again.
            if (adapter.getmList().size()==0){
                adapter.addDatas(hot_goods);
                recyclerView.setAdapter(adapter);
            }else {
                adapter.clean();
                adapter.addDatas(hot_goods);
                adapter.notifyDataSetChanged();
            }
            swipe_refresh_widget.setRefreshing(false);
        }
    }

    /**
     * Pull-to-refresh handler, also called from onResume on a store change. It restarts the count
     * and sends the same four requests as onCreateView.
     */
    @Override
    public void onRefresh() {
        // Reset first, so this round's replies count from zero.
        count=0;
        if (Variables.point!=null){
            photo(Variables.point.get(0).getID(),0);    //图片轮播
            photo("1",1); // 图片拼接
            photo("1",2); // 活动
            hot_xUtil(Variables.point.get(0).getID()); // 热销商品
        }else {
            // With no point list there is nothing to load, so the spinner is stopped at once.
            swipe_refresh_widget.setRefreshing(false);
        }
    }


    /**
     * 新用户专享点击事件
     */
    private void new_user(){
        // Asks the server whether the new-user offer is open for the logged-in customer. On Ret
        // "1" it opens NewSearch with "class" set to "新用户" and "point" set to "2"; otherwise it
        // shows a dialog saying the event is not open.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        // Needs a non-empty Variables.my. Its only caller checks Variables.my for null first.
        params.addBodyParameter("userid",Variables.my.get(0).getCustomerID());
        params.addBodyParameter("search","新用户");
        httpUtils.send(HttpRequest.HttpMethod.POST, Variables.http_new_user, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply may arrive after the fragment has left its activity. It is dropped
                // then, because getActivity() would be null for both the intent and the dialog.
                if (!isAdded()) return;
                try {
                    Log.d("新用户专享",responseInfo.result);
                    JSONObject object=new JSONObject(responseInfo.result);
                    if (object.getString("Ret").equals("1")){
                        Intent intent=new Intent(getActivity(), NewSearch.class);
                        intent.putExtra("class","新用户");
                        intent.putExtra("point","2");
                        startActivity(intent);
                    }else {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("活动未开启")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, so the user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isAdded()) Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }
}

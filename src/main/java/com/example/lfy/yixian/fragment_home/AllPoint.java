/*
 * Lists the store names from the shared Variables.point list. Tapping one moves that entry to
 * index 0, saves its name under "PARTNAME" through UserInfo, and closes the screen. Code that
 * reads Variables.point.get(0), such as Search.point(), then uses the chosen store.
 */
package com.example.lfy.yixian.fragment_home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.lfy.yixian.R;
import com.example.lfy.yixian.Variables;
import com.example.lfy.yixian.collocate.UserInfo;
import com.example.lfy.yixian.collocate.bean.Point_bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores; the picked one is saved and put first in Variables.point.
 */
public class AllPoint extends AppCompatActivity {
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        list = (ListView) findViewById(R.id.list);
        // When Variables.point is null the list shows no rows.
        List<String> names = new ArrayList<>();
        if (Variables.point != null) {
            for (Point_bean point : Variables.point) {
                names.add(point.getName());
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match Variables.point indexes because names was built in the same
                // order. Picking index 2 of [A, B, C] reorders the shared list to [C, A, B].
                Point_bean point = Variables.point.remove(position);
                Variables.point.add(0, point);
                new UserInfo(AllPoint.this).setUserInfo("PARTNAME", point.getName());
                finish();
            }
        });
    }
}

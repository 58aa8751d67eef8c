package com.example.lfy.yixian.fragment_home;

/**
 * Search in the store given by the "point" extra.
 */
public class NewSearch extends Search {
    @Override
    protected String point() {
        return getIntent().getStringExtra("point");
    }
}

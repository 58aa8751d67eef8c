/*
 * Search entry screen. Pressing search_go trims the input and rejects an empty or whitespace-only
 * word with a toast. Otherwise it starts Search with the word as the "class" extra, and this
 * screen stays open beneath the results.
 */
package com.example.lfy.yixian.fragment_home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lfy.yixian.R;

public class Search_edit extends AppCompatActivity {
    EditText search_word;
    Button search_go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_edit);
        search_word = (EditText) findViewById(R.id.search_word);
        search_go = (Button) findViewById(R.id.search_go);
        search_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns "  apple " into "apple" and "   " into an empty string, which the
                // check below rejects.
                String word = search_word.getText().toString().trim();
                if (word.equals("")) {
                    Toast.makeText(Search_edit.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Search_edit.this, Search.class);
                intent.putExtra("class", word);
                startActivity(intent);
            }
        });
    }
}

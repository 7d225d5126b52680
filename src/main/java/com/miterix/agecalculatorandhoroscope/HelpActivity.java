/*
 * Shows help content by loading, into a WebView, the address the launching intent passes under the
 * "FILE_PATH" extra.
 */
package com.miterix.agecalculatorandhoroscope;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        WebView wv_help = findViewById(R.id.wv_help);
        wv_help.loadUrl(getIntent().getStringExtra("FILE_PATH"));
    }
}

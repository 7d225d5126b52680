/*
 * Shows the about screen and fills its version label with the installed package's version name,
 * read through the package manager at creation.
 */
package com.miterix.agecalculatorandhoroscope;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView tv_version = findViewById(R.id.tv_version);
        // Looks the app up by its own package name; if that lookup throws, the trace is printed
        // and the label keeps whatever text the layout gave it.
        try {
            tv_version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

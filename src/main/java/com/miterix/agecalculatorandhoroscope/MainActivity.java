/*
 * Builds the main screen as three swipeable pages under a tab bar. TAB_TITLES gives both the page
 * count and each tab's label, while getItem creates the fragment for a position; TabLayout then
 * mirrors the pager. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is
 * resumed. The static AppRater.app_launched call runs last, after the tabs are set up.
 */
package com.miterix.agecalculatorandhoroscope;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class MainActivity extends AppCompatActivity {

    /**
     * Order must match the cases in getItem: index 0 By Date, 1 By Age, 2 Saved.
     */
    private static final String[] TAB_TITLES = {"By Date", "By Age", "Saved"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager view_pager = findViewById(R.id.view_pager);
        view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new ByDateActivity();
                    case 1:
                        return new ByAgeActivity();
                    default:
                        // Position 2, and any other position, gets the saved-people list.
                        return new PersonListFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });

        TabLayout tabs = findViewById(R.id.tabs);
        // Creates one tab per adapter page, labelled from getPageTitle, and keeps tab selection
        // and swiping in step.
        tabs.setupWithViewPager(view_pager);

        AppRater.app_launched(this);
    }
}

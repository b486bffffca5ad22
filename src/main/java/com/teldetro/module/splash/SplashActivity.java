/*
 * Shows splash pages in a vertical pager whose adapter reports back through onSplashComplete. On
 * that callback the activity records the splash as done in preferences, then opens the main screen
 * and finishes itself.
 */
package com.teldetro.module.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.common.ui.MainActivity;

public class SplashActivity extends Activity implements
        SplashPagerAdapter.SplashPagerAdapterCallback {

    private VerticalViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
        // The adapter gets this activity, which implements the adapter's callback interface.
        viewPager.setAdapter(new SplashPagerAdapter(this));
    }


    @Override
    public void onSplashComplete() {
        BasePreference.getInstance(this).setSplashState(true);
        startupApp();

    }

    private void startupApp() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}

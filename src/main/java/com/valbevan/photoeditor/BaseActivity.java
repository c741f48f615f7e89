package com.valbevan.photoeditor;

import android.app.Activity;
import android.os.Bundle;

import com.core.corelibrary.ad_controller.InsertAD;

/**
 * Gives each screen its own interstitial manager for as long as the screen lives.
 */
public class BaseActivity extends Activity {

    protected InsertAD insertManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        insertManager = new InsertAD(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        insertManager.destroy();
    }
}

/*
 * Shows a full-screen splash with a three-second countdown, driven by a handler that posts itself
 * one COUNT_DOWN message per second. When the count reaches zero, the handler passes the
 * interstitial manager loaded in onCreate to CoreApp.showThenDoSth, along with a step that opens
 * SelectActivity and finishes the splash. The privacy-policy link clears pending ticks before
 * opening the policy page, and onRestart resumes the count when the user comes back. onDestroy
 * clears the handler's queue.
 */
package com.valbevan.photoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.core.corelibrary.CoreApp;
import com.valbevan.photoeditor.BaseActivity;
import com.valbevan.picturegraffiti.R;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SplashActivity extends BaseActivity {

    private MyHandler handler;

    /**
     * Static, and holding the activity only weakly, so a delayed message still in the queue does
     * not keep a destroyed activity reachable; ticks that arrive after the activity is collected
     * do nothing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SplashActivity> mActivity;

        MyHandler(SplashActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == COUNT_DOWN) {
                    // The count starts at 3: the first tick shows "2s", the second "1s", and the
                    // third drops it to 0 and starts the hand-off, about three seconds after
                    // onCreate.
                    activity.count--;
                    if (activity.count > 0) {
                        activity.countDown.setText(activity.count + "s");
                        sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    } else {
                        final Intent intent = new Intent(activity, SelectActivity.class);
                        // Starting the next screen and finishing happen only inside the callback,
                        // so they run after the interstitial step, not before it.
                        CoreApp.showThenDoSth(activity.insertManager, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                activity.startActivity(intent);
                                activity.finish();
                                return null;
                            }
                        });
                    }
                }
            }
        }
    }


    private static final int COUNT_DOWN = 1001;

    private TextView countDown;
    private int count = 3;

    private static final String SPLASH_INSERT = "SplashInsert";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        countDown = findViewById(R.id.countDown);
        // Matches the initial value of count; change both together.
        countDown.setText("3s");
        handler = new MyHandler(this);
        handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
        insertManager.load(SPLASH_INSERT);


        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown so the hand-off cannot fire while the user is reading the
                // policy.
                handler.removeCallbacksAndMessages(null);
                Uri uri = Uri.parse("https://docs.example/privacy-policy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the countdown, paused by the policy click or not, as one tick one second from
        // now; once the count has reached 0 the hand-off has begun and no tick is sent.
        handler.removeCallbacksAndMessages(null);
        if (count > 0) {
            handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so none is handled for a finishing activity.
        handler.removeCallbacksAndMessages(null);
    }
}

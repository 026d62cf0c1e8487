package jp.oblato.android.app.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 起動画面。テーマの起動画像を出したまま、ホーム画面を開いて閉じる。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        // Finished at once so that back from Home does not return here.
        finish();
    }
}

/*
 * Shows the image whose address arrives in the "URL" extra full screen, without a title, through
 * the injected image loader. Save and cancel buttons close the preview.
 */
package jp.oblato.android.app.community;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.util.ImageViewLoader;

public class ViewCommunityBgPreviewActivity extends BaseActivity {

    @Inject
    private ImageViewLoader mImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Hides the status bar, so the preview fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_community_bg_preview);
        ImageView image = (ImageView) findViewById(R.id.community_bg_image);
        // A missing extra gives null, which is passed to the loader unchanged.
        String url = getIntent().getStringExtra("URL");
        mImageLoader.load(image, url);
        // Save returns RESULT_OK, on which the community screen uploads the image; cancel only closes.
        findViewById(R.id.action_save_background).setOnClickListener(v -> { setResult(RESULT_OK); finish(); });
        findViewById(R.id.cancel_action).setOnClickListener(v -> finish());
    }
}

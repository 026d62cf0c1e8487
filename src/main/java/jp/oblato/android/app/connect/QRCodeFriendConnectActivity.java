/*
 * Shows a QR code bitmap made by QrCodeLoader, regenerates it ten minutes after each load, and
 * lets the user scan another code with the ZXing scanner. Each onLoadFinished posts
 * refreshQrRunnable, which restarts the loader and so leads to the next onLoadFinished; this
 * repeats until onDestroy removes the pending refresh. Scanned links open at once, while other
 * text is shown in a dialog through the QueuedMainHandler, which is resumed in onResumeFragments
 * and paused in onPause.
 */
package jp.oblato.android.app.connect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import javax.inject.Inject;

import app.dialog.ConfirmationDialogFragment;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.LinkOpener;
import app.api.loader.LoaderResult;
import mainthread.queue.QueuedMainHandler;
import qrcode.QrCodeLoader;

public class QRCodeFriendConnectActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<LoaderResult<Bitmap>>, ConfirmationDialogFragment.ConfirmationCallback {
    public static final int NO_FLAGS = 0;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    /**
     * Used for both the periodic refresh and the queued dialog; its pause and resume calls follow
     * the activity lifecycle below.
     */
    private final QueuedMainHandler handler = new QueuedMainHandler();
    /**
     * restartLoader drops the previous result, so QrCodeLoader produces a new bitmap.
     */
    private final Runnable refreshQrRunnable =
            () -> LoaderManager.getInstance(this).restartLoader(R.id.loader_qr_code, null, this);
    @Override
    public final Loader<LoaderResult<Bitmap>> onCreateLoader(int id, Bundle args) {
        return new QrCodeLoader(this);
    }
    
    @Override
    public final void onLoadFinished(Loader<LoaderResult<Bitmap>> loader, LoaderResult<Bitmap> result) {
        TextView textView = (TextView)findViewById(R.id.qr_error_message);
        if (textView != null) {
            // A null bitmap shows the error text; setImageBitmap(null) below then clears the image
            // as well.
            if (result.getData() == null) {
                textView.setText(R.string.cannot_generate_qr_code);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        ImageView imageView = (ImageView)findViewById(R.id.image_view);
        if (imageView != null) {
            imageView.setImageBitmap(result.getData());
        }
        // 600000 ms is ten minutes, counted from each finished load, whether or not it produced a
        // bitmap.
        handler.postDelayed(refreshQrRunnable, 600000L);
    }
    
    @Override
    public final void onLoaderReset(Loader<LoaderResult<Bitmap>> loader) {
        ImageView imageView = (ImageView)findViewById(R.id.image_view);
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
    }
    
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qr_code);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        LoaderManager.getInstance(this).initLoader(R.id.loader_qr_code, null, this);
        // The button launches the ZXing scanner, whose result comes back to onActivityResult.
        findViewById(R.id.button_share).setOnClickListener(v -> new IntentIntegrator(this).initiateScan());
    }
    
    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        handler.resume();
    }
    
    @Override
    protected final void onPause() {
        handler.pause();
        super.onPause();
    }
    
    @Override
    protected final void onDestroy() {
        // Both queued dialog work and the pending refresh are dropped, so neither runs after the
        // activity is destroyed.
        handler.clearPending();
        handler.removeCallbacks(refreshQrRunnable);
        super.onDestroy();
    }
    
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the ZXing scanner
        if (requestCode == 49374) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A cancelled scan has no contents and falls through to super.onActivityResult.
            if (scanResult != null && scanResult.getContents() != null) {
                String content = scanResult.getContents();
                Uri uri = Uri.parse(content);
                // Absolute hierarchical URIs such as http links open directly. Other content is queued,
                // because onActivityResult runs before the activity resumes.
                if (uri.isAbsolute() && uri.isHierarchical()) {
                    LinkOpener.openDeepLinkOrUrl(this, uri, NO_FLAGS, null, null, null);
                } else {
                    handler.enqueue(() -> {
                        // Content that is not a link is only shown.
                        ConfirmationDialogFragment.Builder builder = new ConfirmationDialogFragment.Builder(this);
                        builder.setMessage(content);
                        builder.setPositiveLabelResId(android.R.string.ok);
                        builder.show();
                    }, false);
                }
                // A handled scan returns without calling super.onActivityResult.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The activity is the callback for the dialog it builds in onActivityResult; confirming or
     * cancelling that dialog triggers no further action.
     */
    @Override
    public final void onConfirmed(int requestCode, int resultCode, Bundle data) {
    }
    
    @Override
    public final void onCancelled(int requestCode) {
    }
}

/*
 * Forwards a completed send chooser result to this app's IntentRedirector as an ACTION_SEND intent
 * limited to this package, copying the original extras and MIME type. Any other request code or
 * result leaves it doing nothing.
 */
package app.sharing;

import android.app.Activity;
import android.content.Intent;

import jp.oblato.android.R;
import jp.oblato.android.app.IntentRedirector;
import jp.oblato.android.common.helper.ContextHelper;

/**
 * SEND Intent内のマルチメディアを、自作しているSENDインテントチューザへ処理させる
 * ブリッジを実現するヘルパ.
 *
 */
public class ShareRedirectHelper extends ContextHelper {
    /**
     * インテントチューザから起動済みのインテントを、自作インテントチューザに受け渡す.
     *
     * @param requestCode インテントチューザからの結果
     * @param resultCode インテントチューザからの結果
     * @param data インテントチューザからの結果
     */
    public final void forwardSendResult(int requestCode, int resultCode, Intent data) {
        // data is dereferenced here, so a successful result must carry an Intent with its extras.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent sharingChooser = new Intent(getActivity(), IntentRedirector.class);
            sharingChooser.setAction(Intent.ACTION_SEND);
            sharingChooser.setPackage(getActivity().getPackageName());
            sharingChooser.putExtras(data.getExtras());
            sharingChooser.setType(data.getType());

            getActivity().overridePendingTransition(R.anim.animation_child_activity_in_right, R.anim.animation_child_activity_out_right);
            getActivity().startActivity(sharingChooser);
        }

    }
}

/*
 * Wraps one of four deferred actions in a Runnable. An integer kind picks the action, and run()
 * casts an untyped target and payload back to the types that kind expects. Kind 0 finishes a
 * progress dialog and reports a boolean to its activity. Kind 1 shows an image viewer's download
 * dialog, kind 2 toasts an upload failure from the uploader service, and any other kind opens a
 * Uri in a new task. Callers must pair each kind with matching object types, because a mismatch
 * only fails with a ClassCastException when run() executes.
 */
package jp.oblato.android.app.community.event;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;
import jp.oblato.android.service.QueuedUploaderService;
import app.api.loader.LoaderResult;
import app.uploader.PostUploadHandler;

// synthetic class
public final class ActionRunnable implements Runnable {

	/**
	 * Selects the branch in run(): 0, 1 and 2 are named cases, and every other value falls through
	 * to the view-Uri branch.
	 */
	public final int kind;
	public final Object target;
	public final Object payload;
	
	public ActionRunnable(int kind, Object target, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}
	
	@Override
	public final void run() {
		switch (kind) {
			case 0:
				doOnProgressLoadFinished((ProgressLoaderDialogFragment)target, (LoaderResult)payload);
				break;
			case 1:
				FullScreenImageViewerActivity.showDownloadToUriDialog((FullScreenImageViewerActivity)target, (Uri)payload);
				break;
			case 2:
				doShowFailMessage((QueuedUploaderService)target, (PostUploadHandler)payload);
				break;
			default :
				// In this branch target must be a Uri and payload a FragmentActivity, the reverse
				// of the other branches, where target is the component and payload the data.
				Intent intent = new Intent(Intent.ACTION_VIEW, (Uri)target);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				((androidx.fragment.app.FragmentActivity)payload).startActivity(intent);
				break;		
		}
	}

	private static void doOnProgressLoadFinished(
            final ProgressLoaderDialogFragment fragment,
            final LoaderResult<Boolean> data ) {
        // The cast holds because ProgressLoaderDialogFragment.onAttach throws unless its context
        // implements ResultListener. The activity is read before the dialog is dismissed.
        final ProgressLoaderDialogFragment.ResultListener listener =
                (ProgressLoaderDialogFragment.ResultListener) fragment.getActivity();
        fragment.dismissAllowingStateLoss();
        // A missing result counts as failure: null and Boolean.FALSE both give false, and only
        // Boolean.TRUE gives true.
        listener.onResult(data.getData() != null && data.getData());
	}
	
    private static void doShowFailMessage(QueuedUploaderService service, PostUploadHandler handler) {
        // The handler supplies a string resource id, which makeText resolves against the service
        // as its context.
        int messageId = handler.getTitleRes();

        Toast.makeText(service, messageId, Toast.LENGTH_SHORT).show();
    }
}

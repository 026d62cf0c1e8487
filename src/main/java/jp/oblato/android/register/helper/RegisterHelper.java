package jp.oblato.android.register.helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.oblato.R;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.ui.ErrorRetryDialogFragment;

/**
 * Shows the registration pages of RegisterViewPagerIdentifier one at a time in the host's
 * container, and the error dialogs of the pages.
 */
public class RegisterHelper extends ContextHelper {
    private static final String TAG_PAGE = "register_page";
    private static final String ARG_POSITION = "register_page_position";

    /**
     * Replaces the shown page with a new page at position. args become the page's arguments; the
     * page keeps its position there, so the current page survives recreation. An unknown position
     * does nothing.
     */
    public void setCurrentPage(int position, boolean animate, Bundle args) {
        RegisterViewPagerIdentifier page = RegisterViewPagerIdentifier.fromOrdinal(position);
        if (page == null) {
            return;
        }
        RegisterPageFragment fragment;
        try {
            fragment = page.mClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Bundle arguments = args != null ? new Bundle(args) : new Bundle();
        arguments.putInt(ARG_POSITION, position);
        fragment.setArguments(arguments);

        FragmentActivity activity = getFragmentActivity();
        activity.setTitle(page.mTitleResId);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.replace(R.id.container, fragment, TAG_PAGE).commitAllowingStateLoss();
    }

    /**
     * The position of the shown page, or -1 while none is shown.
     */
    public int getCurrentPage() {
        Fragment page = getFragmentActivity().getSupportFragmentManager().findFragmentByTag(TAG_PAGE);
        if (page == null || page.getArguments() == null) {
            return -1;
        }
        return page.getArguments().getInt(ARG_POSITION, -1);
    }

    /**
     * Shows the back position of the current page with the current page's arguments. Returns false
     * when the page has none, so the caller can close the screen instead.
     */
    public boolean goBack() {
        RegisterViewPagerIdentifier page = RegisterViewPagerIdentifier.fromOrdinal(getCurrentPage());
        if (page == null || page.mBackPosition < 0) {
            return false;
        }
        Fragment current = getFragmentActivity().getSupportFragmentManager().findFragmentByTag(TAG_PAGE);
        setCurrentPage(page.mBackPosition, true, current != null ? current.getArguments() : null);
        return true;
    }

    /**
     * Shows the network error dialog. Its retry and close buttons go to listener.
     */
    public static void showRetryDialog(FragmentManager fragmentManager, ErrorRetryDialogFragment.Listener listener) {
        if (fragmentManager == null) {
            return;
        }
        ErrorRetryDialogFragment dialog = ErrorRetryDialogFragment.newInstance(
                ErrorRetryDialogFragment.DialogType.DIALOG_TYPE_NETWORK_ERROR, null);
        dialog.listener = listener;
        dialog.show(fragmentManager, ErrorRetryDialogFragment.TAG);
    }

    /**
     * Shows the message the server returned for the entered value, with a single button.
     */
    public void showErrorDialog(FragmentManager fragmentManager, String message) {
        if (fragmentManager == null) {
            return;
        }
        ErrorRetryDialogFragment.newInstance(ErrorRetryDialogFragment.DialogType.DIALOG_TYPE_PARAMETER_ERROR, message)
                .show(fragmentManager, ErrorRetryDialogFragment.TAG);
    }
}

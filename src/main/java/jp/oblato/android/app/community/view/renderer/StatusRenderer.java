/*
 * Shows an error status inside a list item using a shared status view helper. createHolder obtains
 * the helper from the scoped injector, gives it the item's root view as its container and sets the
 * stored callback as its action listener. Binding passes the item's exception to showError. There
 * an API response with status 403 gets a fixed permission-denied message, while every other
 * exception is handled by the helper's generic exception display. setCallback should be called
 * before holders are created, because createHolder reads the callback field.
 */
package jp.oblato.android.app.community.view.renderer;

import android.view.View;
import android.view.ViewGroup;

import app.feed.view.AdapterItem;
import app.inject.RoboInjectors;
import jp.oblato.android.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.api.exception.MixiApiResponseException;

public class StatusRenderer extends AdapterItem<Exception> {

    private static final class StatusViewHolder extends ItemViewHolder {
        CommonStatusViewHelper helper;

        public StatusViewHolder(View view) {
            super(view);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_community_status_view_container;
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        CommonStatusViewHelper helper = RoboInjectors.getScopedInjector(getContext()).getInstance(CommonStatusViewHelper.class);
        // The layout's root must be a ViewGroup, since the helper is given it as the container for
        // its status views.
        helper.setContainer((ViewGroup) view);
        StatusViewHolder holder = new StatusViewHolder(view);
        holder.helper = helper;
        // The stored fragment is cast back to ActionListener; whatever setCallback held at this
        // moment becomes this holder's listener.
        helper.setListener((CommonStatusViewHelper.ActionListener) callback);
        return holder;
    }

    @Override
    protected void onPostBindItem(int position, ItemViewHolder viewHolder, Exception item) {
        showError(viewHolder, item);
    }

    protected void showError(ItemViewHolder viewHolder, Exception error) {
        CommonStatusViewHelper helper = ((StatusViewHolder) viewHolder).helper;
        // Only API response exceptions carry a status code. A 403 gets the permission message, and
        // all other codes and exception types fall through to showExceptionStatus.
        if (error instanceof MixiApiResponseException) {
            if (((MixiApiResponseException) error).getStatusCode() == 403) {
                helper.showStatusWithCode(0, getContext().getString(R.string.view_community_error_permission_denied), null, null);
            } else {
                helper.showExceptionStatus(error);
            }
        } else {
            helper.showExceptionStatus(error);
        }
    }

    private LoggingFragment callback;

    /**
     * The listener must also be a LoggingFragment, otherwise this cast throws ClassCastException.
     */
    public void setCallback(CommonStatusViewHelper.ActionListener listener) {
        this.callback = (LoggingFragment) listener;
    }
}

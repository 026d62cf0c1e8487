/*
 * Renders the login status row. It shows the continuation message from the item's login status, or
 * hides the message view when that message is null or empty. No click handling is attached.
 */
package app.drawer.renderer;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.app.home.drawer.entity.LoginStatusItem;

/**
 * 登录状态的渲染器。
 */
public class LoginStatusRenderer extends AdapterItem {
    @Override
    protected final int getLayoutResId() {
        return R.layout.listview_item_home_drawer_loginstatus;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        LoginStatusHolder holder = new LoginStatusHolder(view);
        holder.messageView = (TextView) view.findViewById(R.id.loginStatusMessage);
        return holder;
    }

    @Override
    protected final void onBindItem(int position, ItemViewHolder h, Object i) {
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder h, Object i) {
        LoginStatusHolder holder = (LoginStatusHolder) h;
        LoginStatusItem item = (LoginStatusItem) i;
        TextView messageView = holder.messageView;
        String loginContinuationMessage = item.getLoginStatus().getLoginContinuationMessage();
        // TextUtils.isEmpty treats null and "" alike, and both collapse the view with GONE so it
        // takes no layout space.
        if (TextUtils.isEmpty(loginContinuationMessage)) {
            messageView.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because holders are recycled, and an earlier bind
            // may have hidden the view.
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(loginContinuationMessage);
        }
    }

    public static final class LoginStatusHolder extends ItemViewHolder {
        TextView messageView;

        public LoginStatusHolder(View itemView) {
            super(itemView);
        }
    }
}

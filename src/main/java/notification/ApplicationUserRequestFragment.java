/*
 * A notification tab shown as a web page: the constructor stores a start URL and a set of allowed
 * paths in the fragment arguments for the base class. A reload request from the notification
 * screen calls back into the base class's initial-URL load.
 */
package notification;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;

import app.reminder.RestrictedWebFragment;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;

/**
 * 通知画面のアプリからのリクエストのタブ。リクエストのページを {@link RestrictedWebFragment} で開き、
 * そのページの中だけを移動させる。ページを読み終えるたびにリクエストの同期が走る。
 * ページの URL はコードのどこにも無いので、当方で名付けた。
 */
public class ApplicationUserRequestFragment extends RestrictedWebFragment implements AppBarOffsetListener {

    private static final String PAGE_PATH = "/list_appli_request.pl";

    public ApplicationUserRequestFragment() {
        final Bundle args = new Bundle();
        args.putString("initial_url", "https://sns.example" + PAGE_PATH);
        // The allowed set holds only this page's path. A HashSet is used because a Bundle stores
        // it through putSerializable.
        args.putSerializable("allowed_paths", new HashSet<>(Collections.singleton(PAGE_PATH)));
        setArguments(args);
    }

    @Override
    public NotificationViewSwitcherType getNotificationType() {
        return NotificationViewSwitcherType.MIXI_APPLICATION_USER_REQUESTS;
    }

    @Override
    public void onReloadRequested() {
        // This does not refresh whatever page is current; it calls loadInitialUrl.
        loadInitialUrl();
    }
}

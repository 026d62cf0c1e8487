package notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.common.LoggingFragment;

/**
 * 通知画面のコメントした日記のタブ。一覧を読み込む手段が無いので、空の一覧を示す。
 */
public class CommentRenderer extends LoggingFragment implements AppBarOffsetListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        final TextView empty = view.findViewById(R.id.empty_text);
        empty.setText(R.string.empty_content);
        empty.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public NotificationViewSwitcherType getNotificationType() {
        return NotificationViewSwitcherType.COMMENTED_ENTRIES;
    }

    @Override
    public void onReloadRequested() {
    }
}

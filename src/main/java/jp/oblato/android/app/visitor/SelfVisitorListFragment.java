/*
 * Makes the shared footprint list load the self-footprint API call.
 */
package jp.oblato.android.app.visitor;

/**
 * 自分がつけたあしあとの一覧.
 */
public class SelfVisitorListFragment extends VisitorBaseFragment {
    @Override
    protected final boolean isSelfFootprintList() {
        return true;
    }
}

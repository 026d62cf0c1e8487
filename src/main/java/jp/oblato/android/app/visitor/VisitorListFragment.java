/*
 * Makes the shared footprint list load the visitors API call.
 */
package jp.oblato.android.app.visitor;

/**
 * 自分のページへの訪問者の一覧.
 */
public class VisitorListFragment extends VisitorBaseFragment {
    @Override
    protected final boolean isSelfFootprintList() {
        return false;
    }
}

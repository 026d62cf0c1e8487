/*
 * Shows recommended members in a list under the app toolbar. The adapter is built here; if it
 * cannot find an account, the screen closes with a not-logged-in toast.
 */
package jp.oblato.android.app;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import home.adapters.MemberRecommendationAdapter;

/**
 * おすすめの友人一覧画面を表示するActivity。
 */
public class MemberRecommendationListActivity extends BaseActivity {
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_recommendation_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        ListView listView = (ListView) findViewById(R.id.list);
        try {
            final MemberRecommendationAdapter adapter = new MemberRecommendationAdapter(this);
            listView.setAdapter(adapter);
        } catch (final MixiApiAccountNotFoundException e) {
            Log.e(MemberRecommendationListActivity.class.getName(),
                    "Error trying and initialize the recommend API client", e);
            Toast.makeText(this, R.string.error_not_loggedin, Toast.LENGTH_SHORT).show();
            finish();
        }

    }
}

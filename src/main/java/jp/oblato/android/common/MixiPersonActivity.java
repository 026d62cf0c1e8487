/*
 * Base for screens about one person. handleIntent reads the person from the "user" extra, records
 * the viewer's ID from MyselfProvider, and stores the person and its ID together. It then calls
 * the onPersonLoaded hook, which by default sets the title to the display name. LinkStatusTask
 * asks the API in the background for the viewer's relation to another user, and
 * RestoreClickableTask makes a view clickable again when run.
 */
package jp.oblato.android.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import app.myself.MyselfProvider;
import fileutil.IoUtils;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.common.helper.FeedFeedbackHelper;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

/**
 * ある人 (自分または他ユーザ) についての画面の基底クラス.
 * 表示する人は Intent の "user" で渡される.
 */
public abstract class MixiPersonActivity extends BaseActivity {

    /**
     * ログインユーザ.
     */
    @Inject
    protected MyselfProvider personHolder;

    /**
     * フィードへのフィードバック (イイネ!) を扱うヘルパー.
     */
    @Inject
    protected FeedFeedbackHelper feedHelper;

    /**
     * 表示している人. 読み込み前は null.
     */
    protected MixiPerson person;

    /**
     * 表示している人の ID.
     */
    protected String personId;

    /**
     * ログインユーザの ID.
     */
    protected String viewerId;

    /**
     * 画面の種類 (更新履歴, つぶやき, 紹介文...).
     */
    protected int mode;

    protected final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 表示する人を設定する. ID も合わせて更新する.
     */
    protected final void setPerson(MixiPerson person) {
        // person and personId are always set together here, so a null person also clears the ID.
        this.person = person;
        this.personId = person != null ? person.getId() : null;
    }

    protected final boolean isPersonLoaded() {
        return person != null;
    }

    /**
     * Intent から表示する人を読み込む.
     *
     * @return 人が指定されていた場合 true
     */
    protected final boolean handleIntent(Intent intent) {
        // A null intent or a missing extra gives null, which returns false without touching
        // person, personId or viewerId.
        final MixiPerson user = intent != null ? (MixiPerson) intent.getParcelableExtra("user") : null;
        if (user == null) {
            return false;
        }
        // viewerId is refreshed on every successful call and stays null when no logged-in person
        // is available.
        final MixiPerson self = personHolder.getPerson();
        viewerId = self != null ? self.getId() : null;
        setPerson(user);
        // Called after the fields are set, so overrides can already read person and personId.
        onPersonLoaded(user);
        return true;
    }

    /**
     * 表示する人が決まったときに呼ばれる.
     */
    protected void onPersonLoaded(MixiPerson person) {
        setTitle(person.getDisplayName());
    }

    /**
     * ログインユーザから見た相手との関係 ("friend" など) を取得するタスク.
     * 引数はログインユーザの ID, 相手の ID. 失敗したときは null を返す.
     */
    public static final class LinkStatusTask extends AsyncCallbacks<String, Void, String> {
        private final Context context;

        public LinkStatusTask(Callback<String> callback, Context context) {
            super(callback);
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only params[1], the other user's ID, goes into the request as friend_id. Fewer than
            // two arguments or a null ID returns null without any request.
            if (params == null || params.length < 2 || params[1] == null) {
                return null;
            }
            MixiApiClient client = null;
            try {
                client = MixiApiClientFactory.createDefault(context);
                final JSONObject json = new JSONObject();
                json.put("friend_id", params[1]);
                // The response handler reads the "result" string. A missing key becomes
                // MixiApiResponseException, which the catch below turns into a null result.
                return client.execute(JsonRpcRequestFactory.createRequestFromJsonObject(
                        "jp.oblato.relation.friend.getLinkStatus", json, response -> {
                            try {
                                return response.getString("result");
                            } catch (JSONException e) {
                                throw new MixiApiResponseException(e);
                            }
                        }));
            } catch (JSONException | MixiApiAccountNotFoundException | MixiApiInvalidRefreshTokenException
                    | MixiApiNetworkException | MixiApiRequestException | MixiApiResponseException
                    | MixiApiServerException e) {
                new StringBuilder("link status: ").append(e.getMessage());
                return null;
            } finally {
                // Runs on success and on every caught failure, so the client is closed whichever
                // path the request takes.
                IoUtils.closeQuietly(client);
            }
        }
    }

    /**
     * A Runnable that sets the given view back to clickable when run, so it can be posted to run
     * later.
     */
    static class RestoreClickableTask
        implements Runnable
    {

        RestoreClickableTask(MixiPersonActivity mixipersonactivity, View view)
        {
            super();
            activity = mixipersonactivity;
            this.view = view;
        }

        public void run()
        {
            view.setClickable(true);
        }

        final MixiPersonActivity activity;
        final View view;
    }
}

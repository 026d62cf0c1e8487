package introductionloader;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.android.client.MemberIntroductionClient;

/**
 * Deletes the introduction that one member wrote for another. The client sends the
 * introduction-deleted notification when the server deleted it. The args come back as the
 * result's extras.
 */
public final class IntroductionDeleteLoader extends ApiRequestLoader {

    private final String introducerId;
    private final String memberId;

    public IntroductionDeleteLoader(Context context, String introducerId, String memberId, Bundle args) {
        super(context, args);
        this.introducerId = introducerId;
        this.memberId = memberId;
    }

    @Override
    public final Object fetch(Closeable client) {
        return ((MemberIntroductionClient) client).tryIntroduceMember(introducerId, memberId);
    }

    @Override
    public final Closeable createClient() {
        return new MemberIntroductionClient(getContext());
    }
}

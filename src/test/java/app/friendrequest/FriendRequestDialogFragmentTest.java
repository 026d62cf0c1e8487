package app.friendrequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;

/**
 * The request dialog the profile's add-friend action shows when the two members' ages differ (arguments
 * "requester" and "recipient"): its confirm button queues the request, which the upload service sends.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestDialogFragmentTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private static MixiPerson person(String id, int u18) {
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(id);
        builder.setIsU18(u18);
        return builder.build();
    }

    @Test
    public void confirmingSendsTheRequest() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FriendRequestDialogFragment dialogFragment = new FriendRequestDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("requester", person(me, 0));
        args.putParcelable("recipient", person(bob, 1));
        dialogFragment.setArguments(args);
        dialogFragment.show(controller.get().getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ((AlertDialog) dialogFragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(QueuedUploaderService.class, queued).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        String requests = ApiServer.dump("friend.linkrequest");
        assertTrue(requests, requests.contains(bob));
        controller.destroy();
    }
}

package jp.oblato.android.common.webview.ui;

import static jp.oblato.android.app.community.CommunitySeed.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import app.notification.status.FeedbackStatus;
import app.notification.status.MessageStatus;
import app.notification.status.VisitorCountStatus;
import fensator.webview.WebViewBridge;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.app.preference.PreferencesActivity;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.webview.BridgeAppJSInterface;
import jp.oblato.android.common.widget.ActionBarButton;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.entity.pelvetra.component.VoiceTopic;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;
import server.WebPages;

/**
 * The in-app browser as WebIntentUtils starts it (VIEW with the page's URL): the page is loaded in the bridge
 * web view with the app's version header, and what the page's script calls through the bridge is answered as the
 * page expects (BridgeAppContainer.call(callbackId, {"result"|"error"})); back steps through the page's history
 * before it closes the screen; the page opens a profile and the voice post form and ends a status edit; the common
 * options menu opens the notification settings and the settings, asks before signing out, and holds the badge buttons,
 * which show the unread counts the syncs stored, the notification badge opening the tab with the unread entries and
 * the visitor badge the visitor list in the in-app web view, which marks the visitors read.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiWebViewActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    private static final String PAGE = "https://sns.example/view_diary.pl?id=1&owner_id=2";

    /** Calls the bridge as the page's script does, then lets the main thread run the call. */
    private static void pageCalls(WebViewBridge bridge, String method, String params, String id) throws Exception {
        Object js = shadowOf(bridge).getJavascriptInterface(WebViewBridge.JS_INTERFACE_NAME);
        assertNotNull(js);
        Method call = js.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(js, method, params, id);
        ShadowLooper.idleMainLooper();
    }

    /** As {@link #pageCalls}, and reads the answer the page gets. */
    private static JsonObject callFromPage(WebViewBridge bridge, String method, String params, String id) throws Exception {
        pageCalls(bridge, method, params, id);
        String script = shadowOf(bridge).getLastLoadedUrl();
        String prefix = "javascript:BridgeAppContainer.call('" + id + "', '";
        assertTrue(script, script.startsWith(prefix));
        String json = script.substring(prefix.length(), script.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void thePageLoadsAndItsScriptReachesTheApp() throws Exception {
        MixiWebViewActivity activity = Robolectric.buildActivity(MixiWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        WebViewBridge bridge = activity.getWebViewBridge2();
        ShadowWebView page = shadowOf(bridge);
        idleUntil(() -> PAGE.equals(page.getLastLoadedUrl()));

        assertEquals(PAGE, page.getLastLoadedUrl());
        assertNotNull(page.getLastAdditionalHttpHeaders().get("Android-Client-Version-Code"));

        JsonObject info = callFromPage(bridge, "jp.oblato.application.info.get", "{}", "cb1");
        assertTrue(info.getAsJsonObject("result").has("isShortcutMakingSupported"));

        JsonObject unknown = callFromPage(bridge, "no.such.method", "{}", "cb2");
        assertEquals("404", unknown.getAsJsonObject("error").get("code").getAsString());

        bridge.loadUrl("https://elsewhere.example/");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/", outside.getDataString());
    }

    @Test
    public void theMenuOpensTheNotificationSettings() throws Exception {
        MixiWebViewActivity activity = Robolectric.buildActivity(MixiWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        idleUntil(() -> menu.findItem(R.id.menu_notification_settings) != null);

        // the screen shows the common items it enables (not help, which it turns off)
        assertTrue(menu.findItem(R.id.menu_notification_settings).isVisible());
        assertTrue(menu.findItem(R.id.menu_refresh).isVisible());
        assertFalse(menu.findItem(R.id.menu_help).isVisible());
        menu.performIdentifierAction(R.id.menu_notification_settings, 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // the badge items' buttons, the settings and the quit question are there too
        assertTrue(menu.findItem(R.id.notification).getActionView() instanceof ActionBarButton);
        menu.performIdentifierAction(R.id.menu_setting, 0);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the quit item signs the user out, and its question says so
        assertEquals("Sign out", String.valueOf(menu.findItem(R.id.menu_main_quit).getTitle()));
        menu.performIdentifierAction(R.id.menu_main_quit, 0);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign out? You will be signed out and your account removed from this device. Cancel / Sign out",
                ((TextView) question.findViewById(R.id.alertTitle)).getText() + " "
                + ((TextView) question.findViewById(android.R.id.message)).getText() + " "
                + question.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + " / "
                + question.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    @Config(qualifiers = "w320dp")
    public void theBadgesShowTheStoredUnreadCounts() throws Exception {
        // the feedback, message and visitor syncs have stored their counts (Hanako opened the user's profile)
        Application app = RuntimeEnvironment.getApplication();
        TestAccounts.signIn((MixiSession) app);
        ApiServer.addEntity("visitor", "{\"owner_id\":\"" + ApiServer.personIdOf(ApiServer.SEED_EMAIL,
                ApiServer.SEED_PASSWORD) + "\",\"user_id\":\"" + ApiServer.addPerson("Hanako") + "\"}");
        new FeedbackStatus(app).saveUnreadCount(2, "favoriteUnread");
        new FeedbackStatus(app).saveUnreadCount(1, "commentUnread");
        new MessageStatus(app).setCount(2, "messageUnread");
        new VisitorCountStatus(app).setCount(1, "visitorCountUnread");
        // the app starts at home, whose community and news tabs sign the web views in on oblato.jp
        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, HomeActivity.class)).setup();
        idleUntil(() -> CookieManager.getInstance().getCookie("https://oblato.jp/") != null);
        MixiWebViewActivity activity = Robolectric.buildActivity(MixiWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        idleUntil(() -> menu.findItem(R.id.notification) != null && "3".equals(badge(menu, R.id.notification)));

        assertEquals("3", badge(menu, R.id.notification));
        assertEquals("2", badge(menu, R.id.message));
        assertEquals("1", badge(menu, R.id.visitor));
        // on a narrow screen too, the three buttons show in the toolbar beside the refresh icon
        assertNotNull(menu.findItem(R.id.menu_refresh).getIcon());
        assertTrue(menu.findItem(R.id.notification).getActionView().isShown()
                && menu.findItem(R.id.message).getActionView().isShown()
                && menu.findItem(R.id.visitor).getActionView().isShown());
        menu.performIdentifierAction(R.id.notification, 0);
        assertEquals(NotificationViewSwitcherType.COMMENTS,
                shadowOf(activity).getNextStartedActivity().getSerializableExtra("switcherTarget"));

        // the visitor badge opens the visitor list in this web view: it shows Hanako, who is read from then on
        menu.performIdentifierAction(R.id.visitor, 0);
        Intent visitors = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixiWebViewActivity.class.getName(), visitors.getComponent().getClassName());
        assertEquals(200, WebPages.open(visitors));
        String html = WebPages.text(visitors.getDataString());
        assertTrue(html, html.contains("Hanako"));
        assertEquals(0, MixiPreferenceFiles.VISITOR_MAILBOX_STATUS_NOTIFICATION.getPreferences(app)
                .getInt("visitorCountUnread", -1));
        assertTrue(ApiServer.dump("visitor"), ApiServer.dump("visitor").contains("\"read\":true"));
    }

    private static String badge(Menu menu, int item) {
        return ((TextView) menu.findItem(item).getActionView().findViewById(R.id.badge)).getText().toString();
    }

    @Test
    public void backStepsThroughTheHistoryThenCloses() throws Exception {
        MixiWebViewActivity activity = Robolectric.buildActivity(MixiWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        ShadowWebView page = shadowOf(activity.getWebViewBridge2());
        idleUntil(() -> PAGE.equals(page.getLastLoadedUrl()));
        // the user follows a link inside the page
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory("https://sns.example/show_friend.pl?id=2");

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(PAGE, activity.getWebViewBridge2().getOriginalUrl());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageOpensAProfileAndTheVoiceFormAndEndsAStatusEdit() throws Exception {
        MixiWebViewActivity activity = Robolectric.buildActivity(MixiWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        WebViewBridge bridge = activity.getWebViewBridge2();

        pageCalls(bridge, "jp.oblato.user.profile.open", "{\"userId\":\"42\"}", "cb1");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixiProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("42", profile.getStringExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID"));

        pageCalls(bridge, "jp.oblato.voice.postform.show",
                "{\"topicId\":7,\"topicBody\":\"Best tea?\",\"postView\":{\"placeholder\":\"Your answer\"}}", "cb2");
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        VoiceTopic topic = compose.getParcelableExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_VOICE_TOPIC");
        assertEquals("7", topic.getId());
        assertEquals("Your answer", topic.getPostView().getPlaceholder());

        pageCalls(bridge, "jp.oblato.profile.editprofile.status", "{\"isUpdated\":true}", "cb3");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTextFormGivesThePageTheTypedTextAndACancelLeavesItAlone() throws Exception {
        MixiWebViewActivity activity = Robolectric.buildActivity(MixiWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        WebViewBridge bridge = activity.getWebViewBridge2();
        ShadowWebView page = shadowOf(bridge);
        idleUntil(() -> PAGE.equals(page.getLastLoadedUrl()));
        BridgeAppJSInterface js = (BridgeAppJSInterface) page.getJavascriptInterface("BridgeApp");

        // back on the text screen: nothing comes back and the page stays as it was
        js.call("webview.focus.textform", "{\"body\":\"\"}");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(PAGE, page.getLastLoadedUrl());

        // a line break and a backslash reach the page as typed (the URL is percent-decoded, then read as a JS string)
        js.call("webview.focus.textform", "{\"body\":\"\"}");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("replace_key", "a\\b\nc"));
        ShadowLooper.idleMainLooper();
        String script = Uri.decode(page.getLastLoadedUrl());
        String prefix = "javascript:BridgeAppContainer.call('native.complete.textform', '";
        assertTrue(script, script.startsWith(prefix));
        StringBuilder json = new StringBuilder();
        for (int i = prefix.length(); i < script.length() - 2; i++) {
            char c = script.charAt(i);
            if (c == '\\') {
                c = script.charAt(++i);
                c = c == 'n' ? '\n' : c == 'b' ? '\b' : c;
            }
            json.append(c);
        }
        assertEquals("a\\b\nc", JsonParser.parseString(json.toString()).getAsJsonObject().get("body").getAsString());
    }
}

package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import app.api.loader.LoaderResult;
import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import auth.loader.OAuthTokenLoader;
import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.SyncStatusShadow;
import server.TestAccounts;

/**
 * The README's start command: starts the server stand-in, points the app at it, and starts a component of the
 * manifest the way the system does, with the Application (MixiSession) the manifest names. Then it prints the texts
 * the screen shows and writes a screenshot to target/start-&lt;name&gt;.png.
 * <p>
 * {@code mvn -B test -Dtest=StartApp [-Dstart.action=...] [-Dstart.component=...] [-Dstart.data=...]
 * [-Dstart.extras=k=v,k=int:1,k=bool:true] [-Dstart.user=email:password | -Dstart.user=]}
 * <ul>
 * <li>No action and no component: the launcher, from the MAIN/LAUNCHER intent of the manifest.</li>
 * <li>start.component: a class name, or ".x.Y" under the package jp.oblato, as the system reads a manifest; activities, services and receivers.</li>
 * <li>start.user: the account signed in first (default: the stand-in's seed account); empty: nobody.</li>
 * </ul>
 * Run with no properties it is the launcher's test: the home screen with its tabs and the compose button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SyncStatusShadow.class)
public class StartApp {

    @BeforeClass
    public static void startServer() {
        System.setProperty("oblato.api.base", ApiServer.start());
        // the tests' host: a spinner tells its listener of a selection on its next layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void restoreSpinner() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void start() throws Exception {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        session.awaitAppReady();
        // the host's part, signed in or out: the token service that a device's account manager binds
        TestAccounts.bindTokenService(session);
        String user = System.getProperty("start.user", ApiServer.SEED_EMAIL + ":" + ApiServer.SEED_PASSWORD);
        if (!user.isEmpty()) {
            int colon = user.indexOf(':');
            signIn(session, user.substring(0, colon), user.substring(colon + 1));
        }

        Intent intent = buildIntent(session);
        boolean launcher = System.getProperty("start.action") == null && System.getProperty("start.component") == null;
        System.out.println("start: " + intent.toUri(0));

        ComponentName component = intent.getComponent();
        if (component == null) {
            component = resolve(session, intent);
        }
        assertNotNull("nothing in the manifest takes " + intent, component);
        intent.setComponent(component);
        Class<?> cls = Class.forName(component.getClassName());

        if (Activity.class.isAssignableFrom(cls)) {
            Activity activity = startActivity(session, intent);
            List<String> texts = visibleTexts(activity);
            System.out.println("screen: " + activity.getClass().getName());
            for (String text : texts) {
                System.out.println("  " + text);
            }
            screenshot(activity);
            if (launcher && !user.isEmpty()) {
                // The launcher's job: home with its tab titles and the compose button.
                assertTrue(activity.getClass().getName(), activity instanceof jp.oblato.android.app.home.ui.HomeActivity);
                assertFalse(activity.isFinishing());
                assertTrue(texts.toString(), texts.size() >= 3);
                assertNotNull(activity.findViewById(jp.oblato.android.R.id.compose_button));
                // signed in as through the sign-in screen: the member is fetched for the drawer's row
                assertNotNull(RoboInjectors.getInjector(session).getInstance(MyselfProvider.class).getProfile());
            } else if (launcher) {
                // signed out: the top with its buttons on once the app's service token is there
                assertTrue(activity.getClass().getName(), activity instanceof jp.oblato.android.logoff.MixiLogoffTopActivity);
                assertTrue(activity.findViewById(jp.oblato.android.R.id.button_back).isEnabled());
            }
        } else if (Service.class.isAssignableFrom(cls)) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceClass = (Class<? extends Service>) cls;
            Service service = Robolectric.buildService(serviceClass, intent).create().get();
            service.onStartCommand(intent, 0, 1);
            settle();
            System.out.println("service started: " + cls.getName());
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            BroadcastReceiver receiver = (BroadcastReceiver) cls.getDeclaredConstructor().newInstance();
            receiver.onReceive(session, intent);
            settle();
            System.out.println("receiver ran: " + cls.getName());
        } else {
            throw new AssertionError("not an activity, service or receiver: " + cls.getName());
        }
        printToast();
    }

    /** Signs in as the sign-in screen does: the app's password login (token endpoint, then its login worker). */
    private static void signIn(MixiSession session, String email, String password) throws Exception {
        FutureTask<Object> login = new FutureTask<>(new OAuthTokenLoader(session, email, password, true)::loadInBackground);
        new Thread(login).start();
        while (!login.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Exception refused = ((LoaderResult<?>) login.get()).getException();
        if (refused != null) {
            throw new AssertionError("sign-in refused for " + email, refused);
        }
        settle();
    }

    private static Intent buildIntent(Context context) {
        String action = System.getProperty("start.action");
        String componentName = System.getProperty("start.component");
        String data = System.getProperty("start.data");
        String extras = System.getProperty("start.extras");
        Intent intent;
        if (action == null && componentName == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        } else {
            intent = new Intent(action);
            if (componentName != null) {
                String className = componentName.startsWith(".") ? context.getPackageName() + componentName : componentName;
                intent.setComponent(new ComponentName(context.getPackageName(), className));
            }
        }
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        if (extras != null && !extras.isEmpty()) {
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (value.startsWith("int:")) {
                    intent.putExtra(key, Integer.parseInt(value.substring(4)));
                } else if (value.startsWith("long:")) {
                    intent.putExtra(key, Long.parseLong(value.substring(5)));
                } else if (value.startsWith("bool:")) {
                    intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    /** The manifest's activity, then service, then receiver for an implicit intent. */
    private static ComponentName resolve(Context context, Intent intent) {
        List<ResolveInfo> found = new ArrayList<>(context.getPackageManager().queryIntentActivities(intent, 0));
        for (ResolveInfo info : found) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return null;
    }

    /**
     * Starts the activity and, as long as it hands over to another activity of the app and finishes (a splash, a
     * redirect, the logged-out top), starts that one too.
     */
    @SuppressWarnings("unchecked")
    private static Activity startActivity(Context context, Intent intent) throws Exception {
        Activity activity = null;
        for (int hop = 0; hop < 6 && intent != null; hop++) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            intent = null;
            if (activity.isFinishing() && next != null) {
                if (next.getComponent() == null) {
                    ComponentName resolved = resolve(context, next);
                    if (resolved == null) {
                        break;
                    }
                    next.setComponent(resolved);
                }
                if (context.getPackageName().equals(next.getComponent().getPackageName())) {
                    System.out.println("  -> " + next.getComponent().getClassName());
                    intent = next;
                }
            }
        }
        return activity;
    }

    /** Lets the main looper run what background work (loaders, API calls to the stand-in) posts back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void printToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}

/*
 * Guice module for the app's RoboGuice injector: it binds the session it was built with, plus the
 * PackageManager, ApplicationInfo and FirebaseAnalytics read from that session, as fixed
 * instances, then registers helpers, loaders, fragments and bridges with a scope. Most get
 * ContextSingleton, one instance per Android Context; AppStateHolder, PushServiceManager and
 * MessageMuteChecker get Singleton, one per injector. It also links an AIDL stub and a repository
 * interface to concrete classes, supplies one named constant and requests static injection for
 * DateFormatter.
 */
package jp.oblato.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import ads.banner.BannerAdHelper;
import app.community.bbs2.BbsFeedbackLoaderHelper;
import app.checkpost.CheckPostSender;
import app.common.CommonHelper;
import feedback.FeedbackController;
import profileimage.ProfileImageComposeHelper;
import profileimage.ProfileImageUploader;
import profileimage2.ProfileImageListLoaderHelper;
import profileimage2.ProfileImageViewerLoaderHelper;
import app.inject.AbstractAppModule;
import app.home.CallbackLoaderHolder;
import app.login.LoginFragment;
import app.message.MessageHelper;
import app.message.thread.MessageMuteChecker;
import app.message.MessageThreadHelper;
import app.message.thread.MessageTimelineManager;
import app.message.thread.StampCategorySheet;
import app.message.StampHelper;
import app.message.thread.ThreadManager;
import app.message.thread.ThreadNotifyController;
import app.notification.status.BlueReminderPreferences;
import app.notification.status.BlueReminderRepository;
import app.notification.status.BlueReminderStatusHelper;
import app.person.PersonHelper;
import app.person.PersonRepository;
import profile.imageupload.ProfileImagePickerHandler;
import app.intent.proxy.ProxyHelper;
import app.intent.proxy.ProxyIntentHelper;
import device.BroadcastReceiverChecker;
import app.scope.ContextSingletonMarker;
import app.sharing.ShareRedirectHelper;
import pelvetra.PelveTraFeedFragment;
import app.state.AppStateHolder;
import jp.oblato.android.common.helper.ContextHelper;
import app.upload.UploadManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.inject.name.Names;

import javax.inject.Singleton;

import jp.oblato.android.app.community.event.EventInfoHelper;
import jp.oblato.android.app.community.util.CommunityAdController;
import jp.oblato.android.app.friendlist.helper.GroupLoaderHelper;
import jp.oblato.android.app.home.swipejack.SwipeJackManager;
import jp.oblato.android.app.home.swipejack.SwipeJackPreferences;
import jp.oblato.android.app.home.swipejack.SwipeJackViewHelper;
import jp.oblato.android.app.home.ui.tab.ComposePanelHelper;
import jp.oblato.android.app.notification.model.BirthdayNotifier;
import jp.oblato.android.auth.commons.IMixiCommonAuthenticationService;
import jp.oblato.android.authenticator.MixiAuthenticationServiceBinder;
import jp.oblato.android.authenticator.SignOutHelper;
import jp.oblato.android.client.PersonDataSource;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.CheckComposeMenuHelper;
import jp.oblato.android.common.helper.EmptyHelper;
import jp.oblato.android.common.helper.FeedFeedbackHelper;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.SparseArrayHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.webview.bridges.DeviceInfoBridge;
import jp.oblato.android.common.webview.bridges.FileTypeFilter;
import jp.oblato.android.common.webview.bridges.PersonProfileBridge;
import jp.oblato.android.common.webview.bridges.VoicePostformBridge;
import jp.oblato.android.common.webview.bridges.ShortcutCreator;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.common.webview.WebDataCleaner;
import jp.oblato.android.profile.helper.IntroductionManager;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.profile.helper.ProfileHeaderHelper;
import jp.oblato.android.push.PushServiceManager;
import jp.oblato.android.shortcut.ShortcutIconLoader;
import jp.oblato.android.shortcut.ShortcutInstaller;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.DateStringHelper;

import roboguice.inject.ContextSingleton;

/**
 * Guice calls configure when an injector is built from this module, not when the module is
 * constructed, so the session is only read at that later point.
 */
public class MixiModule extends AbstractAppModule {

    /**
     * The constructor's context, held as MixiSession; every binding that reads from the session
     * uses this one object.
     */
    private final MixiSession session;

    /**
     * The passed Context must be a MixiSession; any other Context makes the cast below throw
     * ClassCastException, so construction fails before any binding exists.
     */
    public MixiModule(final Context context) {
        super();
        session = (MixiSession) context;
    }

    @Override
    protected final void configure() {
        // toInstance hands these exact objects to every injection point. The last three are read
        // from the session once, here, so injected code never sees a later change in what the
        // session would return. Guice refuses a null instance, so getAnalytics must already return
        // a value when the injector is built.
        bind(MixiSession.class).toInstance(session);
        bind(PackageManager.class).toInstance(session.getPackageManager());
        bind(ApplicationInfo.class).toInstance(session.getApplicationInfo());
        bind(FirebaseAnalytics.class).toInstance(session.getAnalytics());
        // ContextSingleton keeps one instance per Android Context: two classes in the same
        // Activity that inject AnalyticsTracker share one object, while a second Activity gets its
        // own; the same holds for each ContextSingleton binding below.
        bind(AnalyticsTracker.class).in(ContextSingleton.class);
        bind(OptionsMenuHelper.class).in(ContextSingleton.class);
        bind(CheckComposeMenuHelper.class).in(ContextSingleton.class);
        bind(SparseArrayHelper.class).in(ContextSingleton.class);
        bind(ContextSingletonMarker.class).in(ContextSingleton.class);
        bind(ContextHelper.class).in(ContextSingleton.class);
        bind(ToolbarHelper.class).in(ContextSingleton.class);
        bind(FeedFeedbackHelper.class).in(ContextSingleton.class);
        // Singleton, unlike ContextSingleton, yields one instance for the whole injector, so
        // AppStateHolder and PushServiceManager are shared by every Context and outlive them.
        bind(AppStateHolder.class).in(Singleton.class);
        bind(PushServiceManager.class).in(Singleton.class);
        bind(SignOutHelper.class).in(ContextSingleton.class);
        // Injecting IMixiCommonAuthenticationService.Stub yields a
        // MixiAuthenticationServiceBinder; with no scope on this binding, Guice builds a new
        // binder per injection unless that class declares a scope itself.
        bind(IMixiCommonAuthenticationService.Stub.class)
                .to(MixiAuthenticationServiceBinder.class);
        bind(WebDataCleaner.class).in(ContextSingleton.class);
        bind(CustomTabsHelper.class).in(ContextSingleton.class);
        // Fragments are scoped like the helpers, so every injection of LoginFragment inside one
        // Context gets the same fragment object.
        bind(LoginFragment.class).in(ContextSingleton.class);
        bind(FileTypeFilter.class).in(ContextSingleton.class);
        bind(ProxyIntentHelper.class).in(ContextSingleton.class);
        bind(ProxyHelper.class).in(ContextSingleton.class);
        bind(SwipeJackManager.class).in(ContextSingleton.class);
        bind(SwipeJackViewHelper.class).in(ContextSingleton.class);
        bind(ShareRedirectHelper.class).in(ContextSingleton.class);
        bind(ComposePanelHelper.class).in(ContextSingleton.class);
        bind(BbsFeedbackLoaderHelper.class).in(ContextSingleton.class);
        bind(FeedbackController.class).in(ContextSingleton.class);
        bind(PelveTraFeedFragment.class).in(ContextSingleton.class);
        bind(EmptyHelper.class).in(ContextSingleton.class);
        bind(UploadManager.class).in(ContextSingleton.class);
        // Two different classes share the simple name ProfileImageUploadHelper, so both are
        // written fully qualified; each gets its own per-Context binding.
        bind(profile.imageupload.ProfileImageUploadHelper.class).in(ContextSingleton.class);
        bind(profile.upload.ProfileImageUploadHelper.class).in(ContextSingleton.class);
        bind(ProfileImagePickerHandler.class).in(ContextSingleton.class);
        bind(ProfileImageListLoaderHelper.class).in(ContextSingleton.class);
        bind(ProfileImageViewerLoaderHelper.class).in(ContextSingleton.class);
        bind(ProfileImageComposeHelper.class).in(ContextSingleton.class);
        bind(ProfileImageUploader.class).in(ContextSingleton.class);
        bind(IntroductionManager.class).in(ContextSingleton.class);
        bind(jp.oblato.android.app.friendlist.helper.ContactPickerHelper.class).in(ContextSingleton.class);
        bind(GroupLoaderHelper.class).in(ContextSingleton.class);
        bind(CommonHelper.class).in(ContextSingleton.class);
        bind(checkin.CheckPostHelper.class).in(ContextSingleton.class);
        bind(CheckPostSender.class).in(ContextSingleton.class);
        bind(DeviceInfoBridge.class).in(ContextSingleton.class);
        bind(ShortcutCreator.class).in(ContextSingleton.class);
        bind(VoicePostformBridge.class).in(ContextSingleton.class);
        bind(PersonProfileBridge.class).in(ContextSingleton.class);
        bind(ProfileContentManager.class).in(ContextSingleton.class);
        bind(ProfileHeaderHelper.class).in(ContextSingleton.class);
        bind(ShortcutInstaller.class).in(ContextSingleton.class);
        bind(ShortcutIconLoader.class).in(ContextSingleton.class);
        bind(BroadcastReceiverChecker.class).in(ContextSingleton.class);
        bind(jp.oblato.android.app.home.swipejack.SwipeJackHelper.class).in(ContextSingleton.class);
        bind(SwipeJackPreferences.class).in(ContextSingleton.class);
        bind(BannerAdHelper.class).in(ContextSingleton.class);
        // Injecting PersonRepository yields a PersonDataSource, one per Context; the scope belongs
        // to the PersonRepository key, so injecting PersonDataSource directly gets a separate,
        // unscoped instance unless that class declares a scope.
        bind(PersonRepository.class).to(PersonDataSource.class).in(ContextSingleton.class);
        bind(PersonHelper.class).in(ContextSingleton.class);
        // Supplies MixiPreferenceFiles.BIRTHDAY_NOTIFICATION to injection points annotated
        // @Named("birthday_notification.app_pref_file_name"); the name must match exactly, or
        // Guice reports no binding for that key.
        bindConstant().annotatedWith(Names.named("birthday_notification.app_pref_file_name")).to(MixiPreferenceFiles.BIRTHDAY_NOTIFICATION);
        bind(BirthdayNotifier.class).in(ContextSingleton.class);
        bind(BlueReminderPreferences.class).in(ContextSingleton.class);
        bind(BlueReminderRepository.class).in(ContextSingleton.class);
        bind(BlueReminderStatusHelper.class).in(ContextSingleton.class);
        bind(jp.oblato.android.app.photo.PhotoPermissionHelper.class).in(ContextSingleton.class);
        bind(DateStringHelper.class).in(ContextSingleton.class);
        // Guice fills DateFormatter's static @Inject members while the injector is created, so
        // static callers see them only after that point.
        requestStaticInjection(DateFormatter.class);

        // Message-thread helpers, one per Context except MessageMuteChecker.
        bind(ThreadManager.class).in(ContextSingleton.class);
        bind(MessageThreadHelper.class).in(ContextSingleton.class);
        bind(MessageTimelineManager.class).in(ContextSingleton.class);
        bind(ThreadNotifyController.class).in(ContextSingleton.class);
        bind(MessageHelper.class).in(ContextSingleton.class);
        // Singleton here, so one MessageMuteChecker and whatever it holds is shared by every
        // Context of the injector instead of rebuilt per Context.
        bind(MessageMuteChecker.class).in(Singleton.class);
        bind(StampHelper.class).in(ContextSingleton.class);
        bind(StampCategorySheet.class).in(ContextSingleton.class);

        // コミュ
        bind(CommunityAdController.class).in(ContextSingleton.class);
        bind(EventInfoHelper.class).in(ContextSingleton.class);
        bind(CallbackLoaderHolder.class).in(ContextSingleton.class);
    }
}

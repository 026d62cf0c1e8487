package jp.co.oblato.android.commons.lang;

final class StartViewWithComponentDisabledTask implements java.lang.Runnable {
    java.lang.Class componentClass;
    android.content.Context context;
    android.net.Uri uri;

    @Override
    public final void run()
    {
        // The component stays disabled while the VIEW intent is started, then returns to its default state
        this.setComponentEnabled(false);
        android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW", this.uri);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is not
        // an Activity.
        intent.setFlags(268435456);
        this.context.startActivity(intent);
        this.setComponentEnabled(true);
    }

    private void setComponentEnabled(boolean enabled)
    {
        // 0 restores the manifest default and 2 disables the component; flag 1 keeps the app
        // process alive.
        this.context.getPackageManager().setComponentEnabledSetting(new android.content.ComponentName(this.context, this.componentClass), enabled ? 0 : 2, 1);
    }
}

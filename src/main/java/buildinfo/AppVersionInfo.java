package buildinfo;

/**
 * Build information of the app. Reading INIT_MARKER only makes sure the class is loaded.
 */
public final class AppVersionInfo {

    public static final int INIT_MARKER = 0;

    private AppVersionInfo() {
    }
}

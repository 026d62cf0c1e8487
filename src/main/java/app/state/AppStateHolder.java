package app.state;

/**
 * Application-wide state holder, one instance for the whole application (Singleton).
 * Only bound in MixiModule; no caller in the app uses a member of it.
 */
public class AppStateHolder {
}

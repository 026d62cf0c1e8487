package app.person;

/**
 * マイミク情報のヘルパ (ContextSingleton).
 * Only bound in MixiModule; no caller in the app uses a member of it.
 */
public class PersonHelper {
}

package app.intent;

/**
 * 画面遷移などの、後から実行される処理。
 */
public interface Action {
    void execute();
}

/*
 * Tracks accounts of one fixed type across account-manager updates. Each update is filtered to
 * that type and compared with the previous list, calling onAccountAdded once per new account and
 * onAccountRemoved once per missing one. The first non-null update only sets the baseline.
 */
package app.account;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

import app.compare.ObjectUtils;

import java.util.ArrayList;

/**
 * ユーザアカウントの追加/削除を監視する
 */
public abstract class AccountChangeNotifier implements OnAccountsUpdateListener {

  /**
   * Matched accounts from the last update. It is null until the first update arrives and is
   * replaced as a whole after each comparison.
   */
  private ArrayList<Account> mixiAccounts;

  @Override
  public final void onAccountsUpdated(Account[] accounts) {
    if (accounts == null) {
      return;
    }
    ArrayList<Account> accountList = new ArrayList<Account>();
    for (Account account : accounts) {
      if (ObjectUtils.equalsNullSafe(account.type, "jp.oblato.authenticator.MixiAccountType")) {
        accountList.add(account);
      }
    }
    if (mixiAccounts == null) {
      // 初回は現在のアカウントを保持するだけ
      mixiAccounts = accountList;
      return;
    }
    // 追加されたアカウントをチェック
    for (Account account : accountList) {
      if (!mixiAccounts.contains(account)) {
        onAccountAdded();
      }
    }
    // 削除されたアカウントをチェック
    for (Account account : mixiAccounts) {
      if (!accountList.contains(account)) {
        onAccountRemoved();
      }
    }
    mixiAccounts = accountList;
  }

  /**
   * アカウント削除検知時のコールバック
   */
  public abstract void onAccountRemoved();

  /**
   * アカウント追加検知時のコールバック
   */
  public abstract void onAccountAdded();
}

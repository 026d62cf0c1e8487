/*
 * Runnable that binds the ad at the given position and sub-position to a NewsCard through
 * NewsAdManager, then passes the manager to the static access$4300; the bind always runs first.
 */
package jp.oblato.android.app.home.news.model;

import jp.oblato.android.app.news.ui.card.NewsCard;

class BindAdTask implements Runnable {
  
  final NewsAdManager manager;
  final NewsCard card;
  final int position;
  final int subPosition;

  BindAdTask(final NewsAdManager manager, final NewsCard card, final int position, final int subPosition) {
    this.manager = manager;
    this.card = card;
    this.position = position;
    this.subPosition = subPosition;
  }

  @Override
  public void run() {
    manager.bindAd(card, position, subPosition);
    NewsAdManager.access$4300(manager);
  }

}

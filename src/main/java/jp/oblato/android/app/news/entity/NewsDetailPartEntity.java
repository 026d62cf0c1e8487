/*
 * Common contract for parcelable news-detail parts, each of which reports its NewsDetailPartType.
 */
package jp.oblato.android.app.news.entity;

import android.os.Parcelable;

public abstract interface NewsDetailPartEntity
  extends Parcelable
{
  public abstract NewsDetailPartType getPartType();
}

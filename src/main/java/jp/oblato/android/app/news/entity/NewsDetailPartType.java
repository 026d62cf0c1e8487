package jp.oblato.android.app.news.entity;

/**
 * NewsCommonListEntity parcels its type by name, so renaming constants breaks reading parcels
 * written before.
 */
public enum NewsDetailPartType
{
  HEADER,
  DESCRIPTION,
  COMMENT_BUTTON,
  QUOTE_DIARY_AND_VOICE,
  PUBLISHER_AD,
  RELATED_LIST,
  RANKED_LIST,
  EDITED_LIST,
  PICKUP_LIST,
  FOOTER,
  UNKNOWN,
  // Parts the news detail shows besides the above: the loading row and the publisher ads by
  // position. Added after UNKNOWN so the earlier constants keep their ordinals.
  PROGRESS,
  PUBLISHER_AD_MIDDLE,
  PUBLISHER_AD_UNDER_MIDDLE,
  PUBLISHER_AD_UNIVERSAL_MIDDLE,
  PUBLISHER_AD_FOOTER
}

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
  UNKNOWN
}

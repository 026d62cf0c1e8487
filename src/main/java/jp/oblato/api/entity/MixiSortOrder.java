package jp.oblato.api.entity;

/**
 * Sort direction. name() gives the text "ASC" or "DESC".
 */
public enum MixiSortOrder {
    ASC, // 昇順
    DESC // 降順
}

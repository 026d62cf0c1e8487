package fensator.commons.os;

/**
 * Declared out of lifecycle order, so ordinal() does not follow execution order.
 */
public enum AsyncTaskV2$Status {
  /**
   * 実行済み。
   */
  FINISHED,
  /**
   * 実行待ち。
   */
  PENDING,
  /**
   * 実行中 。
   */
  RUNNING,
}

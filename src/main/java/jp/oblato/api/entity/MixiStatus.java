/*
 * Read-only holder for one status string; nothing in this class assigns it, so it starts as null.
 */
package jp.oblato.api.entity;

import proguard.annotation.KeepClassMembers;

/**
 * 最新のステータスを保持するクラス。<br>
 * ユーザのステータスを表す文字列を保持します。<br>
 */
@KeepClassMembers
public class MixiStatus {
	private String mStatus;

	/**
	 * 最新の投稿内容文字列を返します。<br>
	 * 
	 * @return 最新の投稿内容文字列
	 */
	public String getStatus() {
		return mStatus;
	}
}

/*
 * Lists the seven preset self-introduction comments offered during registration, each constant
 * holding the string resource id of its text.
 */
package jp.oblato.android.app.register.entity;

import jp.oblato.R;

public enum TutorialInitialCommentItem {
	INITIAL_COMMENT01(R.string.initial_myself_comment01),
	INITIAL_COMMENT02(R.string.initial_myself_comment02),
	INITIAL_COMMENT03(R.string.initial_myself_comment03),
	INITIAL_COMMENT04(R.string.initial_myself_comment04),
	INITIAL_COMMENT05(R.string.initial_myself_comment05),
	INITIAL_COMMENT06(R.string.initial_myself_comment06),
	INITIAL_COMMENT07(R.string.initial_myself_comment07);

	private final int mResourceId;

	private TutorialInitialCommentItem(int resourceId) {
		mResourceId = resourceId;
	}
}

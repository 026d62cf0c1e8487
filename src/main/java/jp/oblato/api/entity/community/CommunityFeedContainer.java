/*
 * Adds no members of its own, so all state and Parcelable behavior come from
 * TypeDetailGetListApiCore.
 */
package jp.oblato.api.entity.community;

import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeDetailGetListApiCore;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class CommunityFeedContainer extends TypeDetailGetListApiCore implements Parcelable {
}

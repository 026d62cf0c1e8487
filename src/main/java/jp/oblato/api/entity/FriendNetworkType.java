/*
 * Enumerates friend-network kinds, with FRIENDS_OF_FRIENDS as its only value.
 */
package jp.oblato.api.entity;

public enum FriendNetworkType {
    FRIENDS_OF_FRIENDS
}

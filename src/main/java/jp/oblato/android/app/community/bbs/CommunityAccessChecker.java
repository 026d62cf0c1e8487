/*
 * Decides whether a community can be viewed: a null community gives false, and otherwise the
 * result is true when its participation rule is public or the requester has joined.
 */
package jp.oblato.android.app.community.bbs;

import jp.oblato.api.entity.community.CommunityInfo;

public class CommunityAccessChecker {

    public static boolean isAccessible(CommunityInfo community) {
        return community != null &&
                (community.getStatus().getParticipationRule() == CommunityInfo.Status.ParticipationRule.PUBLIC ||
                        community.getRequesterContext().getJoinStatus() == CommunityInfo.RequesterContext.JoinStatus.JOINED)
                ;
    }

}

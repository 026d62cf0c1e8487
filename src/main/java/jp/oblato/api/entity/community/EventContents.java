/*
 * Bundles everything about one community event: the community, the event itself, participant and
 * invitee lists, comments and a comment total. Apart from the protected Parcel constructor used by
 * CREATOR, instances come only from the nested Builder, which fills a single private instance
 * through its setters. Once built, the object can be changed only through setInvitees. The Parcel
 * layout writes event, community, comments, total, participants and invitees, an order unlike the
 * field declarations that the Parcel constructor must follow.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.entity.MixiPerson;

public class EventContents implements Parcelable {
    public static class Builder {

        /**
         * The Builder creates its one EventContents up front and each setter writes straight into
         * it, so getContents returns that same object every time, and a setter called later still
         * changes an instance already handed out.
         */
        private final EventContents contents = new EventContents();

        public final EventContents getContents() {
            return contents;
        }

        public final void setCommunityInfo(CommunityInfo info) {
            contents.communityInfo = info;
        }

        public final void setEventInfo(EventInfo info) {
            contents.eventInfo = info;
        }

        public final void setParticipants(List<MixiPerson> participants) {
            contents.participants = participants;
        }

        public final void setInvitees(List<MixiPerson> invitees) {
            contents.invitees = invitees;
        }

        /**
         * Takes an ArrayList because the field is one; after a Parcel round trip
         * createTypedArrayList also yields an ArrayList.
         */
        public final void setComments(ArrayList<BbsComment> comments) {
            contents.comments = comments;
        }

        /**
         * Stored independently of comments; nothing here checks it against the list size.
         */
        public final void setTotalCount(int totalCount) {
            contents.totalCount = totalCount;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * このイベント情報を含むコミュニティの情報です。
     */
    private CommunityInfo communityInfo;

    /**
     * イベントが持つ情報です。
     */
    private EventInfo eventInfo;

    /**
     * イベントの参加者リストです。
     */
    private List<MixiPerson> participants;

    /**
     * イベントへ招待中ユーザーです。
     */
    private List<MixiPerson> invitees;

    /**
     * このイベント内のコメントです。
     */
    private ArrayList<BbsComment> comments;

    /**
     * このイベント内のコメント総数です。
     */
    private int totalCount;

    private EventContents() {
    }

    public final CommunityInfo getCommunityInfo() {
        return communityInfo;
    }

    public final EventInfo getEventInfo() {
        return eventInfo;
    }

    public final List<MixiPerson> getParticipants() {
        return participants;
    }

    public final List<MixiPerson> getInvitees() {
        return invitees;
    }

    public final List<BbsComment> getComments() {
        return comments;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    /**
     * Replaces the invitee list with the given one, stored as given and not copied.
     */
    public final void setInvitees(List<MixiPerson> value) {
        invitees = value;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(eventInfo, flags);
        dest.writeParcelable(communityInfo, flags);
        dest.writeTypedList(comments);
        dest.writeInt(totalCount);
        dest.writeTypedList(participants);
        dest.writeTypedList(invitees);
    }

    protected EventContents(Parcel in) {
        eventInfo = in.readParcelable(EventInfo.class.getClassLoader());
        communityInfo = in.readParcelable(CommunityInfo.class.getClassLoader());
        // Uses the element CREATORs directly, matching writeTypedList. A list written as null
        // comes back null, and participants and invitees come back as ArrayList whatever list type
        // was set.
        comments = in.createTypedArrayList(BbsComment.CREATOR);
        totalCount = in.readInt();
        participants = in.createTypedArrayList(MixiPerson.CREATOR);
        invitees = in.createTypedArrayList(MixiPerson.CREATOR);
    }

    public static final Parcelable.Creator<EventContents> CREATOR = new Parcelable.Creator<EventContents>() {

        @Override
        public EventContents createFromParcel(Parcel source) {
            return new EventContents(source);
        }

        @Override
        public EventContents[] newArray(int size) {
            return new EventContents[size];
        }
    };

}

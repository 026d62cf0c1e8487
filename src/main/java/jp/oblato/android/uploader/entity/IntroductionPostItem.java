/*
 * Holds an introduction that the user writes about another member, together with the chosen
 * relation and the person it concerns, as a parcelable post item. The constructor's body becomes
 * both the text and the summary. createIntent opens IntroductionActivity for that person in a new
 * task. The parcel constructor reads the fields in the order writeToParcel writes them.
 */
package jp.oblato.android.uploader.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.profile.introduction.IntroductionActivity;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.entity.MixiPerson;

public class IntroductionPostItem extends BasePostItem {
    private String text;
    private String summary;
    private MixiPerson person;
    private MixiMemberIntroduction.Relation relation;

    /**
     * body fills both text and summary. Nothing else assigns summary, so the two stay equal unless
     * the item is rebuilt from a parcel that carries different values.
     */
    public IntroductionPostItem(String body, MixiMemberIntroduction.Relation relation, MixiPerson person) {
        super();
        this.text = body;
        this.person = person;
        this.summary = body;
        this.relation = relation;
    }

    @Override
    public Intent createIntent(Context context, String ownerId) {
        Intent intent = new Intent(context, IntroductionActivity.class);
        // The extra key is spelled out as a full string, so IntroductionActivity must read the
        // person under exactly this key.
        intent.putExtra("jp.oblato.android.profile.introduction.IntroductionActivity.TARGET", person);
        // Android needs the new-task flag to start an activity from a context that is not itself
        // an activity.
        return intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public String getText() {
        return text;
    }

    public String getSummary() {
        return summary;
    }

    public MixiPerson getPerson() {
        return person;
    }

    public MixiMemberIntroduction.Relation getRelation() {
        return relation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superclass state goes first, matching super(in) in the parcel constructor. After it
        // come text, person, summary and relation, and the read side must follow this exact order.
        super.writeToParcel(out, flags);
        out.writeString(this.text);
        out.writeParcelable(this.person, flags);
        out.writeString(this.summary);
        out.writeParcelable(this.relation, flags);
    }

    public IntroductionPostItem(Parcel in) {
        super(in);
        this.text = in.readString();
        // Each parcelable is read with its own class's loader, so the concrete type can be
        // resolved while the parcel is unpacked.
        this.person = in.readParcelable(MixiPerson.class.getClassLoader());
        this.summary = in.readString();
        this.relation = in.readParcelable(MixiMemberIntroduction.Relation.class.getClassLoader());
    }

    public static final Parcelable.Creator<IntroductionPostItem> CREATOR =
        new Parcelable.Creator<IntroductionPostItem>() {
            @Override
            public IntroductionPostItem createFromParcel(Parcel in) {
                return new IntroductionPostItem(in);
            }

            @Override
            public IntroductionPostItem[] newArray(int size) {
                return new IntroductionPostItem[size];
            }
        };
}

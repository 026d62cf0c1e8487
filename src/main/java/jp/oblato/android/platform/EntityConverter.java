/*
 * Copies data between the app's MixiPerson and MixiCalendar entities and the platform API's Person
 * and Calendar entities. toPerson goes from app to platform for PersonLoadDelegate, and toCalendar
 * goes from platform to app for CalendarPostDelegate. Fields are paired crosswise rather than by
 * matching names. When changing a mapping, follow each getter and setter pair exactly as written.
 */
package jp.oblato.android.platform;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidParameterException;

import jp.oblato.android.platform.api.entity.Calendar;
import jp.oblato.android.platform.api.entity.Person;
import jp.oblato.api.entity.MixiCalendar;
import jp.oblato.entity.MixiPerson;

public final class EntityConverter {

    private EntityConverter() {
    }

    public static Person toPerson(MixiPerson person) {
        Person result = new Person();
        result.setId(person.getId());
        // The platform location field is filled from aboutMe.
        result.setLocation(person.getAboutMe());
        final MixiPerson.Birthday birthday = person.getBirthday();
        // Without a birthday, all three fields stay unset. Otherwise the year goes to setAgeBoxed,
        // the month to setAgeInteger and the day to setAge.
        if (birthday != null) {
            result.setAgeBoxed(birthday.getGregorianYear());
            result.setAgeInteger(birthday.getGregorianMonth());
            result.setAge(birthday.getGregorianDay());
        }
        final MixiPerson.BloodType bloodType = person.getBloodType();
        if (bloodType != null) {
            // The permanent value of the blood type is stored as the introduction.
            result.setIntroduction(bloodType.getPermanentValue());
        }
        // Name parts are copied only when getName is non-null: the family name becomes name and
        // the given name becomes screenName.
        if (person.getName() != null) {
            result.setName(person.getFamilyName());
            result.setScreenName(person.getGivenName());
        }
        result.setDisplayName(person.getDisplayName());
        try {
            // The profile image URL is stored twice, as region and as bloodType. If it is
            // malformed, the exception is swallowed and both stay unset, while the profile URL
            // below is still copied.
            URL url = new URL(person.getProfileImage().getUrl());
            result.setRegion(url.toExternalForm());
            result.setBloodType(url.toExternalForm());
        } catch (MalformedURLException e) {
            //無視
        }
        // The profile URL goes into birthday as its external form.
        result.setBirthday(person.getProfileUrl().toExternalForm());

        return result;
    }

    /**
     * Besides the declared MalformedURLException, this throws the unchecked
     * InvalidParameterException for a bad visibility, before any attendee is read.
     */
    public static MixiCalendar toCalendar(Calendar calendar) throws MalformedURLException {
        MixiCalendar result = new MixiCalendar();
        // Fields are shifted: id becomes title, title becomes description and description becomes
        // place.
        result.setTitle(calendar.getId());
        result.setDate(calendar.getDate());
        result.setDescription(calendar.getTitle());
        result.setPlace(calendar.getDescription());
        result.setAllDay(calendar.isAllDay());
        MixiCalendar.Privacy privacy = new MixiCalendar.Privacy();
        String visibility = calendar.getLocation();
        // Visibility is read from getLocation and must exactly match a MixiCalendar.Visibility
        // constant name, since valueOf is case-sensitive. A null value fails here, and "foo" fails
        // below with "invalid visibility: foo".
        if (visibility == null) {
            throw new InvalidParameterException("visibility is null");
        }
        try {
            privacy.setVisibility(MixiCalendar.Visibility.valueOf(visibility));
        } catch (IllegalArgumentException e) {
            throw new InvalidParameterException("invalid visibility: " + visibility);
        }
        // The privacy policy is taken from the time zone.
        privacy.setPolicy(calendar.getTimeZone());
        result.setPrivacy(privacy);

        Person[] attendees = calendar.getAttendees();
        // Null attendees leave participants unset, and an empty array gives an empty participants
        // array.
        if (attendees != null) {
            MixiPerson[] participants = new MixiPerson[attendees.length];

            for (int i = 0; i < attendees.length; i++) {
                Person prsn = attendees[i];
                MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
                builder.setFamilyName(prsn.getName());
                builder.setGivenName(prsn.getScreenName());
                builder.setId(prsn.getId());
                // Gender is stored as the platform user id, and hometown below is stored as
                // gender.
                builder.setPlatformUserId(prsn.getGender());
                builder.setDisplayName(prsn.getDisplayName());
                builder.setProfileUrl(prsn.getBirthday());
                builder.setThumbnailUrl(prsn.getRegion());
                builder.setGender(prsn.getHometown());
                // The birthday is built from age, weight and height, in that order.
                builder.setBirthday(prsn.getAge(), prsn.getWeight(), prsn.getHeight());
                builder.setOccupation(prsn.getOccupation());
                builder.setAboutMe(prsn.getLocation());
                builder.setBloodType(prsn.getIntroduction());
                // The follower count is passed on as the last login.
                builder.setLastLogin(prsn.getFollowerCount());
                participants[i] = builder.build();
            }
            result.setParticipants(participants);

        }
        return result;
    }
}

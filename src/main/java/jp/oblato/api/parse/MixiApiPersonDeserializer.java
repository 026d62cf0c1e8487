/*
 * Converts a person JSON element into a MixiPerson in two stages: the Gson context first binds the
 * JSON onto the nested MixiApiPerson mirror classes, then toPersonBuilder copies each present
 * value into a MixiPerson.MixiPersonBuilder, whose build gives the result. Every mirror field
 * starts at null or -1, so a key absent from the JSON keeps that default and is either skipped or
 * passed through unchanged. Free-text values go through ApiTextUtil.normalize on the way, while
 * identifiers, URLs and codes are copied as they are.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import java.net.URL;
import java.util.Date;
import java.util.List;

import jp.oblato.android.commons.json.JsonConvertible;
import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.entity.MixiPerson;
import app.compare.ObjectUtils;

class MixiApiPersonDeserializer implements JsonDeserializer<MixiPerson> {

  @Override
  public final MixiPerson deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    MixiApiPerson apiPerson = this.parsePerson(json, context);
    // The null check on apiPerson covers a context that yields null; in that case, null is
    // returned instead of a person.
    if (apiPerson != null && apiPerson.toPersonBuilder() != null) {
      return apiPerson.toPersonBuilder().build();
    } else {
      return null;
    }
  }

  /**
   * Overridable first stage: a subclass can bind the JSON some other way, as long as it still
   * returns a MixiApiPerson for deserialize to convert.
   */
  protected MixiApiPerson parsePerson(JsonElement json, JsonDeserializationContext context) {
    return (MixiApiPerson) context.deserialize(json, MixiApiPerson.class);
  }

  protected static class MixiApiPerson implements JsonConvertible {

    protected static class MixiApiPersonName implements JsonConvertible {

      protected String givenName = null;

      protected String familyName = null;
    }

    protected static enum MixiApiGender {

      MALE,

      FEMALE,
    }

    public static class MixiApiThumbnailDetail implements JsonConvertible {

      /**
       * Stays -1 when the JSON has no width, and addThumbnailDetail receives that -1 as it is.
       */
      protected int width = -1;

      protected int height = -1;

      protected String size = null;

      protected URL url = null;
    }

    protected static class MixiApiStatus implements JsonConvertible {

      protected Date postedTime = null;

      protected String text = null;
    }

    public static class MixiApiFavoriteThing implements JsonConvertible {

      /**
       * Stays -1 when the JSON has no order key, and addFavoriteThing receives it unchanged.
       */
      protected int order = -1;

      protected String value = null;

      protected String type = null;
    }

    protected static class MixiApiAddress implements JsonConvertible {

      protected String region = null;

      protected String type = null;

      protected String locality = null;
    }

    protected static class MixiApiOrganization implements JsonConvertible {

      protected String name = null;
    }

    protected String id = null;

    protected String platformUserId = null;

    protected String displayName = null;

    protected URL profileUrl = null;

    protected URL url = null;

    protected URL thumbnailUrl = null;

    protected MixiApiPersonName name = null;

    protected MixiApiGender gender = null;

    protected String birthday = null;

    protected List<MixiApiOrganization> organizations = null;

    protected String occupation = null;

    protected String aboutMe = null;

    protected String bloodType = null;

    protected List<String> interests = null;

    protected List<MixiApiAddress> addresses = null;

    protected List<MixiApiFavoriteThing> favoriteThings = null;

    protected List<MixiApiThumbnailDetail> thumbnailDetails = null;

    protected MixiApiStatus status = null;

    protected Integer lastLogin = null;

    protected Integer age = null;

    protected Integer isU18 = null;

    protected Integer isDisableAd = null;

    /**
     * Creates a fresh builder on every call and sets a value only when its source is non-null, so
     * any absent key leaves the builder's own default in place.
     */
    protected MixiPerson.MixiPersonBuilder toPersonBuilder() {
      MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
      if (this.id != null) {
        builder.setId(this.id);
      }
      if (this.platformUserId != null) {
        builder.setPlatformUserId(this.platformUserId);
      }
      if (this.displayName != null) {
        builder.setDisplayName(ApiTextUtil.normalize(this.displayName));
      }
      if (this.url != null) {
        builder.setProfileUrl(this.url);
      }
      // profileUrl, when present, overrides url
      if (this.profileUrl != null) {
        builder.setProfileUrl(this.profileUrl);
      }
      if (this.thumbnailUrl != null) {
        builder.setThumbnailUrl(this.thumbnailUrl);
      }
      if (this.name != null) {
        if (this.name.givenName != null) {
          builder.setGivenName(ApiTextUtil.normalize(this.name.givenName));
        }
        if (this.name.familyName != null) {
          builder.setFamilyName(ApiTextUtil.normalize(this.name.familyName));
        }
      }
      if (this.gender != null) {
        MixiPerson.Gender gender = null;
        // Maps each API constant to the entity constant of the same name; setGender is still
        // called when no case matches, passing null.
        switch (this.gender) {
          case MALE:
            gender = MixiPerson.Gender.MALE;
            break;
          case FEMALE:
            gender = MixiPerson.Gender.FEMALE;
            break;
          default:
            gender = null;
            break;
        }
        builder.setGender(gender);
      }
      if (this.bloodType != null) {
        MixiPerson.BloodType bloodType = null;
        // The match is exact and case-sensitive, so values such as "a" or "AB+" leave bloodType
        // null, and setBloodType is then called with null.
        if (ObjectUtils.equalsNullSafe(this.bloodType, "A")) {
          bloodType = MixiPerson.BloodType.A;
        } else if (ObjectUtils.equalsNullSafe(this.bloodType, "B")) {
          bloodType = MixiPerson.BloodType.B;
        } else if (ObjectUtils.equalsNullSafe(this.bloodType, "O")) {
          bloodType = MixiPerson.BloodType.O;
        } else if (ObjectUtils.equalsNullSafe(this.bloodType, "AB")) {
          bloodType = MixiPerson.BloodType.AB;
        }
        builder.setBloodType(bloodType);
      }
      if (this.birthday != null) {
        // Expects year-month-day separated by hyphens: "1985-00-12" gives 1985, null and 12,
        // because a zero part is treated as unknown; with fewer than three parts no birthday is
        // set, and a non-numeric part such as the empty middle of "1985--12" makes
        // Integer.parseInt throw NumberFormatException.
        String[] arr = this.birthday.split("-");
        if (arr.length >= 3) {
          Integer[] nums = new Integer[3];
          for (int i = 0; i < 3; ++i) {
            String part = arr[i];
            if (part != null) {
              int num = Integer.parseInt(part);
              nums[i] = (num != 0) ? num : null;
            }
          }
          builder.setBirthday(nums[0], nums[1], nums[2]);
        }
      }
      if (this.organizations != null) {
        for (MixiApiOrganization organization : this.organizations) {
          // Null list entries are skipped, but an organization whose name is null is still added,
          // with that null passed through normalize.
          if (organization != null) {
            builder.addOrganization(ApiTextUtil.normalize(organization.name));
          }
        }
      }
      if (this.occupation != null) {
        builder.setOccupation(this.occupation);
      }
      if (this.aboutMe != null) {
        builder.setAboutMe(ApiTextUtil.normalize(this.aboutMe));
      }
      if (this.interests != null) {
        for (String interest : this.interests) {
          if (interest != null) {
            builder.addInterest(ApiTextUtil.normalize(interest));
          }
        }
      }
      if (this.addresses != null) {
        for (MixiApiAddress address : this.addresses) {
          // Region, type and locality are passed through without normalization, including any that
          // stayed null.
          builder.addAddress(address.region, address.type, address.locality);
        }
      }
      if (this.favoriteThings != null) {
        for (MixiApiFavoriteThing thing : this.favoriteThings) {
          // Only the value text is normalized; order and type are passed as bound.
          builder.addFavoriteThing(thing.order, ApiTextUtil.normalize(thing.value), thing.type);
        }
      }
      if (this.thumbnailDetails != null) {
        for (MixiApiThumbnailDetail thumbnail : this.thumbnailDetails) {
          builder.addThumbnailDetail(thumbnail.width, thumbnail.height, thumbnail.size, thumbnail.url);
        }
      }
      if (this.status != null) {
        // Status is set as a pair, so postedTime may be null here even when text is present, and
        // the reverse.
        builder.setStatus(this.status.postedTime, ApiTextUtil.normalize(this.status.text));
      }
      if (this.lastLogin != null) {
        // This and the three settings below are applied only when the key was present, since their
        // Integer fields otherwise stay null.
        builder.setLastLogin(this.lastLogin);
      }
      if (this.age != null) {
        builder.setAge(this.age);
      }
      if (this.isU18 != null) {
        builder.setIsU18(this.isU18);
      }
      if (this.isDisableAd != null) {
        builder.setIsDisableAd(this.isDisableAd);
      }
      return builder;
    }
  }
}

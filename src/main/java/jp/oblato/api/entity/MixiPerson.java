/*
 * Describes a user whose profile data sits in a nested PersonFields holder, made Serializable
 * along with every nested type it reaches. Equality and hashing depend only on fields.id. hashCode
 * parses that id as a decimal int, so it expects a non-null numeric id.
 */
package jp.oblato.api.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * mixiのユーザーエンティティクラス。
 *
 */
@Deprecated
class MixiPerson implements Serializable {
    /**
     * Fixing the serial version keeps already serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 6685261880712227720L;
    
    PersonFields fields = new PersonFields();
    
    @Override
    public boolean equals(Object other) {
        // Compares only the ids; the other object's id is dereferenced first, so it must be
        // non-null.
        return (other != null && (other instanceof MixiPerson))
            ? ((MixiPerson) other).fields.id.equals(fields.id) : false;
    }
    
    @Override
    public int hashCode() {
        // Integer.parseInt throws NumberFormatException when the id is not a decimal int, for
        // example "abc", so any hash-based collection holding this object needs numeric ids.
        return Integer.parseInt(fields.id);
    }

   private static class PersonFields implements Serializable {
        private static final long serialVersionUID = 7051558929354982134L;
        String id;
        String platformUserId;
        String profileUrl;
        String thumbnailUrl;
        String displayName;
        int lastLogin;
        String gender;
        String birthday;
        String bloodType;
        String occupation;
        String aboutMe;
        ArrayList<FavoriteThing> favoriteThings;
        ArrayList<Interest> interests;
        Name name;
        ArrayList<Organization> organizations;
        Status status;
        ArrayList<Address> addresses;
    }
   
   static class FavoriteThing implements Serializable {
        private static final long serialVersionUID = 5731399686389520629L;
        String value;
        String type;
        String order;
    }
   
   static class Address implements Serializable {
        private static final long serialVersionUID = 2315183485392343263L;
        String type;
        String locality;
        String region;

        /**
         * Puts region first and appends locality without a separator, for example region "A" and
         * locality "B" give "AB". A null locality yields region alone.
         */
        @Override
        public String toString() {
            return locality == null ? region : region + locality;
        }
    }
   
   static class Interest implements Serializable {
        private static final long serialVersionUID = 615729303462913344L;
        String content;
        
        @Override
        public String toString() {
            return content;
        }
    }
   
   static class Organization implements Serializable {
        private static final long serialVersionUID = 6826831083168508683L;
        String name;
        
        @Override
        public String toString() {
            return name;
        }
    }
    
    static class Name implements Serializable {
       private static final long serialVersionUID = 3734297966011512400L;
       String familyName;
       String givenName;
   }
   
   static class Status implements Serializable {
        private static final long serialVersionUID = -8685456176230778309L;
        long mPostedTime;
        String mText;
    }
}

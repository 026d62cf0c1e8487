/*
 * Holds a recommendation notification payload that Gson parses from JSON and that Android
 * components then pass around as a Parcelable. fromJsonString builds the tree MixiRecommend →
 * Pushnotify and Article, and Article → Object (with Feedback and Comment) and Owner, by filling
 * fields reflectively. Each class then writes its fields to a Parcel and reads them back in its
 * Parcel constructor in the same order. The only shared state is one static Gson instance that
 * every parse reuses.
 */
package jp.oblato.android.app.notification.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import jp.oblato.api.parse.MixiGsonFactory;

import proguard.annotation.KeepClassMembers;

/**
 * Recommendation notification payload parsed from JSON
 */
@KeepClassMembers
public class MixiRecommend implements Parcelable {

    @SuppressWarnings("unused")
    private static final String TAG = "MixiRecommend";

    /**
     * Built once when the class loads from MixiGsonFactory.createCamelCase() and shared by all
     * calls to fromJsonString, so no builder runs per parse.
     */
    private static final Gson GSON = MixiGsonFactory.createCamelCase().create();

    private static Gson createGson() {
        return GSON;
    }

    /**
     * Gson fills mPushnotify, mArticle and the nested fields by reflection, matching JSON keys to
     * field names under the builder's settings. Keys absent from the JSON leave object fields null
     * and int fields 0.
     */
    public static MixiRecommend fromJsonString(String json) {
        return createGson().fromJson(json, MixiRecommend.class);
    }

    /**
     * Android looks up this public static CREATOR when readParcelable rebuilds the object from a
     * Parcel; it delegates to the Parcel constructor.
     */
    public static final Creator<MixiRecommend> CREATOR = new Creator<MixiRecommend>() {
        @Override
        public MixiRecommend createFromParcel(Parcel parcel) {
            return new MixiRecommend(parcel);
        }

        @Override
        public MixiRecommend[] newArray(int size) {
            return new MixiRecommend[size];
        }

    };

    private Pushnotify mPushnotify;
    private Article mArticle;

    public MixiRecommend() {
    }

    /**
     * Reads in the same order writeToParcel writes, push data first and then the article; swapping
     * either side would hand Pushnotify bytes to Article. Each child's class loader is passed so
     * its CREATOR can be found, and a null child that was written comes back as null.
     */
    public MixiRecommend(Parcel parcel) {
        mPushnotify = parcel.readParcelable(Pushnotify.class.getClassLoader());
        mArticle = parcel.readParcelable(Article.class.getClassLoader());
    }

    public Pushnotify getPushNotify() {
        return mPushnotify;
    }

    public Article getArticle() {
        return mArticle;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags value i is passed to each child so the nested writes use the same flags.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mPushnotify, i);
        parcel.writeParcelable(mArticle, i);
    }

    /**
     * Text and image data for the push itself; title, body and imageUrl stay null if the JSON
     * lacks them, and writeString/readString carry null through the parcel.
     */
    @KeepClassMembers
    public static class Pushnotify implements Parcelable {

        public static final Creator<Pushnotify> CREATOR = new Creator<Pushnotify>() {
            @Override
            public Pushnotify createFromParcel(Parcel parcel) {
                return new Pushnotify(parcel);
            }

            @Override
            public Pushnotify[] newArray(int i) {
                return new Pushnotify[i];
            }

        };

        private String title;
        private String body;
        private String imageUrl;
        private int imageExpireTime;

        public Pushnotify() {
        }

        /**
         * Three strings and then one int, mirroring writeToParcel exactly; a new field must be
         * added at the same position on both sides.
         */
        public Pushnotify(Parcel parcel) {
            title = parcel.readString();
            body = parcel.readString();
            imageUrl = parcel.readString();
            imageExpireTime = parcel.readInt();
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getImageExpireTime() {
            return imageExpireTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(body);
            parcel.writeString(imageUrl);
            parcel.writeInt(imageExpireTime);
        }

    }

    /**
     * Inside Article, the bare name Object means the nested class below, not java.lang.Object, so
     * the field, the getter and the class loader passed to readParcelable all refer to the nested
     * type.
     */
    @KeepClassMembers
    public static class Article implements Parcelable {

        public static final Creator<Article> CREATOR = new Creator<Article>() {
            @Override
            public Article createFromParcel(Parcel parcel) {
                return new Article(parcel);
            }

            @Override
            public Article[] newArray(int i) {
                return new Article[i];
            }

        };

        private Object object;
        private Owner owner;

        public Article() {
        }

        /**
         * object must be read before owner to match writeToParcel.
         */
        public Article(Parcel parcel) {
            object = parcel.readParcelable(Object.class.getClassLoader());
            owner = parcel.readParcelable(Owner.class.getClassLoader());
        }

        public Object getObject() {
            return object;
        }

        public Owner getOwner() {
            return owner;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(object, i);
            parcel.writeParcelable(owner, i);
        }

        /**
         * Fields are final and there is no no-arg constructor, so their values come either from
         * Gson setting fields reflectively or from the Parcel constructor; nothing in this class
         * changes them afterwards.
         */
        @KeepClassMembers
        public static class Object implements Parcelable {

            public static final Creator<Object> CREATOR = new Creator<Object>() {
                @Override
                public Object createFromParcel(Parcel parcel) {
                    return new Object(parcel);
                }

                @Override
                public Object[] newArray(int i) {
                    return new Object[i];
                }

            };

            private final String objectType;
            private final String id;
            private final Feedback feedback;
            private final Comment comment;
            private final String resourceId;

            /**
             * The order is string, string, Feedback, Comment, string, matching writeToParcel. The
             * parcelables sit between the strings, so a misplaced read would shift every later
             * field.
             */
            public Object(Parcel parcel) {
                objectType = parcel.readString();
                id = parcel.readString();
                feedback = parcel.readParcelable(Feedback.class.getClassLoader());
                comment = parcel.readParcelable(Comment.class.getClassLoader());
                resourceId = parcel.readString();
            }

            public String getObjectType() {
                return objectType;
            }

            public String getId() {
                return id;
            }

            public Feedback getFeedback() {
                return feedback;
            }

            public Comment getComment() {
                return comment;
            }

            public String getResourceId() {
                return resourceId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(objectType);
                parcel.writeString(id);
                parcel.writeParcelable(feedback, i);
                parcel.writeParcelable(comment, i);
                parcel.writeString(resourceId);
            }

            @KeepClassMembers
            public static class Feedback implements Parcelable {

                /**
                 * The raw value that means feedback is not allowed; any other int counts as
                 * allowed.
                 */
                private static final int CAN_NOT_FEEDBACK = 0;

                public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
                    @Override
                    public Feedback createFromParcel(Parcel parcel) {
                        return new Feedback(parcel);
                    }

                    @Override
                    public Feedback[] newArray(int i) {
                        return new Feedback[i];
                    }

                };

                private final int count;
                private final int canFeedback;

                public Feedback(Parcel parcel) {
                    count = parcel.readInt();
                    canFeedback = parcel.readInt();
                }

                public int getCount() {
                    return count;
                }

                /**
                 * Example: a canFeedback of 0 gives false, while 1 or any other number, negatives
                 * included, gives true. JSON without the key leaves 0 and so gives false.
                 */
                public boolean getCanFeedback() {
                    return canFeedback != CAN_NOT_FEEDBACK;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {
                    parcel.writeInt(count);
                    parcel.writeInt(canFeedback);
                }

            }

            @KeepClassMembers
            public static class Comment implements Parcelable {

                /**
                 * Same scheme as Feedback: only 0 blocks commenting.
                 */
                private static final int CAN_NOT_COMMENT = 0;

                public static final Creator<Comment> CREATOR = new Creator<Comment>() {
                    @Override
                    public Comment createFromParcel(Parcel parcel) {
                        return new Comment(parcel);
                    }

                    @Override
                    public Comment[] newArray(int i) {
                        return new Comment[i];
                    }

                };

                private final int count;
                private final int canComment;

                public Comment(Parcel parcel) {
                    count = parcel.readInt();
                    canComment = parcel.readInt();
                }

                public int getCount() {
                    return count;
                }

                /**
                 * Returns true for any nonzero canComment, for example 1 → true and 0 → false.
                 */
                public boolean getCanComment() {
                    return canComment != CAN_NOT_COMMENT;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {
                    parcel.writeInt(count);
                    parcel.writeInt(canComment);
                }

            }
        }

        /**
         * Unlike Object, Owner stores its id as an int, so it is parceled with writeInt/readInt,
         * and the JSON value must be numeric for Gson to fill it.
         */
        @KeepClassMembers
        public static class Owner implements Parcelable {
            public static final Creator<Owner> CREATOR = new Creator<Owner>() {
                @Override
                public Owner createFromParcel(Parcel parcel) {
                    return new Owner(parcel);
                }

                @Override
                public Owner[] newArray(int i) {
                    return new Owner[i];
                }

            };

            private final String objectType;
            private final int id;

            /**
             * Reads objectType and then id, the same order writeToParcel uses.
             */
            public Owner(Parcel parcel) {
                objectType = parcel.readString();
                id = parcel.readInt();
            }

            public String getObjectType() {
                return objectType;
            }

            public int getId() {
                return id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(objectType);
                parcel.writeInt(id);
            }
        }
    }
}

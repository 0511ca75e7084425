/*
 * Holds the settings for opening a detail screen: list position, source page, item id, next-page
 * cursor, query and search data, notification and card info, and a location. A DetailParams is
 * made only through Builder, whose setters chain and whose build copies every field. It can be
 * written to a Parcel and rebuilt through CREATOR, so writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package com.mx.welvilor.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.quavefen.shortv.model.UserLocation;

public class DetailParams implements Parcelable {
    /**
     * Marks a position or source type that was never set; Builder starts both int fields at this
     * value.
     */
    public static final int UN_SET = -1;
    private int position;
    private int fromType;
    private String id;
    private String next;

    private String queryId;
    private String queryFrom;
    private String publisher;
    private String searchWords;
    private String notificationCId;
    private String cardType;
    private String currentIdInCard;

    private boolean single;
    private boolean notificationReply;
    private UserLocation location;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getCardType() {
        return cardType;
    }

    public String getCurrentIdInCard() {
        return currentIdInCard;
    }

    public int getFromType() {
        return fromType;
    }

    public String getId() {
        return id;
    }

    public UserLocation getLocation() {
        return location;
    }

    public String getNext() {
        return next;
    }

    public String getNotificationCId() {
        return notificationCId;
    }

    public int getPosition() {
        return position;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getQueryFrom() {
        return queryFrom;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getSearchWords() {
        return searchWords;
    }

    public boolean isNotificationReply() {
        return notificationReply;
    }

    public boolean isSingle() {
        return single;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.fromType);
        dest.writeString(this.id);
        dest.writeString(this.next);
        dest.writeString(this.queryId);
        dest.writeString(this.queryFrom);
        dest.writeString(this.publisher);
        dest.writeString(this.searchWords);
        dest.writeString(this.notificationCId);
        dest.writeString(this.cardType);
        dest.writeString(this.currentIdInCard);
        dest.writeByte(this.single ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notificationReply ? (byte) 1 : (byte) 0);
        // The location is written last and may be null. The Parcel constructor reads it last with
        // UserLocation's class loader, so any field added here must be read back at the same place
        // in that constructor.
        dest.writeParcelable(this.location, flags);
    }

    private DetailParams(Builder builder) {
        position = builder.position;
        fromType = builder.fromType;
        id = builder.id;
        next = builder.next;
        queryId = builder.queryId;
        queryFrom = builder.queryFrom;
        publisher = builder.publisher;
        searchWords = builder.searchWords;
        notificationCId = builder.notificationCId;
        cardType = builder.cardType;
        currentIdInCard = builder.currentIdInCard;
        single = builder.single;
        notificationReply = builder.notificationReply;
        location = builder.location;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch shifts every
     * later value. Each boolean comes back true for any non-zero byte, matching the 1 or 0
     * written.
     */
    public DetailParams(Parcel in) {
        this.position = in.readInt();
        this.fromType = in.readInt();
        this.id = in.readString();
        this.next = in.readString();
        this.queryId = in.readString();
        this.queryFrom = in.readString();
        this.publisher = in.readString();
        this.searchWords = in.readString();
        this.notificationCId = in.readString();
        this.cardType = in.readString();
        this.currentIdInCard = in.readString();
        this.single = in.readByte() != 0;
        this.notificationReply = in.readByte() != 0;
        this.location = in.readParcelable(UserLocation.class.getClassLoader());
    }

    public static final Creator<DetailParams> CREATOR = new Creator<DetailParams>() {
        @Override
        public DetailParams createFromParcel(Parcel source) {
            return new DetailParams(source);
        }

        @Override
        public DetailParams[] newArray(int size) {
            return new DetailParams[size];
        }
    };

    /**
     * The fields are public, so callers can also set them directly before build. Unset strings
     * stay null, except the notification and card strings, which start empty. The two ints start
     * at UN_SET.
     */
    public static final class Builder {
        public String next;
        public String publisher;
        public String searchWords;
        public String queryId;
        public String queryFrom;
        public String id;
        public boolean single;
        public boolean notificationReply;
        public int position = UN_SET;
        public int fromType = UN_SET;
        public String notificationCId = "";
        public String cardType = "";
        public String currentIdInCard = "";
        public UserLocation location;

        private Builder() {
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setNext(String next) {
            this.next = next;
            return this;
        }

        /** The page the detail is opened from (its page source id). */
        public Builder setSourceId(int sourceId) {
            // The setter stores into fromType, so getFromType returns this value; feedId and
            // fromType below both lead here.
            this.fromType = sourceId;
            return this;
        }

        public Builder setLocation(UserLocation location) {
            this.location = location;
            return this;
        }

        // The content and search pages' names for the setters above.
        public Builder position(Integer position) {
            // A null boxed position becomes UN_SET rather than throwing on unboxing; for example,
            // position(null) gives getPosition() == -1.
            return setPosition(position == null ? UN_SET : position);
        }

        /**
         * nextCursor and nextToken are aliases that both write the same next field, so the one
         * called last wins.
         */
        public Builder nextCursor(String next) {
            return setNext(next);
        }

        public Builder nextToken(String next) {
            return setNext(next);
        }

        public Builder feedId(int feedId) {
            return setSourceId(feedId);
        }

        public Builder fromType(int fromType) {
            return setSourceId(fromType);
        }

        public Builder keyword(String searchWords) {
            this.searchWords = searchWords;
            return this;
        }

        public Builder queryId(String queryId) {
            this.queryId = queryId;
            return this;
        }

        public Builder setCardType(int cardType) {
            // The int is stored as its decimal text, so setCardType(3) makes getCardType() return
            // "3".
            this.cardType = String.valueOf(cardType);
            return this;
        }

        /** The content feed's source (its sound, hashtag or effect), whose next page the detail screen loads. */
        public Builder feedSource(String feedSource) {
            this.publisher = feedSource;
            return this;
        }

        /** Values that only the detail screen's reports read; this copy's detail screen makes none. */
        public Builder flowFlag(String flowFlag) {
            return this;
        }

        /**
         * Like flowFlag, this and the next three setters store nothing and return the builder only
         * so call chains still compile.
         */
        public Builder setTabPosition(int tabPosition) {
            return this;
        }

        public Builder setSource(String source) {
            return this;
        }

        public Builder setTraceId(String traceId) {
            return this;
        }

        public Builder setPageFrom(String pageFrom) {
            return this;
        }

        /**
         * Every builder field is copied into the new object, so later changes to the builder do
         * not affect DetailParams already built.
         */
        public DetailParams build() {
            return new DetailParams(this);
        }
    }
}

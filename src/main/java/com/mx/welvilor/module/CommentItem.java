/*
 * Models a comment with its author, like state, media list and nested replies, and parcels all of
 * it field by field. Two constructors build a top-level comment or a reply to another comment.
 * replyCount and replyComments are set only by the Parcel constructor or by direct field access.
 * Replies parcel recursively through the same CREATOR.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;

import com.mx.welvilor.adapter.BooleanTypeAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CommentItem implements Parcelable {

    public String id;
    public String name;
    public String contentType;
    /**
     * Gson reads this field through BooleanTypeAdapter instead of its built-in boolean handling.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    public boolean liked;//是否已点赞
    public long likedCount;
    public String content;
    public long publishTime;
    public PublisherBean publisher;
    public List<UploadSpecificBean> specificList;
    public long replyCount;//回复评论数
    public String reply_cid;//所评论对象的id
    public PublisherBean replyPublisher;//所回复对象
    public List<CommentItem> replyComments;//回复列表

    /**
     * Leaves every field null, zero or false.
     */
    public CommentItem() {
    }

    public CommentItem(String id, String name, String contentType, List<UploadSpecificBean> specificList, boolean liked, long likedCount, String content, long publishTime, PublisherBean publisherBean) {
        this.id = id;
        this.name = name;
        this.contentType = contentType;
        this.specificList = specificList;
        this.liked = liked;
        this.likedCount = likedCount;
        this.content = content;
        this.publishTime = publishTime;
        this.publisher = publisherBean;
    }

    /**
     * Same as the shorter constructor plus the replied-to comment id and its publisher; replyCount
     * and replyComments still stay unset.
     */
    public CommentItem(String id, String name, String contentType, List<UploadSpecificBean> specificList, boolean liked, long likedCount, String content, long publishTime, PublisherBean publisherBean, String reply_cid, PublisherBean replyPublisher) {
        this.id = id;
        this.name = name;
        this.contentType = contentType;
        this.specificList = specificList;
        this.liked = liked;
        this.likedCount = likedCount;
        this.content = content;
        this.publishTime = publishTime;
        this.publisher = publisherBean;
        this.reply_cid = reply_cid;
        this.replyPublisher = replyPublisher;
    }

    /**
     * Reads thirteen values in the order writeToParcel writes them, with liked stored as one byte.
     * Nested reply comments are rebuilt with this class's own CREATOR, so a reply tree is restored
     * level by level.
     */
    public CommentItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        contentType = in.readString();
        liked = in.readByte() != 0;
        likedCount = in.readLong();
        content = in.readString();
        publishTime = in.readLong();
        publisher = in.readParcelable(PublisherBean.class.getClassLoader());
        specificList = in.createTypedArrayList(UploadSpecificBean.CREATOR);
        replyCount = in.readLong();
        reply_cid = in.readString();
        replyPublisher = in.readParcelable(PublisherBean.class.getClassLoader());
        replyComments = in.createTypedArrayList(CommentItem.CREATOR);
    }

    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel in) {
            return new CommentItem(in);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(contentType);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeLong(likedCount);
        dest.writeString(content);
        dest.writeLong(publishTime);
        // Publisher and replyPublisher both go through writeParcelable and are read back with
        // PublisherBean's class loader.
        dest.writeParcelable(publisher, flags);
        dest.writeTypedList(specificList);
        dest.writeLong(replyCount);
        dest.writeString(reply_cid);
        dest.writeParcelable(replyPublisher, flags);
        dest.writeTypedList(replyComments);
    }

    /**
     * SOURCE retention means the annotation is not kept on annotated elements after compiling,
     * while TYPE_TEXT remains an ordinary string constant.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommentType {
        String TYPE_TEXT = "text";
    }

}

package com.lanretix.onezoo.model.local_data_source.realm.realm_object;

import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The type Comment realm model.
 */
public class CommentRealmModel extends RealmObject {
    /**
     * commentId is the primary key. Writing a comment with an id already stored replaces that row
     * when copyToRealmOrUpdate or insertOrUpdate is used.
     */
    @PrimaryKey
    private String commentId;
    private String mascot;
    private String comment;

    /**
     * Gets comment id.
     *
     * @return Returns the commentId.
     */
    public String getCommentId() {
        return commentId;
    }

    /**
     * Sets comment id.
     *
     * @param commentId the comment id
     */
    public void setCommentId(String commentId) {
        // Realm does not allow changing the primary key of a managed object, so set this only
        // before the object is stored.
        this.commentId = commentId;
    }

    /**
     * Gets mascot.
     *
     * @return Returns the mascot.
     */
    public String getMascot() {
        return mascot;
    }

    /**
     * Sets mascot.
     *
     * @param mascot the mascot
     */
    public void setMascot(String mascot) {
        this.mascot = mascot;
    }

    /**
     * Gets comment.
     *
     * @return Returns the comment.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets comment.
     *
     * @param comment the comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Instantiates a new Comment realm model.
     */
    public CommentRealmModel() {
    }

    /**
     * Instantiates a new Comment realm model.
     *
     * @param source the source
     */
    public CommentRealmModel(CommentModel source) {
        // Realm uses the no-argument constructor. This one copies the response model's fields, and
        // the object stays unmanaged until written to a Realm.
        commentId = source.getCommentId();
        mascot = source.getMascot();
        comment = source.getComment();
    }
}

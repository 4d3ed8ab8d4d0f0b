/*
 * Comment entry holding an id, a mascot value and the comment text.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be placed in a Bundle or Intent extra through
 * putSerializable.
 */
public class CommentModel implements Serializable{
    private String commentId;

    private String mascot;

    private String comment;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getMascot() {
        return mascot;
    }

    public void setMascot(String mascot) {
        this.mascot = mascot;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

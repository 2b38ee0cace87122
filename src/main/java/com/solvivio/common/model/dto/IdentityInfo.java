/*
 * A serializable bean linking a user id to a content id and an isV2 flag, with plain accessors.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

/**
 * The uploaded ID photo of a user, given by its content id.
 */
public class IdentityInfo implements Serializable {

    private static final long serialVersionUID = -3653371949008989255L;

    private int userId;
    /**
     * Integer so it can be null when no content is set; unboxing null throws.
     */
    private Integer contentId;
    /**
     * Defaults to false until setV2 is called.
     */
    private boolean isV2;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public boolean isV2() {
        return isV2;
    }

    public void setV2(boolean isV2) {
        this.isV2 = isV2;
    }
}

// Stand-in for the Meizu push SDK's SubTagsStatus (the tags a push id is subscribed to).
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;
import java.util.List;

public class SubTagsStatus implements Serializable {
    private final String code;
    private final String message;
    private final List<Tag> tagList;

    public SubTagsStatus(String code, String message, List<Tag> tagList) {
        this.code = code;
        this.message = message;
        this.tagList = tagList;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public static class Tag implements Serializable {
        private final String tagName;

        public Tag(String tagName) {
            this.tagName = tagName;
        }

        public String getTagName() {
            return tagName;
        }
    }
}

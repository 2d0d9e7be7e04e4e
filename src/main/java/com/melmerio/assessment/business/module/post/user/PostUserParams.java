/*
 * Holds the fixed request parameters for one page of a user's posts (nickname, page number and
 * size, keyword, tags, token), exposed as public final fields set only by the constructor.
 */
package com.melmerio.assessment.business.module.post.user;

import java.util.List;

public class PostUserParams extends PostUserItem {

    public final String nickName;
    public final String token;
    public final List<String> tags;
    public final String keyword;

    public final int pageNum;
    public final int pageSize;

    public PostUserParams(int index, String nickName, int pageNum, int pageSize, String keyword, List<String> tags, String token) {
        // The first argument to PostUserItem is always 1 here, and the caller's index is passed
        // through.
        super(1, index);
        this.nickName = nickName;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.keyword = keyword;
        this.tags = tags;
        this.token = token;
    }
}

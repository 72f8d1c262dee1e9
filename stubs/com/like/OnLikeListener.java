// Stand-in for the LikeButton library (com.like), not served by any registry.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}

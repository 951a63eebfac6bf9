/*
 * Plain holder of one post's fields, filled through setters by Database and the tests and read
 * back through getters; feed has a setter but no getter, and toString prints every field.
 */
package gr.bralavia.funnygreekfacebook.model;

/**
 * One post of a feed, as stored in the posts table. favorite is not a column of posts: it comes
 * from the favs table.
 */
public class Post {
    String id;
    String feed;
    /**
     * Set by TestData from its lu argument; in DatabaseTest the order "lu desc" sorts posts by
     * this value, latest first.
     */
    String createdAt;
    String picUrl;
    String fbUrl;
    String title;
    /**
     * Compared by the "shares desc" order and summed per feed by the feed info screen, 5 + 50 = 55
     * for FeedA.
     */
    long shares;
    /**
     * Stays false unless the reader sets it; the favs table decides it per post id.
     */
    boolean favorite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getShares() {
        return shares;
    }

    public void setShares(long shares) {
        this.shares = shares;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public String toString() {
        return "Post{" +
                "id='" + id + '\'' +
                ", feed='" + feed + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", fbUrl='" + fbUrl + '\'' +
                ", title='" + title + '\'' +
                ", shares=" + shares +
                ", favorite=" + favorite +
                '}';
    }
}

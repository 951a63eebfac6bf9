/*
 * Plain data holder for one Facebook group: its name, feed URL, image URL, page URL and list of
 * posts. Both the constructor and setGroupName strip single quotes from the name, so a name set
 * through either never contains them; all other fields are stored exactly as given.
 */
package gr.bralavia.funnygreekfacebook.model;

import java.util.ArrayList;

public class FbGroup {
    String groupName;
    String feedUrl , imgUrl;
    String fbUrl;
    ArrayList<Post> posts;

    public FbGroup(String groupName, String feedUrl, String imgUrl, String fbUrl, ArrayList<Post> posts) {
        // A null name stays null; otherwise every single quote is removed, for example "Bob's"
        // becomes "Bobs".
        if (groupName!=null)
            groupName = groupName.replace("'","");
        this.groupName = groupName;
        this.feedUrl = feedUrl;
        this.imgUrl = imgUrl;
        this.fbUrl = fbUrl;
        this.posts = posts;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        if (groupName!=null)
            groupName = groupName.replace("'","");
        this.groupName = groupName;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    @Override
    public String
    toString() {
        // Leaves out fbUrl and prints the posts through the list's own toString.
        return "FbGroup{" +
                "groupName='" + groupName + '\'' +
                ", feedUrl='" + feedUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", posts=" + posts +
                '}';
    }
}

/*
 * Plain holder for one parsed sheet row; processJson fills all five fields from the row's cells,
 * and the adapter and click handlers read them directly.
 */
package sports.score.tv.match.streaming.livefootballtv;

public class Content {
    public String Type;
    public String Title;
    public String Link;
    public String ContentInfo;
    public String Description;

    public Content(String type, String title, String link, String contentInfo, String description) {
        this.Type  = type;
        this.Title  = title;
        this.Link = link;
        this.ContentInfo = contentInfo;
        this.Description = description;
    }
}

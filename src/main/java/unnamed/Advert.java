/*
 * Plain holder for one advert's title, subtitle and url; AdvertLoader fills it through the
 * setters, and no value is checked or required.
 */
package unnamed;

public class Advert {
    private String title;

    private String subTitle;

    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

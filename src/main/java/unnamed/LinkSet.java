package unnamed;

/**
 * One group of the link screen: its app banners and title labels, with the counts AppCatalog
 * passes (the arrays' lengths).
 */
public class LinkSet {
    public AppBanner[] banners;
    public int bannerCount;
    public MenuLabel[] labels;
    public int labelCount;

    public LinkSet(AppBanner[] banners, int bannerCount, MenuLabel[] labels, int labelCount) {
        this.banners = banners;
        this.bannerCount = bannerCount;
        this.labels = labels;
        this.labelCount = labelCount;
    }
}

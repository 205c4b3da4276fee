package com.dalrevex.sdk.bean;

/**
 * Login screen look: background and visitor entry, and for each third-party login type an icon
 * URL and the name shown.
 */
public class UnionLoginUIConfig {
    public Content content;
    public ThirdTypeLoginConfig thirdTypeLoginConfig;

    public static class Content {
        public String unionUIBgImage;
        public String unionUiVisitorIcon;
        public String unionUiVisitorName;
    }

    public static class ThirdTypeLoginConfig {
        public String googleIconCdn;
        public String facebookIconCdn;
        public String pgsIconCdn;
        public String vkIconCdn;
        public String huaweiIconCdn;
        public String gIconCdn;
        public String commonIconCdn;
        public String googleShownName;
        public String facebookShownName;
        public String pgsShownName;
        public String vkShownName;
        public String huaweiShownName;
        public String gShownName;
        public String commonShownName;
    }
}

/*
 * The share payload is built through Builder, whose setters return the builder for chaining. build
 * copies the current images and mediaType into a new object, so later builder changes leave
 * already-built data alone. Unset values stay null.
 */
package com.dalrevex.sdk.bean;

/**
 * Media to share, made with builder(). mediaType names the kind of media, for example "image".
 */
public class UnionShareData {
    private String images;
    private String mediaType;

    public static Builder builder() {
        return new Builder();
    }

    public String getImages() {
        return images;
    }

    public String getMediaType() {
        return mediaType;
    }

    public static class Builder {
        private String images;
        private String mediaType;

        public Builder setImages(String images) {
            this.images = images;
            return this;
        }

        public Builder setMediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public UnionShareData build() {
            UnionShareData data = new UnionShareData();
            data.images = images;
            data.mediaType = mediaType;
            return data;
        }
    }
}

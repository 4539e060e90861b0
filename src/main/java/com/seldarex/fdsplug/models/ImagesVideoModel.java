package com.seldarex.fdsplug.models;

/**
 * One gallery item of a user: a photo, or a video with its thumbnail in image.
 */
public class ImagesVideoModel {
    String galleryId, image, video;

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}

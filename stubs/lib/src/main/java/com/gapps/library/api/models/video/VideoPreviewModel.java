/*
 * Stand-in for the video preview library's VideoPreviewModel (not served): what a video link shows
 * before it is played.
 */
package com.gapps.library.api.models.video;

/**
 * Keeps the five strings passed to its constructor; each getter returns its own field unchanged.
 */
public class VideoPreviewModel {

    private final String url;
    private final String thumbnailUrl;
    private final String videoTitle;
    private final String videoHosting;
    private final String linkToPlay;

    public VideoPreviewModel(String url, String thumbnailUrl, String videoTitle, String videoHosting, String linkToPlay) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.videoTitle = videoTitle;
        this.videoHosting = videoHosting;
        this.linkToPlay = linkToPlay;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoHosting() {
        return videoHosting;
    }

    public String getLinkToPlay() {
        return linkToPlay;
    }
}

/*
 * Carries nine string fields with plain getters and setters and no logic. Of these, description,
 * appName and butName have show-prefixed partners, while showAppPicture and showLaunchImg stand
 * alone. Since every field is a String, nothing here restricts the values or checks that a show
 * field agrees with its partner.
 */
package com.lanrezo.ppcontrol.entity;

public class TransitionEntity {
    private String description;
    private String appName;
    /**
     * url is stored as given, with no format check or normalisation.
     */
    private String url;
    private String butName;
    private String showDesc;
    private String showAppName;
    private String showAppPicture;
    private String showBut;
    private String showLaunchImg;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getButName() {
        return butName;
    }

    public void setButName(String butName) {
        this.butName = butName;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public String getShowAppName() {
        return showAppName;
    }

    public void setShowAppName(String showAppName) {
        this.showAppName = showAppName;
    }

    public String getShowAppPicture() {
        return showAppPicture;
    }

    public void setShowAppPicture(String showAppPicture) {
        this.showAppPicture = showAppPicture;
    }

    public String getShowBut() {
        return showBut;
    }

    public void setShowBut(String showBut) {
        this.showBut = showBut;
    }

    public String getShowLaunchImg() {
        return showLaunchImg;
    }

    public void setShowLaunchImg(String showLaunchImg) {
        this.showLaunchImg = showLaunchImg;
    }
}

// Stand-in for the photo picker's ImageSelectorConfig (com.owen.photopicker), which is not served.
package com.owen.photopicker.config;

/**
 * Options for {@link com.owen.photopicker.activity.ImageSelectorActivity}.
 */
public class ImageSelectorConfig {
    public boolean multiSelect = false;
    public int maxSelectCount = 1;
    public int requestCode = 0;
}

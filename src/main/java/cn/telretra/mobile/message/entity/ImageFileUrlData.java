/*
 * Wraps one ImageFileUrl in the field entity, with a direct getter and setter.
 */
package cn.telretra.mobile.message.entity;

public class ImageFileUrlData {
    private ImageFileUrl entity;

    public ImageFileUrl getEntity() {
        return entity;
    }

    public void setEntity(ImageFileUrl entity) {
        this.entity = entity;
    }
}

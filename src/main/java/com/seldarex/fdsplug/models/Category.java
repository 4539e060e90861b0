/*
 * Mutable holder for one notification entry, with a plain getter and setter per field and no
 * checks or conversion.
 */
package com.seldarex.fdsplug.models;

/**
 * One notification row: who or what it is about, its text, time, type and picture.
 */
public class Category {
    /**
     * All six are package-private Strings that start as null; time and type stay raw text and are
     * never parsed here.
     */
    String id, name, detail, time, type, image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

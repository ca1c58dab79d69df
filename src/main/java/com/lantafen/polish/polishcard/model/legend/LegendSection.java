/*
 * Describes a group of legends with a name in four languages, an image given as a URL plus an
 * optional in-memory Drawable, lock and video-access flags, and the list of its legends. It is
 * built by Gson or from a database row. getName(lang) picks the localized name and falls back to
 * the Polish name when that one is blank.
 */
package com.lantafen.polish.polishcard.model.legend;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.lantafen.polish.polishcard.model.IdModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LegendSection extends IdModel implements Serializable {
    private String name;
    private String nameR;
    private String nameEN;
    private String nameES;
    /**
     * The JSON key is "image", but the Cursor constructor reads this from the image_url column.
     */
    @SerializedName("image")
    private String imageUrl;
    /**
     * The transient modifier keeps the Drawable out of Java serialization and out of Gson's
     * default handling, so a deserialized section has a null image until setImage is called.
     */
    @Expose
    @SerializedName("imageDrawable")
    private transient Drawable image;
    private Integer isLocked;
    private Integer isVideoAccess;

    /**
     * Starts as an empty list, so getLegends is non-null on new objects; the Cursor constructor
     * does not populate it, and setLegends can replace it with any list, including null.
     */
    @SerializedName("legend")
    private List<Legend> legends = new ArrayList<>();

    public LegendSection() {
    }

    /**
     * Copies recognised columns of the current row and ignores the rest, leaving absent fields
     * null and the legend list empty.
     */
    public LegendSection(Cursor c) {
        for (String col : c.getColumnNames()) {
            if (col.equals("id")) setId(c.getInt(c.getColumnIndex(col)));
            if (col.equals("name")) setName(c.getString(c.getColumnIndex(col)));
            if (col.equals("nameR")) setNameR(c.getString(c.getColumnIndex(col)));
            if (col.equals("nameEN")) setNameEN(c.getString(c.getColumnIndex(col)));
            if (col.equals("nameES")) setNameES(c.getString(c.getColumnIndex(col)));
            if (col.equals("image_url")) setImageUrl(c.getString(c.getColumnIndex(col)));
            if (col.equals("is_locked")) setIsLocked(c.getInt(c.getColumnIndex(col)));
            if (col.equals("is_video_access"))
                setIsVideoAccess(c.getInt(c.getColumnIndex(col)));
        }
    }

    public List<Legend> getLegends() {
        return legends;
    }

    public void setLegends(List<Legend> legends) {
        this.legends = legends;
    }

    public Integer getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Integer isLocked) {
        this.isLocked = isLocked;
    }

    public String getName() {
        return name;
    }

    public String getNameR() {
        return nameR;
    }

    public String getNameES() {
        return nameES;
    }

    public String getNameEN() {
        return nameEN;
    }

    /**
     * Chooses the name field for the code, with English for unrecognised codes, then returns the
     * Polish name if that choice is null or empty. For example, "es" with nameES "" returns name.
     * A null lang throws NullPointerException from the switch.
     */
    public String getName(String lang) {
        String nameLang;
        switch (lang) {
            case "ru":
                nameLang =  getNameR();
                break;
            case "es":
                nameLang = getNameES();
                break;
            case "pl":
                nameLang =  getName();
                break;
            case "en":
            default:
                nameLang =  getNameEN();
                break;
        }
        if (nameLang != null && !nameLang.isEmpty()) return nameLang;
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameR(String nameR) {
        this.nameR = nameR;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameES(String nameES) {
        this.nameES = nameES;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public Integer getIsVideoAccess() {
        return isVideoAccess;
    }

    public void setIsVideoAccess(Integer isVideoAccess) {
        this.isVideoAccess = isVideoAccess;
    }
}

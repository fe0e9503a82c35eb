/*
 * Holds an operator's id, name, picture URL, picture and available media types, read from JSON
 * through the serialized-name annotations. It builds the picture from the URL the first time one
 * is requested and compares instances by content.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.Operator;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public class OperatorImpl implements Operator {
    @com.google.gson.annotations.SerializedName("id")
    private final String id;
    @com.google.gson.annotations.SerializedName("name")
    private final String name;
    @com.google.gson.annotations.SerializedName("picture_url")
    private final String pictureUrl;
    /**
     * Neither final nor set by the constructor. It comes from JSON or is filled lazily by
     * getPicture.
     */
    @com.google.gson.annotations.SerializedName("picture")
    private Picture picture;
    @com.google.gson.annotations.SerializedName("available_media_types")
    private final Engagement.MediaType[] availableMedia;

    public OperatorImpl(String id, String name, String pictureUrl, Engagement.MediaType[] availableMedia) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.availableMedia = availableMedia;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Picture getPicture() {
        // Created once from the URL and cached. With no URL and no picture from JSON, this returns
        // null.
        if (picture == null && pictureUrl != null) {
            picture = new Picture(pictureUrl);
        }
        return picture;
    }

    public Optional<String> getPictureUrl() {
        return Optional.ofNullable(pictureUrl);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Engagement.MediaType[] getAvailableMedia() {
        return availableMedia;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OperatorImpl)) return false;

        OperatorImpl operator = (OperatorImpl) o;

        // id and name are compared with equals directly, so both must be non-null here. The media
        // array is compared element by element. picture is part of the comparison, and getPicture
        // may set it on only one side.
        return id.equals(operator.id) &&
                name.equals(operator.name) &&
                Objects.equals(pictureUrl, operator.pictureUrl) &&
                Objects.equals(picture, operator.picture) &&
                Arrays.equals(availableMedia, operator.availableMedia);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, with the array hashed by content so equal
        // instances get equal hashes.
        int result = Objects.hash(id, name, pictureUrl, picture);
        result = 31 * result + Arrays.hashCode(availableMedia);
        return result;
    }

    @Override
    public String toString() {
        return "Operator{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", picture=" + picture +
                ", availableMedia=" + Arrays.toString(availableMedia) +
                '}';
    }
}

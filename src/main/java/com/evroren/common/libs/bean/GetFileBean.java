/*
 * Describes a stored file record for Gson, whose @SerializedName annotations map snake_case JSON
 * keys such as byte_size onto camelCase fields. Unlike the fastjson beans in this package, it has
 * no parse method and implements Serializable. The scalar fields are plain getter and setter
 * pairs, and the nested DirectUpload and Metadata types declare no members.
 */
package com.evroren.common.libs.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetFileBean implements Serializable {
    /**
     * Gson matches fields by these annotation values, so a field can be renamed freely, but
     * changing the annotation value changes which JSON key is read.
     */
    @SerializedName("attachable_sgid")
    private String attachableSgid;
    @SerializedName("byte_size")
    private Integer byteSize;
    @SerializedName("checksum")
    private String checksum;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("direct_upload")
    private DirectUpload directUpload;
    @SerializedName("filename")
    private String filename;
    /**
     * Also boxed, so an absent id leaves the field null.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("key")
    private String key;
    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("signed_id")
    private String signedId;

    /**
     * Declares no fields, so Gson reads a direct_upload object into an empty instance and drops
     * its contents.
     */
    public static class DirectUpload {
    }

    public static class Metadata {
    }

    public String getAttachableSgid() {
        return this.attachableSgid;
    }

    public Integer getByteSize() {
        return this.byteSize;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public DirectUpload getDirectUpload() {
        return null;
    }

    public String getFilename() {
        return this.filename;
    }

    public Integer getId() {
        return this.id;
    }

    public String getKey() {
        return this.key;
    }

    public Metadata getMetadata() {
        return null;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getSignedId() {
        return this.signedId;
    }

    public void setAttachableSgid(String attachableSgid) {
        this.attachableSgid = attachableSgid;
    }

    public void setByteSize(Integer byteSize) {
        this.byteSize = byteSize;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDirectUpload(DirectUpload directUpload) {
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMetadata(Metadata metadata) {
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSignedId(String signedId) {
        this.signedId = signedId;
    }
}

package com.alvaren.sdk.protocol;

/**
 * A beacon region: a unique id and the proximity UUID, major and minor it matches; a null major or
 * minor matches any.
 */
public class VLRegion {

    /**
     * The fields are protected, so subclasses can read them, and the no-argument constructor
     * leaves them all null.
     */
    protected String uniqueId;
    protected String proximityUuid;
    protected Integer major;
    protected Integer minor;

    public VLRegion(String uniqueId, String proximityUuid, Integer major, Integer minor) {
        this.uniqueId = uniqueId;
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * The copy shares the same String and Integer values as the region it copies.
     */
    public VLRegion(VLRegion region) {
        this(region.uniqueId, region.proximityUuid, region.major, region.minor);
    }

    protected VLRegion() {
    }
}

package com.brabelio.rebus.backend.emailApi.model;

/**
 * Model definition class for UserProfile.
 *
 */
public final class UserProfile extends com.google.api.client.json.GenericJson {

    /**
     * The value may be {@code null}.
     */
    @com.google.api.client.util.Key
    private String email;

    /**
     * The value may be {@code null}.
     */
    @com.google.api.client.util.Key
    @com.google.api.client.json.JsonString
    private Long id;

    /**
     * The value may be {@code null}.
     */
    @com.google.api.client.util.Key
    private Boolean isConfirmed;

    /**
     * The value may be {@code null}.
     */
    @com.google.api.client.util.Key
    private Boolean isSubscribed;

    /**
     * The value may be {@code null}.
     */
    @com.google.api.client.util.Key
    private String name;

    /**
     * @return value or {@code null} for none
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email email or {@code null} for none
     */
    public UserProfile setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public Long getId() {
        // The id travels as a JSON string because of @JsonString, so 64-bit values keep full
        // precision in JSON clients that parse numbers as doubles.
        return id;
    }

    /**
     * @param id id or {@code null} for none
     */
    public UserProfile setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public java.lang.Boolean getIsConfirmed() {
        // The Boolean wrapper fields stay null when the field is absent from the JSON, so null
        // means unknown, not false.
        return isConfirmed;
    }

    /**
     * @param isConfirmed isConfirmed or {@code null} for none
     */
    public UserProfile setIsConfirmed(java.lang.Boolean isConfirmed) {
        this.isConfirmed = isConfirmed;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public java.lang.Boolean getIsSubscribed() {
        return isSubscribed;
    }

    /**
     * @param isSubscribed isSubscribed or {@code null} for none
     */
    public UserProfile setIsSubscribed(java.lang.Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public String getName() {
        return name;
    }

    /**
     * @param name name or {@code null} for none
     */
    public UserProfile setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public UserProfile set(String fieldName, Object value) {
        // Narrows the return type for chaining; the cast holds because GenericJson.set returns
        // this object.
        return (UserProfile) super.set(fieldName, value);
    }

    @Override
    public UserProfile clone() {
        // Covariant clone so callers keep the UserProfile type.
        return (UserProfile) super.clone();
    }

}

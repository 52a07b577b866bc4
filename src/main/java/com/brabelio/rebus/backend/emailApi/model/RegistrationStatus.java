package com.brabelio.rebus.backend.emailApi.model;

/**
 * Model definition class for RegistrationStatus.
 *
 */
public final class RegistrationStatus extends com.google.api.client.json.GenericJson {

    /**
     * The value may be {@code null}.
     */
    @com.google.api.client.util.Key
    private java.lang.Boolean alreadyRegistered;

    /**
     * @return value or {@code null} for none
     */
    public java.lang.Boolean getAlreadyRegistered() {
        return alreadyRegistered;
    }

    /**
     * @param alreadyRegistered alreadyRegistered or {@code null} for none
     */
    public RegistrationStatus setAlreadyRegistered(java.lang.Boolean alreadyRegistered) {
        this.alreadyRegistered = alreadyRegistered;
        return this;
    }

    @Override
    public RegistrationStatus set(String fieldName, Object value) {
        // Narrows the return type so chained calls keep RegistrationStatus; the cast holds because
        // GenericJson.set returns the same object.
        return (RegistrationStatus) super.set(fieldName, value);
    }

    @Override
    public RegistrationStatus clone() {
        // Covariant override so callers get a RegistrationStatus copy without casting.
        return (RegistrationStatus) super.clone();
    }

}

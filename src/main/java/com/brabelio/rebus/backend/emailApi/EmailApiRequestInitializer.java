package com.brabelio.rebus.backend.emailApi;

/**
 * Request initializer for EmailApi requests (EmailApi.Builder.setEmailApiRequestInitializer).
 */
public class EmailApiRequestInitializer extends
        com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {
}

/*
 * Base class shared by the two EmailApi request types. It holds the standard optional query
 * parameters as @Key fields, which are sent as query parameters because no REST_PATH uses them as
 * placeholders. Setters return the request for chaining, and subclasses narrow that return type.
 */
package com.brabelio.rebus.backend.emailApi;

/**
 * EmailApi request base class.
 */
public abstract class EmailApiRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

    /**
     * @param client Google client
     * @param method HTTP Method
     * @param uriTemplate URI template for the path relative to the base URL
     * @param content A POJO that can be serialized into JSON or {@code null} for none
     * @param responseClass response class to parse into
     */
    public EmailApiRequest(EmailApi client, String method, String uriTemplate, Object content,
                           Class<T> responseClass) {
        // The request's target comes from client plus uriTemplate. The request body is content,
        // and responseClass is the type the JSON reply is parsed into.
        super(client, method, uriTemplate, content, responseClass);
    }

    @com.google.api.client.util.Key
    private String alt;

    @com.google.api.client.util.Key
    private String fields;

    @com.google.api.client.util.Key
    private String key;

    @com.google.api.client.util.Key("oauth_token")
    private String oauthToken;

    @com.google.api.client.util.Key
    private Boolean prettyPrint;

    @com.google.api.client.util.Key
    private String quotaUser;

    @com.google.api.client.util.Key
    private String userIp;

    public String getAlt() {
        return alt;
    }

    public EmailApiRequest<T> setAlt(String alt) {
        this.alt = alt;
        return this;
    }

    public String getFields() {
        return fields;
    }

    public EmailApiRequest<T> setFields(String fields) {
        this.fields = fields;
        return this;
    }

    public String getKey() {
        return key;
    }

    public EmailApiRequest<T> setKey(String key) {
        this.key = key;
        return this;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public EmailApiRequest<T> setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
        return this;
    }

    public Boolean getPrettyPrint() {
        return prettyPrint;
    }

    public EmailApiRequest<T> setPrettyPrint(Boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    public String getQuotaUser() {
        return quotaUser;
    }

    public EmailApiRequest<T> setQuotaUser(String quotaUser) {
        this.quotaUser = quotaUser;
        return this;
    }

    public String getUserIp() {
        return userIp;
    }

    public EmailApiRequest<T> setUserIp(String userIp) {
        this.userIp = userIp;
        return this;
    }

    /**
     * The cast always succeeds because the only constructor accepts an EmailApi as its client. The
     * method is final so subclasses keep this typed accessor.
     */
    @Override
    public final EmailApi getAbstractGoogleClient() {
        return (EmailApi) super.getAbstractGoogleClient();
    }

    /**
     * This and the following overrides only cast the base class's return value, so chained calls
     * keep the EmailApiRequest type.
     */
    @Override
    public EmailApiRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        return (EmailApiRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    @Override
    public EmailApiRequest<T> setRequestHeaders(com.google.api.client.http.HttpHeaders headers) {
        return (EmailApiRequest<T>) super.setRequestHeaders(headers);
    }

    @Override
    public EmailApiRequest<T> set(String parameterName, Object value) {
        return (EmailApiRequest<T>) super.set(parameterName, value);
    }
}

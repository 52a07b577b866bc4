/*
 * Client for a remote JSON service with two calls: getUser, sent as a GET, and registerUser, sent
 * as a POST with no body. Each factory method builds a request object and passes it straight
 * through initialize. The caller may then set optional parameters and calls execute. A request's
 * @Key fields fill the placeholders in its REST_PATH, and the path is resolved against the root
 * URL and service path held by the Builder. Instances come from the public constructor or from
 * Builder.build, both of which start from the default root URL and service path.
 */
package com.brabelio.rebus.backend.emailApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.brabelio.rebus.backend.emailApi.model.RegistrationStatus;
import com.brabelio.rebus.backend.emailApi.model.UserProfile;

import java.io.IOException;

public class EmailApi extends AbstractGoogleJsonClient {

    static {
        // Runs once when the class loads. If the google-api-client library on the classpath does
        // not meet the required major and minor version, it throws IllegalStateException with the
        // library's reported version in the message.
        com.google.api.client.util.Preconditions.checkState(
                com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
                        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
                "You are currently running with version %s of google-api-client. " +
                        "You need at least version 1.15 of google-api-client to run version " +
                        "1.20.0 of the emailApi library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
    }

    /**
     * The default encoded root URL of the service.
     */
    public static final String DEFAULT_ROOT_URL = "https://api-backend.example/_ah/api/";

    /**
     * The default encoded service path of the service.
     */
    public static final String DEFAULT_SERVICE_PATH = "emailApi/v1/";

    /**
     * The default encoded base URL of the service.
     */
    public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

    /**
     * Constructor.
     *
     * <p>
     * Use {@link Builder} if you need to specify any of the optional parameters.
     * </p>
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public EmailApi(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
                    com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
        // Equivalent to new Builder(transport, jsonFactory, httpRequestInitializer).build(), so it
        // always uses the default root URL and service path.
        this(new Builder(transport, jsonFactory, httpRequestInitializer));
    }

    /**
     * @param builder builder
     */
    EmailApi(Builder builder) {
        super(builder);
    }

    /**
     * Hook applied to every request the factory methods create. Here it only does the base
     * client's setup, which includes any request initializer set on the Builder.
     */
    @Override
    protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
        super.initialize(httpClientRequest);
    }

    /**
     * Create a request for the method "getUser".
     *
     * After setting any optional parameters, call the {@link GetUser#execute()} method to invoke
     * the remote operation.
     *
     * @return the request
     */
    public GetUser getUser(String email) throws IOException {
        // The constructor throws NullPointerException if email is null, so the request is never
        // initialized in that case.
        GetUser result = new GetUser(email);
        initialize(result);
        return result;
    }

    public class GetUser extends EmailApiRequest<UserProfile> {

        private static final String REST_PATH = "userprofile/{email}";

        /**
         * Create a request for the method "getUser".
         *
         * {@link EmailApi#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
         * must be called to initialize this instance immediately after invoking the constructor.
         */
        protected GetUser(String email) {
            super(EmailApi.this, "GET", REST_PATH, null, com.brabelio.rebus.backend.emailApi.model.UserProfile.class);
            this.email = com.google.api.client.util.Preconditions.checkNotNull(email, "Required parameter email must be specified.");
        }

        @Override
        public HttpResponse executeUsingHead() throws IOException {
            return super.executeUsingHead();
        }

        @Override
        public HttpRequest buildHttpRequestUsingHead() throws IOException {
            return super.buildHttpRequestUsingHead();
        }

        /**
         * Each of these setter overrides only narrows the return type to GetUser, so calls can be
         * chained without casts.
         */
        @Override
        public EmailApi.GetUser setAlt(String alt) {
            return (EmailApi.GetUser) super.setAlt(alt);
        }

        @Override
        public EmailApi.GetUser setFields(String fields) {
            return (EmailApi.GetUser) super.setFields(fields);
        }

        @Override
        public EmailApi.GetUser setKey(String key) {
            return (EmailApi.GetUser) super.setKey(key);
        }

        @Override
        public EmailApi.GetUser setOauthToken(String oauthToken) {
            return (EmailApi.GetUser) super.setOauthToken(oauthToken);
        }

        @Override
        public EmailApi.GetUser setPrettyPrint(Boolean prettyPrint) {
            return (EmailApi.GetUser) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public EmailApi.GetUser setQuotaUser(String quotaUser) {
            return (EmailApi.GetUser) super.setQuotaUser(quotaUser);
        }

        @Override
        public EmailApi.GetUser setUserIp(String userIp) {
            return (EmailApi.GetUser) super.setUserIp(userIp);
        }

        @com.google.api.client.util.Key
        private String email;


        public String getEmail() {
            return email;
        }

        /**
         * No null check here; the constructor's check covers only the first value.
         */
        public GetUser setEmail(String email) {
            this.email = email ;
            return this;
        }

        /**
         * Generic parameter setter, also narrowed to GetUser for chaining.
         */
        @Override
        public EmailApi.GetUser set(String parameterName, Object value) {
            return (EmailApi.GetUser) super.set(parameterName, value);
        }
    }

    /**
     * Create a request for the method "registerUser".
     *
     * After setting any optional parameters, call the {@link RegisterUser#execute()} method to
     * invoke the remote operation.
     *
     * @return the request
     */
    public RegisterUser registerUser(String name, String email, String bundle, String deviceId, String deviceType) throws IOException {
        // Every argument is required; the constructor rejects the first null among them, in
        // parameter order.
        RegisterUser result = new RegisterUser(name, email, bundle, deviceId, deviceType);
        initialize(result);
        return result;
    }

    public class RegisterUser extends EmailApiRequest<RegistrationStatus> {

        private static final String REST_PATH = "registerUser/{name}/{email}/{bundle}/{deviceId}/{deviceType}";

        /**
         * Create a request for the method "registerUser".
         *
         * {@link EmailApi#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
         * must be called to initialize this instance immediately after invoking the constructor.
         */
        protected RegisterUser(String name, String email, String bundle, String deviceId, String deviceType) {
            // Sends a POST, and the response JSON is parsed into RegistrationStatus.
            super(EmailApi.this, "POST", REST_PATH, null, com.brabelio.rebus.backend.emailApi.model.RegistrationStatus.class);
            this.name = com.google.api.client.util.Preconditions.checkNotNull(name, "Required parameter name must be specified.");
            this.email = com.google.api.client.util.Preconditions.checkNotNull(email, "Required parameter email must be specified.");
            this.bundle = com.google.api.client.util.Preconditions.checkNotNull(bundle, "Required parameter bundle must be specified.");
            this.deviceId = com.google.api.client.util.Preconditions.checkNotNull(deviceId, "Required parameter deviceId must be specified.");
            this.deviceType = com.google.api.client.util.Preconditions.checkNotNull(deviceType, "Required parameter deviceType must be specified.");
        }

        /**
         * These overrides only narrow the return type to RegisterUser for chaining.
         */
        @Override
        public EmailApi.RegisterUser setAlt(String alt) {
            return (EmailApi.RegisterUser) super.setAlt(alt);
        }

        @Override
        public EmailApi.RegisterUser setFields(String fields) {
            return (EmailApi.RegisterUser) super.setFields(fields);
        }

        @Override
        public EmailApi.RegisterUser setKey(String key) {
            return (EmailApi.RegisterUser) super.setKey(key);
        }

        @Override
        public EmailApi.RegisterUser setOauthToken(String oauthToken) {
            return (EmailApi.RegisterUser) super.setOauthToken(oauthToken);
        }

        @Override
        public EmailApi.RegisterUser setPrettyPrint(Boolean prettyPrint) {
            return (EmailApi.RegisterUser) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public EmailApi.RegisterUser setQuotaUser(String quotaUser) {
            return (EmailApi.RegisterUser) super.setQuotaUser(quotaUser);
        }

        @Override
        public EmailApi.RegisterUser setUserIp(String userIp) {
            return (EmailApi.RegisterUser) super.setUserIp(userIp);
        }

        @com.google.api.client.util.Key
        private String name;


        public String getName() {
            return name;
        }

        public RegisterUser setName(String name) {
            this.name = name ;
            return this;
        }

        @com.google.api.client.util.Key
        private String email;


        public String getEmail() {
            return email;
        }

        public RegisterUser setEmail(String email) {
            this.email = email ;
            return this;
        }

        @com.google.api.client.util.Key
        private String bundle;


        public String getBundle() {
            return bundle;
        }

        public RegisterUser setBundle(String bundle) {
            this.bundle = bundle ;
            return this;
        }

        @com.google.api.client.util.Key
        private String deviceId;


        public String getDeviceId() {
            return deviceId;
        }

        public RegisterUser setDeviceId(String deviceId) {
            this.deviceId = deviceId ;
            return this;
        }

        @com.google.api.client.util.Key
        private String deviceType;


        public String getDeviceType() {
            return deviceType;
        }

        public RegisterUser setDeviceType(String deviceType) {
            this.deviceType = deviceType ;
            return this;
        }

        /**
         * Generic parameter setter, narrowed to RegisterUser.
         */
        @Override
        public EmailApi.RegisterUser set(String parameterName, Object value) {
            return (EmailApi.RegisterUser) super.set(parameterName, value);
        }
    }

    /**
     * Builder for {@link EmailApi}.
     */
    public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

        /**
         * Returns an instance of a new builder.
         *
         * @param transport HTTP transport
         * @param jsonFactory JSON factory
         * @param httpRequestInitializer HTTP request initializer
         */
        public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
                       com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
            // Starts from DEFAULT_ROOT_URL and DEFAULT_SERVICE_PATH. setRootUrl and setServicePath
            // may replace them before build is called.
            super(
                    transport,
                    jsonFactory,
                    DEFAULT_ROOT_URL,
                    DEFAULT_SERVICE_PATH,
                    httpRequestInitializer,
                    false);
        }

        /** Builds a new instance of {@link EmailApi}. */
        @Override
        public EmailApi build() {
            // Hands this builder to the package-private constructor, which copies its settings
            // into the base client.
            return new EmailApi(this);
        }

        /**
         * These overrides only narrow the return type to Builder so configuration calls can be
         * chained.
         */
        @Override
        public Builder setRootUrl(String rootUrl) {
            return (Builder) super.setRootUrl(rootUrl);
        }

        @Override
        public Builder setServicePath(String servicePath) {
            return (Builder) super.setServicePath(servicePath);
        }

        @Override
        public Builder setHttpRequestInitializer(com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
            return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
        }

        @Override
        public Builder setApplicationName(String applicationName) {
            return (Builder) super.setApplicationName(applicationName);
        }

        @Override
        public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
            return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
        }

        @Override
        public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
            return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
        }

        @Override
        public Builder setSuppressAllChecks(boolean suppressAllChecks) {
            return (Builder) super.setSuppressAllChecks(suppressAllChecks);
        }

        /**
         * Set the {@link EmailApiRequestInitializer}.
         */
        public Builder setEmailApiRequestInitializer(
                EmailApiRequestInitializer emailapiRequestInitializer) {
            // Writes the same slot as setGoogleClientRequestInitializer, so whichever of the two
            // is called last wins.
            return (Builder) super.setGoogleClientRequestInitializer(emailapiRequestInitializer);
        }

        @Override
        public Builder setGoogleClientRequestInitializer(
                com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
            return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
        }
    }
}

/*
 * A storage plugin that reads a region and a bucket from its JSON configuration and builds a
 * storage service through a factory. It also creates and returns an operation object for a key and
 * a file. a(JSONObject, Context) must succeed before Z() or the file method is used, because
 * storageService and accessLevel stay null until then. The public constructor wires a default
 * credentials provider into a factory lambda. One credentials provider goes both to the built
 * service and to each operation delegate, and tests can inject their own factory and provider.
 */
package com.mx.welvilor.aws;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amplifyframework.storage.StorageAccessLevel;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.d_2;
import com.amplifyframework.storage.s3.a;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AWSS3AccelerateStoragePlugin extends d_2<AmazonS3Client> {
    /**
     * Called once per call of a(JSONObject, Context), with the context, the parsed Region and the
     * bucket string.
     */
    private final com.amplifyframework.storage.s3.e.b_2.a serviceFactory;
    private final com.amplifyframework.storage.s3.b_2 credentialsProvider;
    private StorageAccessLevel accessLevel;
    /**
     * Null until a(JSONObject, Context) succeeds, so calling Z() before then throws a
     * NullPointerException.
     */
    private com.amplifyframework.storage.s3.e.b_2 storageService;

    public AWSS3AccelerateStoragePlugin() {
        this(new a());
    }

    @VisibleForTesting
    AWSS3AccelerateStoragePlugin(com.amplifyframework.storage.s3.b_2 credentialsProvider) {
        // The lambda captures the same provider that is passed as the second argument, so the
        // built service and every delegate share one credentials source.
        this((context, region, bucket) -> new com.amplifyframework.storage.s3.e.a(context, region, bucket, credentialsProvider,true), credentialsProvider);
    }


    /**
     * Plugin key string, also spliced into the configuration error messages below.
     */
    @NonNull
    @Override
    public String a0() {
        return "awsS3StoragePlugin";
    }

    /**
     * Casts to the concrete class built by the default factory lambda. A factory that returns
     * another implementation makes this throw ClassCastException.
     */
    @Override
    @NonNull
    public AmazonS3Client Z() {
        return ((com.amplifyframework.storage.s3.e.a) storageService).a();
    }

    /**
     * Steps run in order: region, then bucket, then service creation. The first failure throws
     * StorageException before any field is assigned, so an earlier configuration's storageService
     * and accessLevel are kept.
     */
    @Override
    public void a(@NonNull JSONObject configuration, @NonNull Context context)
            throws StorageException {
        // Parse out the JSONObject the region, bucket.
        String regionName;
        final Region region;
        String bucket;
        try {
            regionName = configuration.getString(JsonKeys.REGION.getConfigurationKey());
        } catch (JSONException exception) {
            throw new StorageException(
                    "Missing or malformed value for Region in " + a0() + "configuration.",
                    exception,
                    "Check the attached error to see where the parsing issue took place."
            );
        } catch (NullPointerException exception) {
            // getString on a null configuration throws NullPointerException, which is reported as
            // a missing plugin section rather than a malformed value.
            throw new StorageException(
                    "Missing configuration for " + a0(),
                    "Check amplifyconfiguration.json to make sure that there is a section for " +
                            a0() + " under the storage category."
            );
        }
        // Region.getRegion returns null for a name it does not recognise, such as a misspelled
        // region; that case is turned into a StorageException here.
        region = Region.getRegion(regionName);
        if (region == null) {
            throw new StorageException("Invalid region provided",
                    "Make sure the region you have configured for the AWS S3 Storage plugin" +
                            " is a value we support.");
        }

        try {
            // A null configuration never reaches this point because the region step already threw
            // for it, so only JSONException is handled.
            bucket = configuration.getString(JsonKeys.BUCKET.getConfigurationKey());
        } catch (JSONException exception) {
            throw new StorageException(
                    "Missing or malformed value for bucket in " + a0() + "configuration.",
                    exception,
                    "Check the attached error to see where the parsing issue took place."
            );
        }

        // Factory failures surface as RuntimeException and are wrapped, so callers of
        // configuration only ever see StorageException.
        try {
            // Using the Region and Bucket, create the AWSS3StorageService.
            this.storageService = serviceFactory.a(context, region, bucket);
        } catch (RuntimeException exception) {
            throw new StorageException(
                    "Failed to create storage service.",
                    exception,
                    "Did you make sure to add AWSCognitoAuthPlugin to Amplify? Check the attached " +
                            "exception for more details."
            );
        }

        // Default access level is Public.
        this.accessLevel = StorageAccessLevel.PUBLIC;

        TimeUnit.DAYS.toSeconds(7);
    }

    // Visible for testing
    @VisibleForTesting
    AWSS3AccelerateStoragePlugin(com.amplifyframework.storage.s3.e.b_2.a serviceFactory,
                          com.amplifyframework.storage.s3.b_2 credentialsProvider) {
        // The factory is only stored here and is invoked only from a(JSONObject, Context).
        this.serviceFactory = serviceFactory;
        Executors.newCachedThreadPool();
        this.credentialsProvider = credentialsProvider;
    }

    @Override
    @NonNull
    public com.amplifyframework.storage.e.a<?> a(
            @NonNull String key,
            @NonNull File file,
            @NonNull com.amplifyframework.storage.f.b_2 options,
            @NonNull com.amplifyframework.core.d_2<com.amplifyframework.storage.g.a> onProgress,
            @NonNull com.amplifyframework.core.d_2<com.amplifyframework.storage.g.b_2> onSuccess,
            @NonNull com.amplifyframework.core.d_2<StorageException> onError) {
        // The configured level fills in when options.a() is null. For example, with no level in
        // the options, the PUBLIC level set during configuration is used.
        final com.amplifyframework.storage.s3.d.a storageUploadFileOptions =
                new com.amplifyframework.storage.s3.d.a(
                        key,
                        file,
                        options.a() != null ? options.a() : accessLevel,
                        options.b(),
                        options.c(),
                        options.d()
                );
        final com.amplifyframework.storage.s3.c.a awsS3StorageUploadFileOperationDelegate =
                new com.amplifyframework.storage.s3.c.a(
                        storageService,
                        credentialsProvider,
                        storageUploadFileOptions,
                        onProgress,
                        onSuccess,
                        onError
                );
        awsS3StorageUploadFileOperationDelegate.b();
        return awsS3StorageUploadFileOperationDelegate;
    }

    @Override
    @NonNull
    public String Y() {
        return "1.3.1";
    }

    /**
     * The JSON keys used in the configuration file.
     */
    public enum JsonKeys {
        /**
         * The configuration bucket.
         */
        BUCKET("bucket"),

        /**
         * The region configuration.
         */
        REGION("region");

        /**
         * The exact JSON field name read in a(JSONObject, Context). Changing this string changes
         * which configuration field is looked up.
         */
        private final String configurationKey;

        JsonKeys(final String configurationKey) {
            this.configurationKey = configurationKey;
        }

        /**
         * The key for this pair in the JSON configuration.
         * @return Key string
         */
        @NonNull
        public String getConfigurationKey() {
            return configurationKey;
        }
    }
}

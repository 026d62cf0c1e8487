package config;

import app.constants.ApiUrls;

/**
 * Endpoints of the API clients built on MixiApiConnection. The REST bases are those of
 * {@link ApiUrls}.
 */
public final class ApiEndpoints {

    /**
     * Every JSON-RPC call, single or batch, is posted here.
     */
    public static final String JSON_RPC_URL = "https://api.sns.example/2/json-rpc";

    public static final String ALBUM_BASE_URL = ApiUrls.photoAlbumsUrl;

    public static final String PROFILE_IMAGE_BASE_URL = ApiUrls.peopleImagesUrl;

    public static final String UPDATES_URL = ApiUrls.updatesUrl;

    private ApiEndpoints() {
    }
}

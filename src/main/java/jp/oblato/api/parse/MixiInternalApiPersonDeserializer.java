/*
 * Adapts MixiApiPersonDeserializer for the internal API. It deserializes into a container with two
 * extra fields, image and thumbnails, and feeds them into the MixiPersonBuilder that the parent
 * container already populated.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import jp.oblato.android.commons.json.JsonConvertible;
import jp.oblato.entity.MixiPerson;

/**
 * 内部API用のJsonDeserializer.
 */
/* package */ class MixiInternalApiPersonDeserializer extends MixiApiPersonDeserializer {

    @Override
    protected final MixiApiPerson parsePerson(final JsonElement json, JsonDeserializationContext context) {
        // The container subclass has no adapter of its own, so the context fills it reflectively
        // instead of re-entering the MixiPerson adapter.
        return context.deserialize(json, MixiInternalApiPerson.class);
    }

    /**
     * 内部API用にmixiユーザの情報を読み込むコンテナとしての、{@link MixiApiPerson}の拡張クラス.
     *
     */
    protected static class MixiInternalApiPerson extends MixiApiPerson {

        protected URL image = null;
        protected Map<String, MixiApiSizedImage> thumbnails = null;

        @Override
        protected final MixiPerson.MixiPersonBuilder toPersonBuilder() {
            final MixiPerson.MixiPersonBuilder builder = super.toPersonBuilder();
            // Rewrites the image path before using it as the thumbnail URL, keeping protocol, host
            // and port: "/p/abcm.jpg" becomes "/p/abc.jpg". replace acts on every occurrence and
            // leaves paths without "m.jpg" unchanged.
            if (image != null) {
                final URL originalUrl;
                try {
                    originalUrl = new URL(image.getProtocol(), image.getHost(),
                            image.getPort(), image.getFile().replace("m.jpg", ".jpg"));
                } catch (final MalformedURLException e) {
                    // A malformed result is rethrown unchecked, which aborts the whole
                    // deserialization.
                    throw new RuntimeException("Error happened while processing the URL", e);
                }
                builder.setThumbnailUrl(originalUrl);
            }
            // Each map key is passed as the thumbnail's label. Entries without a url are skipped,
            // and an absent width or height stays 0.
            final Map<String, MixiApiSizedImage> thos = thumbnails;
            if (thos != null) {
                for (final Map.Entry<String, MixiApiSizedImage> entry : thos.entrySet()) {
                    final MixiApiSizedImage thumbSizedImage = entry.getValue();
                    if (thumbSizedImage.url != null) {
                        builder.addThumbnailDetail(thumbSizedImage.width,
                                thumbSizedImage.height, entry.getKey(), thumbSizedImage.url);
                    }
                }
            }
            return builder;
        }

        /** 内部API仕様のコンテナ. */
        public static class MixiApiSizedImage implements JsonConvertible {
            protected URL url;
            protected int width;
            protected int height;
        }

    }

}

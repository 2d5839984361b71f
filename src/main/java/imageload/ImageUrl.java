/*
 * Wraps an image address for Glide. The superclass gets a loadable address, while the raw text is
 * kept for the cache key.
 */
package imageload;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A Glide model for an image URL whose cache key leaves out the query, so that a signed URL whose
 * signature changes still finds the cached image. A null or blank URL (which GlideUrl refuses)
 * becomes an address that fails to load, so the request shows its error image.
 */
public class ImageUrl extends GlideUrl {
    private final String url;

    public ImageUrl(String url) {
        super(url == null || url.trim().isEmpty() ? "about:blank" : url);
        // Stored as given (or "" for null) and not as the fallback address, so the cache key comes
        // from the caller's text.
        this.url = url == null ? "" : url;
    }

    @Override
    public String getCacheKey() {
        int query = url.indexOf('?');
        // "x.jpg?sig=1" and "x.jpg?sig=2" both key as "x.jpg"; a URL without '?' keys as itself.
        return query < 0 ? url : url.substring(0, query);
    }
}

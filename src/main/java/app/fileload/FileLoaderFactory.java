/*
 * Glide decoder that accepts every File and wraps it unchanged in a FileResource, ignoring the
 * requested width, height and options, so the loaded resource is the file itself.
 */
package app.fileload;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

public class FileLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(@NonNull File file, int width, int height, @NonNull Options options) {
        return new FileResource(file);
    }

    @Override
    public boolean handles(@NonNull File file, @NonNull Options options) {
        return true;
    }
}

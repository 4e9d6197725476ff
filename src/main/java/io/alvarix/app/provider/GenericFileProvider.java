package io.alvarix.app.provider;

import androidx.core.content.FileProvider;

/**
 * Renamed version of the <code>FileProvider</code>.
 */
public class GenericFileProvider extends FileProvider {
}

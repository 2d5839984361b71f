/*
 * Subclasses FileProvider without changes, giving the app its own provider class name.
 */
package com.evroren.texting;

import androidx.core.content.FileProvider;

public class DownloadFileProvider extends FileProvider {


}

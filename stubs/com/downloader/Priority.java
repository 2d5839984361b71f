// Stand-in for the download manager's request priorities (com.downloader).
package com.downloader;

public enum Priority {
    LOW, MEDIUM, HIGH
}

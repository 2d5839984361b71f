// Stand-in for Jetpack WindowManager's activity-embedding rule (androidx.window 1.1+, which is not
// on Maven Central). A rule read from XML keeps its element name and attributes.
package androidx.window.embedding;

import java.util.Collections;
import java.util.Map;

public class EmbeddingRule {
    private final String tag;
    private final Map<String, String> attributes;

    EmbeddingRule(String tag, Map<String, String> attributes) {
        this.tag = tag;
        this.attributes = Collections.unmodifiableMap(attributes);
    }

    public String getTag() {
        return tag;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}

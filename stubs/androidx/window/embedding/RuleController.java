// Stand-in for Jetpack WindowManager's embedding rule controller (androidx.window 1.1+, not on
// Maven Central). parseRules reads the rule elements of an XML resource; setRules keeps them. No
// window extension is present on this host, so the rules never split a window.
package androidx.window.embedding;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RuleController {
    private static RuleController instance;

    private final Set<EmbeddingRule> rules = new LinkedHashSet<>();

    private RuleController() {
    }

    public static synchronized RuleController getInstance(Context context) {
        if (instance == null) {
            instance = new RuleController();
        }
        return instance;
    }

    public static Set<EmbeddingRule> parseRules(Context context, int staticRuleResourceId) {
        Set<EmbeddingRule> parsed = new LinkedHashSet<>();
        try (XmlResourceParser parser = context.getResources().getXml(staticRuleResourceId)) {
            // Each child element of the root element is one rule.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Keeps each rule as raw attributes, where the library turns it into a typed rule
                // object.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    Map<String, String> attrs = new LinkedHashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    parsed.add(new EmbeddingRule(parser.getName(), attrs));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad embedding rule resource", e);
        }
        return parsed;
    }

    public synchronized void setRules(Set<EmbeddingRule> newRules) {
        rules.clear();
        rules.addAll(newRules);
    }
}

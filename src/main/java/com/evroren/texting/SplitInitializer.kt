package com.evroren.texting

import android.content.Context
import androidx.window.embedding.RuleController
import java.io.IOException
import org.xmlpull.v1.XmlPullParserException
import androidx.startup.Initializer

class SplitInitializer : Initializer<RuleController> {
    /**
     * Errors from reading the split XML resource propagate out of create, since nothing here
     * catches them.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    override fun create(context: Context): RuleController {
        // Get the controller instance for this context.
        val splitController =
            RuleController
                .getInstance(context)


        // Parse the static rules from the XML resource.
        val staticSplitConfig =
            RuleController
                .parseRules(context, R.xml.main_split_config)


        // Set the static rules for the instance.
        staticSplitConfig.let { splitController.setRules(it) }
        return splitController
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}

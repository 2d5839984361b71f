package com.evroren.texting

import android.content.Context
import androidx.window.embedding.v_2
import java.io.IOException
import org.xmlpull.v1.XmlPullParserException
import y2.a_2

class SplitInitializer : a_2<v_2> {
    /**
     * Errors from reading the split XML resource propagate out of create, since nothing here
     * catches them.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    override fun create(context: Context): v_2 {
        // Get the controller instance for this context.
        val splitController =
            v_2.b
                .a(context)


        // Parse the static rules from the XML resource.
        val staticSplitConfig =
            v_2.b
                .b(context, R.xml.main_split_config)


        // Set the static rules for the instance.
        staticSplitConfig.let { splitController.a(it) }
        return splitController
    }

    override fun dependencies(): List<Class<out a_2<*>>> {
        return emptyList()
    }
}
